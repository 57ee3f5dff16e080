package ralralia.common;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The carry system: a creature held in the hand or sat on either shoulder of a much bigger body.
 * The holder keeps the held creature's UUID in a slot and the creature keeps its holder's, so
 * either side can let go; everything else goes through the UUIDs.
 */
public final class ShoulderHelper {
    /** A creature may be carried when it is at most this share of the carrier's size. */
    public static final float CARRY_RATIO = 0.25F;

    private ShoulderHelper() {
    }

    private static IRalraliaShoulderInternal carry(Entity e) {
        return (IRalraliaShoulderInternal) e;
    }

    private static float size(Entity e) {
        return ((IResizeableEntity) e).getSizeMultiplier();
    }

    /** Things never meant to be held: anything not alive, armor stands and dragons. */
    public static boolean isUnholdable(Entity entity) {
        return !(entity instanceof LivingEntity) || entity instanceof ArmorStand || RalraliaEnvoy.isDragonEntity(entity);
    }

    public static boolean isCarried(Entity entity) {
        return carry(entity).ralralia$getHoldingEntity() != null;
    }

    /** The UUID of a tame creature's owner, or null. */
    public static UUID ownerOf(Mob mob) {
        return mob instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
    }

    /** Whether the player may handle the entity: not as a spectator, and not where the world forbids it. */
    public static boolean mayInteract(ServerPlayer player, Entity entity) {
        return !player.isSpectator() && entity.isAlive() && player.level().mayInteract(player, entity.blockPosition());
    }

    /** Whether something sits in the player's carrying hand. */
    public static boolean handOccupied(Player player) {
        return carry(player).ralralia$getHandEntity() != null;
    }

    public static Entity resolve(ServerLevel level, UUID id) {
        return id == null ? null : level.getEntity(id);
    }

    /**
     * An empty-handed player picks up a creature at most a quarter of their size; a creature held
     * by someone else, one never meant to be held, or one the player may not touch is refused.
     */
    public static boolean pickUp(ServerPlayer player, Mob mob) {
        if (handOccupied(player) || !player.getMainHandItem().isEmpty() || isUnholdable(mob) || isCarried(mob)
                || !mayInteract(player, mob) || size(mob) > size(player) * CARRY_RATIO) {
            return false;
        }
        hold(player, mob);
        RalraliaAdvancements.award(player, RalraliaAdvancements.POCKET_FRIEND);
        return true;
    }

    /** Puts the prey in the mob's hand. */
    public static void grab(Mob holder, LivingEntity prey) {
        hold(holder, prey);
    }

    private static void hold(LivingEntity holder, LivingEntity prey) {
        if (prey.isPassenger()) prey.stopRiding();
        carry(holder).ralralia$setHandEntity(prey.getUUID());
        carry(prey).ralralia$setHoldingEntity(holder.getUUID());
        sync(holder);
        sync(prey);
        positionPassengers(holder);
    }

    /** Empties the hand, setting what was held down in front of the holder; returns it, or null. */
    public static Entity detachHand(LivingEntity holder) {
        Entity prey = takeFromHand(holder);
        if (prey != null) {
            Vec3 front = holder.position().add(holder.getLookAngle().multiply(1, 0, 1).scale(holder.getBbWidth() * 0.5 + prey.getBbWidth()));
            prey.setPos(front.x, holder.getY(), front.z);
            prey.setDeltaMovement(Vec3.ZERO);
            prey.fallDistance = 0;
        }
        return prey;
    }

    /** Empties the hand without setting anything down; returns what was held, or null. */
    public static Entity takeFromHand(LivingEntity holder) {
        UUID id = carry(holder).ralralia$getHandEntity();
        if (id == null) return null;
        carry(holder).ralralia$setHandEntity(null);
        sync(holder);
        Entity prey = holder.level() instanceof ServerLevel level ? resolve(level, id) : null;
        if (prey != null) {
            carry(prey).ralralia$setHoldingEntity(null);
            carry(prey).ralralia$setLastSlot(null);
            sync(prey);
        }
        return prey;
    }

