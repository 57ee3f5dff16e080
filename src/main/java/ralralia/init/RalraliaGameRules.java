package ralralia.init;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

/**
 * The mod's game rules.
 */
public final class RalraliaGameRules {
    /** Lets players reopen the starter-size picker, where the config allows it too. Off unless set. */
    private static GameRules.Key<GameRules.BooleanValue> starterRepick;

    private RalraliaGameRules() {
    }

    public static void register() {
        starterRepick = GameRuleRegistry.register("ralraliaStarterRepick", GameRules.Category.PLAYER,
                GameRuleFactory.createBooleanRule(false));
    }

    public static boolean starterRepick(ServerLevel level) {
        return level.getGameRules().getBoolean(starterRepick);
    }
}
