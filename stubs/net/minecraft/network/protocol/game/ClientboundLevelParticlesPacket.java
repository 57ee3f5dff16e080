// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;

/** Particles the server shows at a place. */
public record ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z, int count) {
}
