/*
 * Getter and setter pairs for the carry slots, a chew-tick counter and two Vec3 values; the only
 * logic is hasAnyCarry, which is built from the three slot getters.
 */
package ralralia.access;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** The carry state: who is held, in the hand and on either shoulder. */
public interface IRalraliaShoulderInternal {
    UUID ralralia$getHoldingEntity();

    void ralralia$setHoldingEntity(UUID uuid);

    UUID ralralia$getHandEntity();

    UUID ralralia$getRightShoulder();

    UUID ralralia$getLeftShoulder();

    void ralralia$setHandEntity(UUID uuid);

    void ralralia$setRightShoulder(UUID uuid);

    void ralralia$setLeftShoulder(UUID uuid);

    int ralralia$getChewTicks();

    void ralralia$setChewTicks(int ticks);

    Vec3 ralralia$getGrabOffset();

    void ralralia$setGrabOffset(Vec3 offset);

    Vec3 ralralia$getLastSlot();

    void ralralia$setLastSlot(Vec3 slot);

    /**
     * The holding-entity UUID is not checked, so an implementor with only that set still reports
     * no carry.
     */
    default boolean ralralia$hasAnyCarry() {
        return ralralia$getHandEntity() != null
                || ralralia$getRightShoulder() != null
                || ralralia$getLeftShoulder() != null;
    }
}
