/*
 * Answers whether a server player may act on a block position. The game mode's block-action
 * restriction can refuse first; otherwise the level's interaction check decides.
 */
package ralralia.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class BreakGuard {
    /**
     * Refused whenever blockActionRestricted holds; otherwise the level's own check decides.
     */
    public static boolean allowed(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer()))
            return false;
        return level.mayInteract(player, pos);
    }

    private BreakGuard() {
    }
}
