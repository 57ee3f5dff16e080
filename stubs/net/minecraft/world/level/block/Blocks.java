// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false, false);
    public static final Block STONE = new Block("stone", 1.5F, true, false);
    public static final Block DIRT = new Block("dirt", 0.5F, false, false);
    public static final Block BEDROCK = new Block("bedrock", -1.0F, false, false);
    public static final Block WATER = new Block("water", 100.0F, false, true);
    public static final Block COBWEB = new WebBlock("cobweb");

    private Blocks() {
    }
}
