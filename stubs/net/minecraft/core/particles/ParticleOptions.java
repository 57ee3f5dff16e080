// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
