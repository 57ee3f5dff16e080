// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A kind of block: how hard it is, whether it needs a tool, whether it is a fluid. */
public class Block implements ItemLike {
    private final String name;
    private final float destroyTime;
    private final boolean requiresCorrectTool;
    private final boolean fluid;
    private final BlockState defaultState = new BlockState(this);
    private final Item item;

    public Block(String name, float destroyTime, boolean requiresCorrectTool, boolean fluid) {
        this.name = name;
        this.destroyTime = destroyTime;
        this.requiresCorrectTool = requiresCorrectTool;
        this.fluid = fluid;
        this.item = new Item("block.minecraft." + name);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float defaultDestroyTime() {
        return destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return requiresCorrectTool;
    }

    public FluidState getFluidState() {
        return fluid ? new FluidState() : FluidState.EMPTY;
    }

    @Override
    public Item asItem() {
        return item;
    }

    /** Drops are not kept here: no loot tables are read. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
