// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer.extract;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/** Gathers what a frame shows; here only the block the player's eyes are in. */
public class LevelExtractor {
    /** The first solid block met by eight probes around the eyes, or null. */
    public static BlockState getViewBlockingState(Player player) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 8; i++) {
            double x = player.getX() + ((i & 1) - 0.5F) * player.getBbWidth() * 0.8F;
            double y = player.getEyeY() + ((i >> 1 & 1) - 0.5F) * 0.1F;
            double z = player.getZ() + ((i >> 2 & 1) - 0.5F) * player.getBbWidth() * 0.8F;
            BlockState state = player.level().getBlockState(pos.set(Mth.floor(x), Mth.floor(y), Mth.floor(z)));
            if (state.getBlock().hasCollision()) return state;
        }
        return null;
    }
}
