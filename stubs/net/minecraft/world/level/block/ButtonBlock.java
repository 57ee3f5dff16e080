// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

/** A button, which TinyBlocks tells apart; none is placed here. */
public class ButtonBlock extends Block {
    public ButtonBlock(float destroyTime) {
        super(destroyTime, false);
    }
}
