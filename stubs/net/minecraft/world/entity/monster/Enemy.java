// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.monster;

/** Marks the hostile mobs. */
public interface Enemy {
}
