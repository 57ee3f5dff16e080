// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** An open container's slots, and the stack the cursor carries. */
public class AbstractContainerMenu {
    public int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }
}
