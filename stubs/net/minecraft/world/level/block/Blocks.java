// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.material.Fluids;

/** The blocks, with their vanilla hardness (-1: unbreakable). */
public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, false));
    // The blocks the showcase's fill and setblock commands name. Buttons, plates, levers and signs have no
    // collision, as in the game; flowers and grass have no hardness, so nothing collides with them.
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6F, false));
    public static final Block SAND = register("sand", new Block(0.5F, false));
    public static final Block OAK_LOG = register("oak_log", new Block(2.0F, false));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(2.0F, false));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2F, false));
    public static final Block NETHERRACK = register("netherrack", new Block(0.4F, true));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(1.5F, true));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(2.5F, false));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(0.5F));
    public static final Block LEVER = register("lever", new LeverBlock(0.5F));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", new PressurePlateBlock(0.5F));
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new PressurePlateBlock(0.5F));
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock(1.0F));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new SignBlock(1.0F));
    public static final Block SHORT_GRASS = register("short_grass", new Block(0.0F, false));
    public static final Block FERN = register("fern", new Block(0.0F, false));
    public static final Block DANDELION = register("dandelion", new Block(0.0F, false));
    public static final Block POPPY = register("poppy", new Block(0.0F, false));
    public static final Block ALLIUM = register("allium", new Block(0.0F, false));
    public static final Block AZURE_BLUET = register("azure_bluet", new Block(0.0F, false));
    public static final Block ORANGE_TULIP = register("orange_tulip", new Block(0.0F, false));
    public static final Block PINK_TULIP = register("pink_tulip", new Block(0.0F, false));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Block(0.0F, false));
    public static final Block CORNFLOWER = register("cornflower", new Block(0.0F, false));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new Block(0.0F, false));
    public static final Block STONE = register("stone", new Block(1.5F, true));
    public static final Block DIRT = register("dirt", new Block(0.5F, false));
    public static final Block BEDROCK = register("bedrock", new Block(-1.0F, false));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA));
    public static final Block FIRE = register("fire", new BaseFireBlock());
    public static final Block SOUL_FIRE = register("soul_fire", new BaseFireBlock());
    public static final Block GLASS = register("glass", new Block(0.3F, false));
    public static final Block GLASS_PANE = register("glass_pane", new Block(0.3F, false));
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(0.3F, false));
    public static final Block ICE = register("ice", new Block(0.5F, false));
    public static final Block GLOWSTONE = register("glowstone", new Block(0.3F, false));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(0.3F, false));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(-1.0F, false));
    public static final Block TRIPWIRE = register("tripwire", new TripWireBlock());
    public static final Block FARMLAND = register("farmland", new FarmBlock());
    public static final Block SOUL_SAND = register("soul_sand", new SoulSandBlock());
    public static final Block SOUL_SOIL = register("soul_soil", new Block(0.5F, false));
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock(2.0F));
    public static final Block SNOW = register("snow", new SnowLayerBlock());
    public static final Block CANDLE = register("candle", new CandleBlock());
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock());
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(0.5F, true));
    public static final Block CACTUS = register("cactus", new Block(0.4F, false));
    public static final Block WHITE_WOOL = register("white_wool", new Block(0.8F, false));
    public static final Block HONEY_BLOCK = register("honey_block", new HoneyBlock());

    static {
        register("cobweb", new WebBlock());
        register("tnt", new TntBlock());
    }

    private Blocks() {
    }

    /** Registers the block, and its item unless an item holds the id already. */
    private static Block register(String name, Block block) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // Every block gets a block item under its own id here, so fire, soul fire, water, lava,
        // tripwire and the wall sign become items too, unlike the game, where these blocks have no
        // item of their own (water and lava come from buckets, tripwire is placed with string).
        if (!BuiltInRegistries.ITEM.containsKey(id)) Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, "block.minecraft." + name));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
