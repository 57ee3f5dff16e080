// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item.component;

/** How an arm swings. */
public record SwingAnimation(String type, int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation("whack", 6);
}
