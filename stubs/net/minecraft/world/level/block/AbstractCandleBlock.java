// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected AbstractCandleBlock() {
        super(0.1F, false);
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    /** Puts the candle out. */
    public static void extinguish(Player player, BlockState state, Level level, BlockPos pos) {
        level.setBlock(pos, state.setValue(LIT, false), 11);
    }
}
