// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A cast fishing hook: it starts at the thrower's eyes; nothing flies or bites here. */
public class FishingHook extends Projectile {
    private Entity hookedIn;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityTypes.FISHING_BOBBER, level);
        setOwner(player);
        setPos(player.getX(), player.getEyeY(), player.getZ());
    }

    @Override
    public void tick() {
        super.tick();
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    /**
     * Reels the hook in: a hooked entity is tugged toward the thrower, and the hook is gone. Returns
     * the wear on the rod.
     */
    public int retrieve(ItemStack rod) {
        if (level().isClientSide() || getPlayerOwner() == null) return 0;
        int wear = 0;
        if (hookedIn != null) {
            pullEntity(hookedIn);
            wear = 5;
        }
        discard();
        return wear;
    }

    /** A tenth of the way to the thrower is added to the entity's motion. */
    protected void pullEntity(Entity entity) {
        Entity owner = getOwner();
        if (owner == null) return;
        Vec3 tug = owner.position().subtract(position()).scale(0.1);
        entity.setDeltaMovement(entity.getDeltaMovement().add(tug));
    }
}
