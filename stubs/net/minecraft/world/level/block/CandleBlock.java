// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** One to four candles in a cell. */
public class CandleBlock extends AbstractCandleBlock {
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;

    public CandleBlock() {
        registerDefaultState(defaultBlockState().setValue(CANDLES, 1));
    }
}
