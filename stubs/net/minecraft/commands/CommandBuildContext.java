// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands;

/** What argument types may look up while commands are built; nothing is kept here. */
public interface CommandBuildContext {
}
