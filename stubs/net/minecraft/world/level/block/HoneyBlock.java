// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

/** A sticky block: it breaks at once, yet bodies stand on it. */
public class HoneyBlock extends Block {
    public HoneyBlock() {
        super(0.0F, false);
    }

    @Override
    public boolean hasCollision() {
        return true;
    }
}
