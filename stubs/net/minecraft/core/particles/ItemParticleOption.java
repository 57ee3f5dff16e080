// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

public record ItemParticleOption(SimpleParticleType type, Item item) implements ParticleOptions {
}
