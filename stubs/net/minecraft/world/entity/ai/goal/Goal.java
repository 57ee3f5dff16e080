// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.ai.goal;

/** Something a mob tries to do. */
public abstract class Goal {
}
