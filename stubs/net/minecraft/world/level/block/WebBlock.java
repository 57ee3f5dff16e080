// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

public class WebBlock extends Block {
    public WebBlock(String name) {
        super(name, 4.0F, true, false);
    }
}
