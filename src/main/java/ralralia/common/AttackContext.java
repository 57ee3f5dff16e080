package ralralia.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * The attacks being handled right now, innermost last: each frame is an attacker and its victim,
 * so code deep inside a hit can ask who is hitting a victim. Server thread only.
 */
public final class AttackContext {
    private record Frame(Entity attacker, Entity victim) {
    }

    private static final List<Frame> FRAMES = new ArrayList<>();

    private AttackContext() {
    }

    public static void push(Entity attacker, Entity victim) {
        FRAMES.add(new Frame(attacker, victim));
    }

    /** Closes the victim's innermost frame, and any frame left open above it. */
    public static void pop(Entity victim) {
        for (int i = FRAMES.size() - 1; i >= 0; i--) {
            if (FRAMES.get(i).victim == victim) {
                FRAMES.subList(i, FRAMES.size()).clear();
                return;
            }
        }
    }

    /** Who is attacking the victim in its innermost frame, or null. */
    public static Entity get(Entity victim) {
        for (int i = FRAMES.size() - 1; i >= 0; i--) {
            if (FRAMES.get(i).victim == victim) return FRAMES.get(i).attacker;
        }
        return null;
    }

    public static void reset() {
        FRAMES.clear();
    }
}
