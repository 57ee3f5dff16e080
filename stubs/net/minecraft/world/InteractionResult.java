// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
