// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /** Sets the mode and the abilities that come with it. */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (this.gameType == gameType) return false;
        this.gameType = gameType;
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        player.getAbilities().mayBuild = gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
        return true;
    }
}
