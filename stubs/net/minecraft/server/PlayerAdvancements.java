// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** The criteria a player has met; an advancement is done once all of its criteria are. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, Set<String>> met = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) return false;
        boolean wasDone = isDone(advancement);
        if (!met.computeIfAbsent(advancement.id(), k -> new HashSet<>()).add(criterion)) return false;
        if (!wasDone && isDone(advancement) && advancement.announceToChat() && announces()) {
            player.sendSystemMessage(Component.translatable("chat.type.advancement.task", player.getName(), advancement.title()));
        }
        return true;
    }

    /** Chat hears of advancements unless /gamerule announceAdvancements turned that off. */
    private boolean announces() {
        return !Boolean.FALSE.equals(player.level().getGameRules().getPlainValue("announceAdvancements"));
    }

    public boolean isDone(AdvancementHolder advancement) {
        return met.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.criteria());
    }
}
