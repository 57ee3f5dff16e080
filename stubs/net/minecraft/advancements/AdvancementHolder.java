// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** An advancement read from data: its id, its title, its criteria and whether chat hears of it. */
public record AdvancementHolder(Identifier id, Component title, Set<String> criteria, boolean announceToChat) {
}
