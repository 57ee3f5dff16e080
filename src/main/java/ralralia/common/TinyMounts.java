package ralralia.common;

import ralralia.api.IResizeableEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

// size->mount rules: nothing may ride a vehicle far smaller than itself, and small
// players may board and steer chickens, rabbits, cats, ocelots, wolves and foxes
// that are big enough compared to them
public final class TinyMounts {

    /**
     * Holds only static rules and is never instantiated.
     */
    private TinyMounts() { }

    // a rider more than GIANT_RATIO times its vehicle's size can't ride it...
    public static final float GIANT_RATIO = 2.0F;
    // ...a tiny mount must be at least BOARD_RATIO times the rider's size to be boarded
    public static final float BOARD_RATIO = 3.0F;
    // from this ratio on, the animal is controlled by the rider instead of an AI
    public static final float CONTROL_RATIO = 2.0F;

    // control tuning per mount: multiplier of the mount's movement speed, jump factor
    // and whether it moves by hops
    public record Spec(float speed, float jump, boolean hopper) { }

    /**
     * speed multiplies the mount's own movement speed attribute in riddenSpeed, so 0.5 halves it;
     * these records are shared and returned as they are by specOf.
     */
    private static final Spec CHICKEN = new Spec(0.5F, 1.0F, false);
    private static final Spec RABBIT = new Spec(1.0F, 1.0F, true);
    private static final Spec CAT = new Spec(0.75F, 1.15F, false);
    private static final Spec OCELOT = new Spec(0.85F, 1.3F, false);
    private static final Spec WOLF = new Spec(0.8F, 1.0F, false);
    private static final Spec FOX = new Spec(0.9F, 1.3F, false);
    public static final float HOP_POWER = 0.52F;
    public static final float HOP_FORWARD = 0.26F;
    public static final float LEAP_POWER = 0.72F;
    public static final float LEAP_FORWARD = 0.32F;

    /**
     * Matches the type by identity and returns null for every other species; callers treat null as
     * "not a tiny mount".
     */
    public static Spec specOf(Entity entity) {
        EntityType<?> type = entity.getType();
        if (type == EntityTypes.CHICKEN) return CHICKEN;
        if (type == EntityTypes.RABBIT) return RABBIT;
        if (type == EntityTypes.CAT) return CAT;
        if (type == EntityTypes.OCELOT) return OCELOT;
        if (type == EntityTypes.WOLF) return WOLF;
        if (type == EntityTypes.FOX) return FOX;
        return null; // not a tiny mount
    }

    /**
     * Every entity passed here must implement IResizeableEntity, or the cast throws
     * ClassCastException.
     */
    public static float sizeOf(Entity entity) {
        return ((IResizeableEntity) entity).getSizeMultiplier();
    }

    // the apparent size used for mount decisions: scaled size, raised by the real
    // hitbox height; non-living vehicles always count as size 1
    private static float vehicleSize(Entity vehicle) {
        if (!(vehicle instanceof LivingEntity)) return 1.0F;
        // A hitbox height of 1.8 counts as size 1, so a vehicle of scaled size 1 that is 3.6 tall
        // counts as size 2 and can carry a size-4 passenger.
        return Math.max(sizeOf(vehicle), vehicle.getBbHeight() / 1.8F);
    }

    // a passenger more than GIANT_RATIO times the vehicle's size cannot ride it
    public static boolean tooBigFor(Entity passenger, Entity vehicle) {
        // The comparison is strict: a size-1 vehicle still takes a size-2 passenger but refuses
        // one of size 2.01.
        return sizeOf(passenger) > GIANT_RATIO * vehicleSize(vehicle);
    }

