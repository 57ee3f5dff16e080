// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.ai.navigation;

/** Where a mob is walking to; no paths are found here. */
public class PathNavigation {
    public void stop() {
    }
}
