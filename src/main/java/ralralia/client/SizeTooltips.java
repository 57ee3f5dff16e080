/*
 * Adds at most one gray translated tooltip line to an item stack, chosen by keyFor from the item
 * and the local player's size state. The dye and mushroom keys depend only on the synced
 * dye-resizing setting, and every other key needs a tiny local player. When keyFor returns null,
 * the list is left unchanged.
 */
package ralralia.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.SyncedSettings;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Small inventory tooltip additions for size-state items Ralralia repurposes. */
public final class SizeTooltips {
    private SizeTooltips() {}

    public static void add(ItemStack stack, List<Component> lines) {
        if (stack == null || stack.isEmpty() || lines == null) return;
        String key = keyFor(stack);
        if (key != null) lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    private static String keyFor(ItemStack stack) {
        RalraliaConfig config = RalraliaConfig.INSTANCE;
        // This check runs before the player lookup, so the shrink and grow hints appear even when
        // no player is loaded.
        if (SyncedSettings.dyeResizing()) {
            if (stack.is(Items.CYAN_DYE) || stack.is(Items.RED_MUSHROOM)) {
                return "ralralia.tooltip.shrink";
            }
            if (stack.is(Items.PURPLE_DYE) || stack.is(Items.BROWN_MUSHROOM)) {
                return "ralralia.tooltip.grow";
            }
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return null;
        IResizeableEntity sized = (IResizeableEntity) player;
        if (!sized.isTiny()) return null;

        if (stack.is(Items.PAPER)) return "ralralia.tooltip.glide";
        if (stack.is(Items.LILY_PAD)) return "ralralia.tooltip.raft";
        if (stack.is(Items.SLIME_BALL)) return "ralralia.tooltip.climb";
        if (stack.is(Items.STRING)) return "ralralia.tooltip.rope";
        // The rod hint needs grappling on and a multiplier at or below grappleMaxSize; for
        // example, a cap of 0.5 hides it at 0.6.
        if (stack.is(Items.FISHING_ROD)) {
            boolean hooks = config.general.fishingRodGrapple
                    && sized.getSizeMultiplier() <= config.general.grappleMaxSize;
            return hooks ? "ralralia.tooltip.grapple" : null;
        }
        // This check runs last, so each named item's key above takes priority over the pointy key.
        if (RalraliaEnvoy.isItemPointy(stack)) return "ralralia.tooltip.pointy";
        return null;
    }
}
