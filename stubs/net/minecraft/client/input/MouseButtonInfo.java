// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.input;

/** A mouse button and the modifier keys held with it. */
public record MouseButtonInfo(int button, int modifiers) {
}
