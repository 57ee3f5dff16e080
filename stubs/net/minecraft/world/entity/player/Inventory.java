// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The player's 36 slots besides hands and armor. */
public class Inventory {
    public static final int SIZE = 36;
    private final List<ItemStack> items = new ArrayList<>();

    /** Puts the stack in a free slot; false when every slot holds something. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (items.size() >= SIZE) return false;
        items.add(stack);
        return true;
    }

    /** The stack in a slot; empty for a slot nothing was put in. */
    public ItemStack getItem(int slot) {
        return slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public List<ItemStack> items() {
        return items;
    }
}
