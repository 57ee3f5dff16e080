// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

/** How a held item is shown while it is being used. */
public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS
}
