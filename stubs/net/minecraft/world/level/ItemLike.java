// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
