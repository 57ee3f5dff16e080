// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.world.level.GameRules;

public final class GameRuleRegistry {
    private GameRuleRegistry() {
    }

    public static GameRules.Key<GameRules.BooleanValue> register(String name, GameRules.Category category, GameRules.Type<GameRules.BooleanValue> type) {
        return GameRules.register(name, category, type);
    }
}
