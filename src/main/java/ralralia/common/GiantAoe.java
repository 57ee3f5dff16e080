package ralralia.common;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Who a giant's area actions leave alone: what it rides or carries on its back, what rides it,
 * its own tame creatures and its allies.
 */
public final class GiantAoe {
    private GiantAoe() {
    }

    public static boolean spares(LivingEntity actor, Entity target) {
        if (target == actor || target == actor.getVehicle() || target.getVehicle() == actor) return true;
        if (target instanceof Mob mob) {
            UUID owner = ShoulderHelper.ownerOf(mob);
            if (owner != null && owner.equals(actor.getUUID())) return true;
        }
        return actor.isAlliedTo(target);
    }
}
