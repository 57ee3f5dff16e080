// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

/** Whether a tooltip shows the advanced lines; none are kept here. */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
