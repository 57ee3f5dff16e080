// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

/** Fire and soul fire. */
public class BaseFireBlock extends Block {
    public BaseFireBlock() {
        super(0.0F, false);
    }
}
