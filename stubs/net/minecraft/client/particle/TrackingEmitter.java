// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.particle;

import net.minecraft.world.entity.Entity;

/** Emits particles around an entity for a while; nothing is emitted here. */
public class TrackingEmitter extends Particle {
    private final Entity entity;

    public TrackingEmitter(Entity entity) {
        super(entity.getX(), entity.getY(), entity.getZ(), 0.0, 0.0, 0.0);
        this.entity = entity;
    }

    public void tick() {
    }
}
