// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WebBlock extends Block {
    public WebBlock() {
        super(4.0F, true);
    }

    /** A body inside a web is slowed to a crawl. */
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.setDeltaMovement(entity.getDeltaMovement().multiply(0.25, 0.05, 0.25));
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
