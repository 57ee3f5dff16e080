// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.inventory;

/** The player's own inventory screen; the client reads the server's stacks directly here. */
public class InventoryMenu extends AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
