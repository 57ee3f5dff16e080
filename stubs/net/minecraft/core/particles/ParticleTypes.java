// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core.particles;

/**
 * These are plain objects that sit in no registry, unlike the game, which registers each particle
 * type under its id.
 */
public final class ParticleTypes {
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType GUST = new SimpleParticleType("gust");
    public static final SimpleParticleType BUBBLE = new SimpleParticleType("bubble");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType BLOCK = new SimpleParticleType("block");
    public static final SimpleParticleType ITEM = new SimpleParticleType("item");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");

    private ParticleTypes() {
    }
}
