// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** Makes the particles a level adds; nothing ticks or draws them here. */
public class ParticleEngine {
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        return new Particle(x, y, z, xd, yd, zd);
    }
}
