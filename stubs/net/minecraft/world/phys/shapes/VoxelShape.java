// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A block's shape as boxes relative to the block's corner; empty for no shape. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** The shape's highest extent along the axis, or 0 for an empty shape. */
    public double max(net.minecraft.core.Direction.Axis axis) {
        double max = 0;
        for (AABB box : boxes) max = Math.max(max, axis == net.minecraft.core.Direction.Axis.X ? box.maxX : axis == net.minecraft.core.Direction.Axis.Y ? box.maxY : box.maxZ);
        return max;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }
}
