// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with its property values; states with the same block and values are equal. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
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

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
        return (T) values.get(property);
    }

    /**
     * Minecraft throws when the state lacks the property or the value is outside its allowed
     * values; this stub adds any property with any value and builds a new state each call.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return new BlockState(block, Map.copyOf(next));
    }

    /**
     * Only the plain air block counts here, while in Minecraft cave air and void air are air too.
     */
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

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.getCollisionShape(this, level, pos, context);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        block.entityInside(this, level, pos, entity);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.tick(this, level, pos, random);
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectToolForDrops();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
