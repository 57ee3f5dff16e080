// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        return block.getFluidState();
    }

    /** No block here keeps block-entity data. */
    public boolean hasBlockEntity() {
        return false;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectToolForDrops();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
