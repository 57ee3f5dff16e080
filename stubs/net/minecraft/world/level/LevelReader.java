// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level;

/** What can be read of a level. */
public interface LevelReader {
}
