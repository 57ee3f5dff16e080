// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.world.level.GameRules;

public final class GameRuleFactory {
    private GameRuleFactory() {
    }

    public static GameRules.Type<GameRules.BooleanValue> createBooleanRule(boolean defaultValue) {
        return new GameRules.Type<>(defaultValue);
    }
}
