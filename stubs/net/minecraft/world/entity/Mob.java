// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    private boolean noAi;
    private final MoveControl moveControl = new MoveControl();
    private final java.util.List<Goal> goals = new java.util.ArrayList<>();

    public MoveControl getMoveControl() {
        return moveControl;
    }

    /** Drops the goals the filter accepts; the mob keeps no goals of its own here. */
    public void removeAllGoals(java.util.function.Predicate<Goal> filter) {
        goals.removeIf(filter);
    }
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation();

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** The mob's AI, and on either side the tick of a ridden mob whose rider steers it. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && !noAi) serverAiStep();
        if (getControllingPassenger() instanceof Player player && isAlive()) tickRidden(player, getRiddenInput(player, new Vec3(xxa, 0.0, zza)));
    }

    /** Who steers the mob; nobody here. */
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean isEffectiveAi() {
        return !level().isClientSide() && !noAi;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    /** The mob's goals; none are kept here. */
    protected void serverAiStep() {
    }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return doHurtTarget(target);
    }

    /** A melee hit with the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Replaces this mob with a new one of the type at the same place; null when none can be made. */
    public <T extends Mob> T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> after) {
        if (isRemoved()) return null;
        T converted = type.create(level(), EntitySpawnReason.CONVERSION);
        if (converted == null) return null;
        converted.setPos(getX(), getY(), getZ());
        if (params.keepEquipment()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) converted.setItemSlot(slot, getItemBySlot(slot));
        }
        after.finalizeConversion(converted);
        level().addFreshEntity(converted);
        ServerLivingEntityEvents.MOB_CONVERSION.invoker().onConversion(this, converted, params);
        discard();
        return converted;
    }
}
