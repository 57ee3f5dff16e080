// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws items in the world; here each request is only kept, as what the frame would show. */
public class ItemRenderer {
    private final List<ItemStack> submitted = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        submitted.add(stack);
    }

    /** The items drawn since the last frame began. */
    public List<ItemStack> submitted() {
        return submitted;
    }

    public void beginFrame() {
        submitted.clear();
    }
}
