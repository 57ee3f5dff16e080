package ralralia.common;

import net.minecraft.world.entity.player.Player;

/**
 * The player who is eating right now, for the food change deep inside the eat call. Server and
 * client threads each keep their own.
 */
public final class EatContext {
    private static final ThreadLocal<Player> EATER = new ThreadLocal<>();

    private EatContext() {
    }

    public static void set(Player player) {
        EATER.set(player);
    }

    public static void clear() {
        EATER.remove();
    }

    /** The eating player, or null outside an eat call. */
    public static Player eater() {
        return EATER.get();
    }
}
