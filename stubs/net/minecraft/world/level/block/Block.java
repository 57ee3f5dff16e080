// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A kind of block: how hard it is and whether it needs a tool. Every block fills its whole cell. */
public class Block extends BlockBehaviour implements ItemLike {
    private final float destroyTime;
    private final boolean requiresCorrectTool;
    private BlockState defaultState = new BlockState(this);

    public Block(float destroyTime, boolean requiresCorrectTool) {
        this.destroyTime = destroyTime;
        this.requiresCorrectTool = requiresCorrectTool;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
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
        return Fluids.EMPTY.defaultFluidState();
    }

    /** Whether a body collides with it: solid blocks do, air, fluids and fire do not. */
    public boolean hasCollision() {
        return destroyTime != 0.0F && getFluidState().isEmpty();
    }

    @Override
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
        return item != null ? item : Items.AIR;
    }

    /** A body lands on the block: it takes its fall damage. */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        entity.causeFallDamage(fallDistance, 1.0F, entity.damageSources().fall());
    }

    /** Drops are not kept here: no loot tables are read. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
