// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen extends net.minecraft.client.gui.screens.Screen {
    public InventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(net.minecraft.network.chat.Component.translatable("container.crafting"));
    }

    /** Draws the entity facing the mouse; nothing is drawn here. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        renderEntityInInventory(g, x, y, scale, new Quaternionf(), new Quaternionf(), entity);
    }

    /** Draws the entity standing at x, y, {@code scale} pixels to the block; nothing is drawn here. */
    public static void renderEntityInInventory(GuiGraphicsExtractor g, int x, int y, int scale, Quaternionf rotation, Quaternionf head, LivingEntity entity) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x, y, 50.0F);
        pose.scale(scale, scale, -scale);
        Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, pose, null, 15728880);
        pose.popPose();
    }
}
