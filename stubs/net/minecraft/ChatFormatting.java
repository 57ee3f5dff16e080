// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft;

/** Text colours; nothing is drawn here. */
public enum ChatFormatting {
    GRAY
}
