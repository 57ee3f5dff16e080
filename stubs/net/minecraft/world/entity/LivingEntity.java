// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    /** The attributes changed since the server last sent them. */
    private final Set<AttributeInstance> attributesToSync = new LinkedHashSet<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private int deathTime;
    private int airSupply = 300;
    private LivingEntity lastHurtByMob;
    /** Ticks left in which further hits do nothing. */
    public int invulnerableTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected boolean jumping;
    /** The sideways and forward input of the body's mover. */
    public float xxa;
    public float zza;
    public float yHeadRot;
    public float yBodyRot;
    public float yBodyRotO;
    /** The stack being used, and the ticks its use has left. */
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(type.getDefaultMaxHealth());
        this.health = getMaxHealth();
    }

    /** Every living entity has every attribute, at its default until set. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, attributesToSync::add));
    }

    public Set<AttributeInstance> getAttributesToSync() {
        return attributesToSync;
    }

    public Collection<AttributeInstance> getSyncableAttributes() {
        return attributes.values();
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Starts using the stack in the hand for as long as the item says. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        this.useItem = stack;
        this.useItemRemaining = stack.getUseDuration();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Lets go of the stack before its use has run out. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Whether this tick of the use plays its eating or drinking effects. */
    public boolean shouldTriggerItemUseEffects() {
        int elapsed = useItem.getUseDuration() - useItemRemaining;
        return (elapsed > (int) (useItem.getUseDuration() * 0.21875F)) && useItemRemaining % 4 == 0;
    }

    /** Counts the use down; at its end the item finishes its work. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0) {
            ItemStack stack = useItem;
            useItem = ItemStack.EMPTY;
            stack.getItem().finishUsingItem(stack, level(), this);
        }
    }

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        super.tick();
        tickEffects();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
            return;
        }
        updatingUsingItem();
        aiStep();
        applyEffectsFromBlocks();
        calculateEntityAnimation(false);
    }

    /** The body's own movement for the tick: on the ground, it jumps while it holds jump; no physics is rebuilt. */
    public void aiStep() {
        if (jumping && onGround()) jumpFromGround();
    }

    protected void calculateEntityAnimation(boolean includeHeight) {
        updateWalkAnimation((float) getDeltaMovement().horizontalDistance());
    }

    /** The walk cycle runs at the distance moved this tick. */
    protected void updateWalkAnimation(float distance) {
        walkAnimation.setSpeed(Math.min(distance * 4.0F, 1.0F));
    }

    /** How high a block the body steps up without jumping. */
    public float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    /** The upward speed of a jump from the ground. */
    public float getJumpPower() {
        return 0.42F;
    }

    /** The extra jump from the Jump Boost effect; no such effect is kept here. */
    public float getJumpBoostPower() {
        return 0.0F;
    }

    /** Leaves the ground: the jump power upward, and a sprint adds a push forward. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, getJumpPower(), motion.z);
        if (isSprinting()) {
            double yaw = Math.toRadians(getYRot());
            setDeltaMovement(getDeltaMovement().add(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2));
        }
    }

    /** The scale attribute's size; sizes here come from the mod alone. */
    public float getScale() {
        return 1.0F;
    }

    public boolean isSleeping() {
        return getPose() == Pose.SLEEPING;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /** A head turn from the server, taken over at once. */
    public void lerpHeadTo(float yRot, int steps) {
        setYRot(yRot);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    /** One tick's breath lost under water. */
    protected int decreaseAirSupply(int air) {
        return air - 1;
    }

    public boolean canBreatheUnderwater() {
        return getType().builtInRegistryHolder().is(EntityTypeTags.CAN_BREATHE_UNDER_WATER);
    }

    /** On a ladder or vine; none is placed here. */
    public boolean onClimbable() {
        return false;
    }

    /** Flying with elytra; nobody wears any here. */
    public boolean isFallFlying() {
        return false;
    }

    public boolean isBaby() {
        return false;
    }

    /** The mount's input while a player steers it: the mount's own. */
    protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
        return travelVector;
    }

    protected float getRiddenSpeed(Player player) {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    /** A tick of the mount while a player steers it; it adds nothing of its own here. */
    protected void tickRidden(Player player, Vec3 travelVector) {
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    /**
     * Damage lands unless the entity is dying or still in its hurt cooldown; armor, toughness and
     * resistance take their share first, as the game reckons them.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || invulnerableTime > 10) return false;
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float absorbed = Math.max(armor * 0.2F, Math.min(armor - amount / (2.0F + toughness / 4.0F), 20.0F));
        amount *= 1.0F - absorbed / 25.0F;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) amount = Math.max(0.0F, amount * (1.0F - 0.2F * (resistance.getAmplifier() + 1)));
        invulnerableTime = 20;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        else playHurtSound(source);
        return true;
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, getSoundVolume(), (getRandom().nextFloat() - getRandom().nextFloat()) * 0.2F + 1.0F);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    /** How loud the body's hurt, death, ambient and step sounds play. */
    protected float getSoundVolume() {
        return 1.0F;
    }

    /** Death: the body drops its loot where it fell. */
    public void die(DamageSource source) {
        if (level() instanceof net.minecraft.server.level.ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    protected void dropAllDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source) {
        for (ItemStack stack : Loot.of(getType())) spawnAtLocation(level, stack.copy());
        int experience = getExperienceReward(level, source.getEntity());
        if (experience > 0) {
            net.minecraft.world.entity.ExperienceOrb orb = EntityTypes.EXPERIENCE_ORB.create(level, EntitySpawnReason.TRIGGERED);
            orb.value = experience;
            orb.setPos(getX(), getY(), getZ());
            level.addFreshEntity(orb);
        }
    }

    /** Mobs give a fixed 5 experience here; other bodies give none. */
    protected int getExperienceReward(net.minecraft.server.level.ServerLevel level, Entity killer) {
        return this instanceof Mob ? 5 : 0;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    /** A landing: three blocks fall free, each block more a point of damage. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    /** Counts every effect down and removes those that ran out. */
    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.tick()) {
                activeEffects.remove(instance.getEffect().value());
                onEffectRemoved(instance);
            }
        }
    }

    public boolean addEffect(MobEffectInstance instance) {
        activeEffects.put(instance.getEffect().value(), instance);
        onEffectAdded(instance, null);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }
}
