// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** An entity: a position, a box fitted to its dimensions, motion flags. Nothing moves it by itself. */
public class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private float yRot;
    private float xRot;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    private int remainingFireTicks;
    /** Moves through everything: nothing pushes it. */
    public boolean noPhysics;
    private final Set<String> tags = new HashSet<>();
    public int tickCount;
    /** Set when the server changed the motion, so the client takes it over. */
    public boolean hurtMarked;
    public double fallDistance;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float yRotO;
    public float xRotO;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.translatable(type.toString());
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public double getEyeY() {
        return position.y + eyeHeight;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /** Refits the box and eye height to the dimensions for the current pose. */
    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        eyeHeight = dimensions.eyeHeight();
        bb = dimensions.makeBoundingBox(position.x, position.y, position.z);
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    private boolean noGravity;
    private boolean invulnerable;

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** A passenger's tick: it moves with its vehicle; nothing else moves it here. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this, Entity::setPos);
    }

    /** Seats the passenger: at the vehicle's riding height plus the passenger's own offset. */
    protected void positionRider(Entity passenger, MoveFunction move) {
        move.accept(passenger, getX(), getY() + getPassengersRidingOffset() + passenger.getMyRidingOffset(), getZ());
    }

    /** How high above its feet a vehicle seats its passengers. */
    public double getPassengersRidingOffset() {
        return getBbHeight() * 0.75;
    }

    /** How far a passenger sits above the seat; most sit right on it. */
    public double getMyRidingOffset() {
        return 0.0;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    /** Turns to look at the point from the anchor (the feet or the eyes). */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        setXRot(Mth.wrapDegrees((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)))));
        setYRot(Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F));
    }

    public RandomSource getRandom() {
        return level.getRandom();
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** Where the body was at the start of this tick. */
    public double xOld;
    public double xo;
    public double yo;
    public double zo;
    public double yOld;
    public double zOld;

    public Vec3 getViewVector(float partialTick) {
        return getLookAngle();
    }

    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    /** No teams are kept here. */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || this.vehicle != null) return false;
        if (!force && !canRide(vehicle)) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** Whether this entity may get on the vehicle by itself; nothing keeps it off here. */
    protected boolean canRide(Entity vehicle) {
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Component getDisplayName() {
        return getName();
    }

    /** Whether other bodies push this one aside. */
    public boolean isPushable() {
        return false;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return vehicle != null && vehicle == other.getVehicle();
    }

    /** Two bodies that overlap push each other apart, each by half the way. */
    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || noPhysics) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double far = Mth.absMax(dx, dz);
        if (far < 0.01) return;
        far = Math.sqrt(far);
        dx = dx / far * Math.min(1.0, 1.0 / far) * 0.05;
        dz = dz / far * Math.min(1.0, 1.0 / far) * 0.05;
        if (!isVehicle() && isPushable()) push(-dx, 0, -dz);
        if (!other.isVehicle() && other.isPushable()) other.push(dx, 0, dz);
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    /** Drops the stack where the entity stands; an empty stack drops nothing. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isInLava() {
        return level.getFluidState(blockPosition()).is(FluidTags.LAVA);
    }

    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    /** Each block the body is inside acts on it: a web holds it, a plate or a wire is pressed. */
    protected void applyEffectsFromBlocks() {
        AABB box = bb.deflate(1.0E-5);
        BlockPos from = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos to = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) level.getBlockState(pos).entityInside(level, pos, this);
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    /** Whether the entity leaves plates and wires alone; every entity here presses them. */
    public boolean isIgnoringBlockTriggers() {
        return false;
    }

    /** An event from the server for this entity; nothing is shown here. */
    public void handleEntityEvent(byte event) {
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(position.x, getEyeY(), position.z)).is(fluid);
    }

    public boolean isSpectator() {
        return false;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    /** The name shown over its head, and whether it shows when not looked at; nothing is drawn here. */
    private Component customName;
    private boolean customNameVisible;

    public void setCustomName(Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    /** How far away it is still drawn: 64 times its box's mean size, times the view scale. */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize();
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0 * getViewScale();
        return distance < size * size;
    }

    /** The entity distance option; at its default here. */
    public static double getViewScale() {
        return 1.0;
    }

    /** How far beyond its box the crosshair still finds it. */
    public float getPickRadius() {
        return 0.0F;
    }

    /** An event the server sent for it; nothing here shows one. */
    /** Splash particles along the water line, about twenty per block of width; nothing here calls it. */
    protected void doWaterSplashEffect() {
        for (int i = 0; i < 1.0F + getBbWidth() * 20.0F; i++) {
            double dx = (getRandom().nextDouble() * 2.0 - 1.0) * getBbWidth();
            double dz = (getRandom().nextDouble() * 2.0 - 1.0) * getBbWidth();
            level.addParticle(ParticleTypes.SPLASH, getX() + dx, Mth.floor(getY()) + 1.0, getZ() + dz,
                    deltaMovement.x, deltaMovement.y, deltaMovement.z);
        }
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    /** A silent entity makes no sounds. */
    private boolean silent;

    /** A sound from the entity, where it stands, for those near enough to hear. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Writes the entity's position and its own fields. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("X", position.x);
        tag.putDouble("Y", position.y);
        tag.putDouble("Z", position.z);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** Most entities take no fall damage. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Most entities take no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public void tick() {
        xo = xOld = position.x;
        yo = position.y;
        zo = position.z;
        yOld = position.y;
        zOld = position.z;
        tickCount++;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        removed = true;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
