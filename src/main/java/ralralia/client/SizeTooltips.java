package ralralia.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;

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
        // Null arguments and empty stacks add nothing.
        if (stack == null || stack.m_41619_() || lines == null) return;
        String key = keyFor(stack);
        if (key != null) lines.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
    }

    private static String keyFor(ItemStack stack) {
        RalraliaConfig config = RalraliaConfig.INSTANCE;
        // Dye-resizing items are checked before the tiny check, so their tooltips show at any
        // size.
        if (config.general.enableDyeResizing) {
            if (stack.m_150930_(Items.f_42492_) || stack.m_150930_(Items.f_41953_)) {
                return "ralralia.tooltip.shrink";
            }
            if (stack.m_150930_(Items.f_42493_) || stack.m_150930_(Items.f_41952_)) {
                return "ralralia.tooltip.grow";
            }
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player only the dye tooltips can appear.
        if (player == null) return null;
        IResizeableEntity sized = (IResizeableEntity) player;
        if (!sized.isTiny()) return null;

        if (stack.m_150930_(Items.f_42516_)) return "ralralia.tooltip.glide";
        if (stack.m_150930_(Items.f_42094_)) return "ralralia.tooltip.raft";
        if (stack.m_150930_(Items.f_42518_)) return "ralralia.tooltip.climb";
        if (stack.m_150930_(Items.f_42401_)) return "ralralia.tooltip.rope";
        if (stack.m_150930_(Items.f_42523_)) {
            // The rod shows the grapple line only when grappling is enabled and the size is at
            // most grappleMaxSize. Otherwise it gets no line at all, not the pointy one.
            boolean hooks = config.general.fishingRodGrapple
                    && sized.getSizeMultiplier() <= config.general.grappleMaxSize;
            return hooks ? "ralralia.tooltip.grapple" : null;
        }
        if (RalraliaEnvoy.isItemPointy(stack)) return "ralralia.tooltip.pointy";
        return null;
    }
}
