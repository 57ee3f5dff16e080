// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.input;

/** A mouse button pressed or released at a point, in GUI units. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}
