// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
