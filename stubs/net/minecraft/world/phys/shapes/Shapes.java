// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /** The whole cell. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** One box, in block units (0 to 1). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }
}
