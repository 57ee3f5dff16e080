// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

public class CandleBlock extends AbstractCandleBlock {
}