    // mount requests are denied outright when the passenger is too big, or, while tiny
    // mounts are switched off, when a player targets a tiny mount species at least
    // GIANT_RATIO times the player's size
    public static boolean refusesRide(Entity passenger, Entity vehicle) {
        if (tooBigFor(passenger, vehicle)) {
            return true;
        }
        // This branch compares raw sizes rather than vehicleSize and never refuses while tiny
        // mounts are on; with them off, a size-0.5 player is refused by a size-1 chicken because 1
        // >= 2 * 0.5.
        return passenger instanceof Player
                && specOf(vehicle) != null
                && !RalraliaConfig.INSTANCE.general.tinyMounts
                && sizeOf(vehicle) >= GIANT_RATIO * sizeOf(passenger);
    }

    // the player steering a tiny mount: its first passenger, if that is a player
    // small enough compared to the mount
    public static Player controllerOf(Entity vehicle) {
        // A vehicle with no passengers, or of a species that isn't listed, has no controller.
        if (!vehicle.isVehicle() || specOf(vehicle) == null) {
            return null;
        }
        Entity first = vehicle.getFirstPassenger();
        if (!(first instanceof Player player)) {
            return null;
        }
        // With a size-1 mount, a size-0.5 player steers it; a size-0.6 player doesn't, because 1 <
        // 1.2. Boarding needs 3x, so a freshly boarded rider always steers until the sizes change.
        return sizeOf(vehicle) >= CONTROL_RATIO * sizeOf(player) ? player : null;
    }

    // a rider may climb on a free, grown-up, awake tiny mount that is big enough and
    // either has no owner or belongs to the rider
    public static boolean canBoard(Entity rider, Entity mount) {
        // Non-mobs, unlisted species and the rider itself are refused first, so the Mob cast in
        // mount() cannot fail.
        if (!(mount instanceof Mob mob) || specOf(mob) == null || rider == mob) {
            return false;
        }
        if (!mob.isAlive() || mob.isBaby() || mob.isVehicle() || mob.isSleeping()) {
            return false;
        }
        if (rider.isPassenger() || rider.isSpectator() || ShoulderHelper.isCarried(rider)) {
            return false;
        }
        // A size-1 mount takes riders up to size 1/3: 0.25 boards, 0.5 doesn't.
        if (sizeOf(mob) < BOARD_RATIO * sizeOf(rider)) {
            return false;
        }
        UUID owner = ShoulderHelper.ownerOf(mob);
        return owner == null || owner.equals(rider.getUUID());
    }

    /**
     * Returns true only once the ride has actually started; the mount's state is changed only
     * after every check and the ride call succeed.
     */
    public static boolean mount(ServerPlayer rider, Entity mount) {
        if (!RalraliaConfig.INSTANCE.general.tinyMounts || !canBoard(rider, mount)) {
            return false;
        }
        if (!ShoulderHelper.mayInteract(rider, mount)) {
            return false;
        }
        if (!rider.startRiding(mount)) {
            return false;
        }
        RalraliaAdvancements.award(rider, RalraliaAdvancements.TINY_RIDER);
        // the mount stops whatever it was doing once it is ridden
        Mob mob = (Mob) mount;
        mob.setTarget(null);
        mob.getNavigation().stop();
        if (mob instanceof TamableAnimal pet) {
            pet.setOrderedToSit(false);
            pet.setInSittingPose(false);
        }
        return true;
    }

    // the controller's movement input, with slower strafing and backing up
    public static Vec3 riddenInput(Player controller) {
        // Backing up is scaled to 0.4 and strafing to 0.8, so full reverse input -1 becomes -0.4;
        // the vertical part is always 0.
        float forward = controller.zza;
        if (forward < 0.0F) {
            forward *= 0.4F;
        }
        return new Vec3(controller.xxa * 0.8F, 0.0, forward);
    }

    // hoppers don't walk on the ground, they only move by hops
    public static float riddenSpeed(LivingEntity mount, Spec spec) {
        // On the ground a hopper gets speed 0, so it covers ground only while airborne between
        // hops.
        if (spec.hopper() && mount.onGround()) {
            return 0.0F;
        }
        // A movement speed attribute of 0.25 with the chicken spec of 0.5 gives 0.125.
        return (float) mount.getAttributeValue(Attributes.MOVEMENT_SPEED) * spec.speed();
    }
}
