// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

/**
 * Registers each named item under the default namespace; of reuses an item already registered
 * under that id, such as a block item, and otherwise registers a plain item.
 */
public final class Items {
    public static final Item AIR = of("air");
    // The items the showcase's give and item replace commands name (block items come with their blocks).
    public static final Item APPLE = food("apple", 4, 0.3F);
    public static final Item BREAD = food("bread", 5, 0.6F);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 0.6F);
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem("item.minecraft.crossbow"));
    public static final Item BOWL = of("bowl");
    public static final Item STICK = of("stick");
    public static final Item SPYGLASS = of("spyglass");
    public static final Item DIAMOND_SWORD = of("diamond_sword");
    public static final Item IRON_PICKAXE = of("iron_pickaxe");
    public static final Item SLIME_BALL = of("slime_ball");
    public static final Item BROWN_MUSHROOM = of("brown_mushroom");
    public static final Item RED_MUSHROOM = of("red_mushroom");
    public static final Item GLOWSTONE_DUST = of("glowstone_dust");
    public static final Item TRIDENT = of("trident");
    public static final Item IRON_SWORD = of("iron_sword");
    public static final Item PORKCHOP = food("porkchop", 3, 0.3F);
    public static final Item BEEF = food("beef", 3, 0.3F);
    public static final Item LEATHER = of("leather");
    /**
     * Rotten flesh is a plain item here with no food, unlike Minecraft, where it can be eaten.
     */
    public static final Item ROTTEN_FLESH = of("rotten_flesh");
    public static final Item FEATHER = of("feather");
    public static final Item FLINT_AND_STEEL = of("flint_and_steel");
    public static final Item FIRE_CHARGE = of("fire_charge");
    public static final Item IRON_CHESTPLATE = of("iron_chestplate");
    public static final Item CYAN_DYE = of("cyan_dye");
    public static final Item PURPLE_DYE = of("purple_dye");
    public static final Item PAPER = of("paper");
    public static final Item LILY_PAD = of("lily_pad");
    public static final Item STRING = of("string");
    public static final Item LEAD = of("lead");
    public static final Item FISHING_ROD = of("fishing_rod");

    private Items() {
    }

    private static Item food(String name, int nutrition, float saturation) {
        return register(name, new Item("item.minecraft." + name, new FoodProperties(nutrition, saturation)));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }

    private static Item of(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item blockItem = BuiltInRegistries.ITEM.getValue(id);
        return blockItem != null ? blockItem : Registry.register(BuiltInRegistries.ITEM, id, new Item("item.minecraft." + name));
    }
}
