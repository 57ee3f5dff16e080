// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean fastFood) {
    public FoodProperties(int nutrition, float saturation) {
        this(nutrition, saturation, false);
    }

    /** Eaten in half the time. */
    public boolean isFastFood() {
        return fastFood;
    }
}
