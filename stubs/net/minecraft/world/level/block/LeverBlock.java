// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

/** A lever, which TinyBlocks tells apart; bodies pass through it. */
public class LeverBlock extends Block {
    public LeverBlock(float destroyTime) {
        super(destroyTime, false);
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
