// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

public class WebBlock extends Block {
    public WebBlock() {
        super(4.0F, true);
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
