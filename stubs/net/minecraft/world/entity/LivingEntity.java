// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level);
    }
}
