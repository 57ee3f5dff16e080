// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
