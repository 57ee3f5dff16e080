package ralralia.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class BreakGuard {
    /**
     * Refused whenever m_36187_ holds; otherwise the level's own check decides.
     */
    public static boolean allowed(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (player.m_36187_(level, pos, player.f_8941_.m_9290_()))
            return false;
        return level.m_7966_(player, pos);
    }

    private BreakGuard() {
    }
}
