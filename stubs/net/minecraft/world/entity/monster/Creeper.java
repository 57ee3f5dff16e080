// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Once lit, the fuse burns for 30 ticks and the creeper explodes; no AI lights it here. */
public class Creeper extends Monster {
    private final int maxSwell = 30;
    private final int explosionRadius = 3;
    private int swell;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public void ignite() {
        ignited = true;
    }

    @Override
    public void tick() {
        if (isAlive() && ignited && ++swell >= maxSwell) explodeCreeper();
        super.tick();
    }

    private void explodeCreeper() {
        if (level() instanceof ServerLevel level) {
            level.explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