    /**
     * Moves everything the holder carries to its slot: the hand in front at chest height (lifted
     * toward the mouth while chewing, from where it was grabbed), the shoulders on top at either
     * side. A slot whose creature is gone or held elsewhere is emptied.
     */
    public static void positionPassengers(LivingEntity holder) {
        if (!(holder.level() instanceof ServerLevel level)) return;
        IRalraliaShoulderInternal c = carry(holder);
        Vec3 forward = Vec3.directionFromRotation(0, holder.getYRot());
        Vec3 side = new Vec3(-forward.z, 0, forward.x);
        float w = holder.getBbWidth();
        float h = holder.getBbHeight();
        Vec3 hand = holder.position().add(forward.scale(w * 0.6)).add(side.scale(w * 0.3)).add(0, h * 0.5, 0);
        Entity held = slot(level, holder, c.ralralia$getHandEntity());
        if (held == null) {
            if (c.ralralia$getHandEntity() != null) c.ralralia$setHandEntity(null);
        } else {
            Vec3 offset = c.ralralia$getGrabOffset();
            Vec3 from = offset != null ? holder.position().add(offset) : hand;
            Vec3 mouth = holder.getEyePosition().add(forward.scale(w * 0.4)).subtract(0, held.getBbHeight() * 0.5, 0);
            place(held, from.add(mouth.subtract(from).scale(Appetite.lift(holder, 0F))));
        }
        Entity right = slot(level, holder, c.ralralia$getRightShoulder());
        if (right == null) c.ralralia$setRightShoulder(null);
        else place(right, holder.position().add(side.scale(w * 0.35)).add(0, h * 0.85, 0));
        Entity left = slot(level, holder, c.ralralia$getLeftShoulder());
        if (left == null) c.ralralia$setLeftShoulder(null);
        else place(left, holder.position().add(side.scale(-w * 0.35)).add(0, h * 0.85, 0));
    }

    /** The creature in a slot, if it is still there and still held by this holder. */
    private static Entity slot(ServerLevel level, LivingEntity holder, UUID id) {
        Entity e = resolve(level, id);
        return e != null && e.isAlive() && holder.getUUID().equals(carry(e).ralralia$getHoldingEntity()) ? e : null;
    }

    private static void place(Entity held, Vec3 at) {
        held.setPos(at.x, at.y, at.z);
        held.setDeltaMovement(Vec3.ZERO);
        held.fallDistance = 0;
        carry(held).ralralia$setLastSlot(at);
    }

    /**
     * Each tick for a held creature: a holder that is gone, dead or in another level lets go.
     */
    public static void tickHeld(LivingEntity held) {
        UUID holderId = carry(held).ralralia$getHoldingEntity();
        if (holderId == null || !(held.level() instanceof ServerLevel level)) return;
        Entity holder = level.getEntity(holderId);
        if (holder == null || !holder.isAlive() || !held.getUUID().equals(handOf(holder)) && !held.getUUID().equals(carry(holder).ralralia$getRightShoulder())
                && !held.getUUID().equals(carry(holder).ralralia$getLeftShoulder())) {
            carry(held).ralralia$setHoldingEntity(null);
            sync(held);
        }
    }

    private static UUID handOf(Entity holder) {
        return carry(holder).ralralia$getHandEntity();
    }

    /** A player leaving the level sets down all they carry, and is let go by whoever holds them. */
    public static void onLeavingLevel(ServerPlayer player) {
        detachHand(player);
        IRalraliaShoulderInternal c = carry(player);
        for (UUID id : new UUID[] {c.ralralia$getRightShoulder(), c.ralralia$getLeftShoulder()}) {
            Entity e = resolve(player.level(), id);
            if (e != null) {
                carry(e).ralralia$setHoldingEntity(null);
                sync(e);
            }
        }
        c.ralralia$setRightShoulder(null);
        c.ralralia$setLeftShoulder(null);
        Entity holder = resolve(player.level(), c.ralralia$getHoldingEntity());
        if (holder instanceof LivingEntity living && player.getUUID().equals(handOf(holder))) takeFromHand(living);
        c.ralralia$setHoldingEntity(null);
        sync(player);
    }

    /** Tells the clients who holds the entity and what it holds. */
    private static void sync(Entity entity) {
        if (entity.level().isClientSide()) return;
        IRalraliaShoulderInternal c = carry(entity);
        Services.platform().sendToTrackingAndSelf(entity, new Payloads.CarryState(entity.getId(), c.ralralia$getHoldingEntity(),
                c.ralralia$getHandEntity(), c.ralralia$getRightShoulder(), c.ralralia$getLeftShoulder()));
    }
}
