// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = of("air");
    public static final Item SLIME_BALL = of("slime_ball");

    private Items() {
    }

    private static Item of(String name) {
        return new Item("item.minecraft." + name);
    }
}
