// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws the entity facing the mouse; nothing is drawn here. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }
}
