// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(SimpleParticleType type, BlockState state) implements ParticleOptions {
}
