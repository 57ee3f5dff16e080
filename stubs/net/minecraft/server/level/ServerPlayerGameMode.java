// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }
}
