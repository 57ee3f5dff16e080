// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.Gui;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/** /gamemode, /give, /item replace entity, /clear, /title, /recipe give and /advancement grant. */
public final class PlayerCommands {
    private PlayerCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("gamemode").requires(source -> source.hasPermission(2))
                .then(Commands.argument("gamemode", StringArgumentType.word())
                        .executes(ctx -> gameMode(ctx, List.of(ctx.getSource().getPlayerOrException())))
                        .then(Commands.argument("target", EntityArgument.players())
                                .executes(ctx -> gameMode(ctx, EntityArgument.getPlayers(ctx, "target"))))));
        dispatcher.register(Commands.literal("give").requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players()).then(Commands.argument("item", StringArgumentType.word())
                        .executes(ctx -> give(ctx, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
        dispatcher.register(Commands.literal("item").requires(source -> source.hasPermission(2))
                .then(Commands.literal("replace").then(Commands.literal("entity").then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("slot", StringArgumentType.word()).then(Commands.literal("with")
                                .then(Commands.argument("item", StringArgumentType.word())
                                        .executes(ctx -> replaceItem(ctx, 1))
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 99))
                                                .executes(ctx -> replaceItem(ctx, IntegerArgumentType.getInteger(ctx, "count")))))))))));
        dispatcher.register(Commands.literal("clear").requires(source -> source.hasPermission(2))
                .executes(ctx -> clear(ctx.getSource(), List.of(ctx.getSource().getPlayerOrException())))
                .then(Commands.argument("targets", EntityArgument.players())
                        .executes(ctx -> clear(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets")))));
        dispatcher.register(Commands.literal("title").requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.literal("title").then(Commands.argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> title(ctx, "title", text(ctx)))))
                        .then(Commands.literal("subtitle").then(Commands.argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> title(ctx, "subtitle", text(ctx)))))
                        .then(Commands.literal("actionbar").then(Commands.argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> title(ctx, "actionbar", text(ctx)))))
                        .then(Commands.literal("times").then(Commands.argument("fadeIn", IntegerArgumentType.integer(0))
                                .then(Commands.argument("stay", IntegerArgumentType.integer(0)).then(Commands.argument("fadeOut", IntegerArgumentType.integer(0))
                                        .executes(ctx -> title(ctx, "times", null))))))));
        dispatcher.register(Commands.literal("recipe").requires(source -> source.hasPermission(2))
                .then(Commands.literal("give").then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("recipe", StringArgumentType.word()).executes(PlayerCommands::recipes)))));
        dispatcher.register(Commands.literal("advancement").requires(source -> source.hasPermission(2))
                .then(Commands.literal("grant").then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.literal("everything").executes(PlayerCommands::grant)))));
    }

    private static int gameMode(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "gamemode");
        GameType type;
        try {
            type = GameType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Unknown game mode: " + name);
        }
        String mode = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).toLowerCase(Locale.ROOT) + " Mode";
        int changed = 0;
        for (ServerPlayer player : players) {
            if (!player.setGameMode(type)) continue;
            changed++;
            // The client learns the new mode, as from the game's game-event packet.
            boolean instabuild = player.getAbilities().instabuild, mayBuild = player.getAbilities().mayBuild;
            if (player.connection != null) player.connection.sendToClient(() -> {
                Player client = player.connection.clientPlayer();
                if (client == null) return;
                client.getAbilities().instabuild = instabuild;
                client.getAbilities().mayBuild = mayBuild;
            });
            ctx.getSource().sendSuccess(() -> Component.literal(player == ctx.getSource().getEntity()
                    ? "Set own game mode to " + mode : "Set " + player.getName().getString() + "'s game mode to " + mode), true);
        }
        return changed;
    }

    private static String id(Item item) {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }

    /** The count in stacks of at most 64, each into an empty slot of the inventory, or dropped at the feet when it is full. */
    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        Item item = Lookup.item(StringArgumentType.getString(ctx, "item"));
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer player : players) {
            // Each stack here holds at most 64, whatever the item. The game instead splits by the
            // item's own maximum stack size (16 for ender pearls, 1 for swords) and rejects a
            // count above 100 of those stacks. This stub sets no upper limit.
            for (int left = count; left > 0; left -= 64) {
                ItemStack stack = new ItemStack(item, Math.min(left, 64));
                List<ItemStack> items = player.getInventory().items();
                int free = 0;
                while (free < items.size() && !items.get(free).isEmpty()) free++;
                if (free < items.size()) items.set(free, stack);
                else if (!player.getInventory().add(stack)) player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
            }
        }
        // The message names the item by its registry id in brackets, where the game shows the
        // item's display name.
        String what = count + " [" + id(item) + "]";
        ctx.getSource().sendSuccess(() -> Component.literal(players.size() == 1
                ? "Gave " + what + " to " + players.iterator().next().getName().getString()
                : "Gave " + what + " to " + players.size() + " players"), true);
        return players.size();
    }

    /** weapon(.mainhand), weapon.offhand and armor.* are equipment; hotbar.0-8 and inventory.0-26 are a player's inventory slots. */
    private static int replaceItem(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        String slot = StringArgumentType.getString(ctx, "slot");
        Item item = Lookup.item(StringArgumentType.getString(ctx, "item"));
        // Only these equipment names and the hotbar and inventory slots are known here; any other
        // slot is rejected. The game also accepts container, ender chest, horse and other slot
        // names.
        EquipmentSlot equipment = switch (slot) {
            case "weapon", "weapon.mainhand" -> EquipmentSlot.MAINHAND;
            case "weapon.offhand" -> EquipmentSlot.OFFHAND;
            case "armor.head" -> EquipmentSlot.HEAD;
            case "armor.chest" -> EquipmentSlot.CHEST;
            case "armor.legs" -> EquipmentSlot.LEGS;
            case "armor.feet" -> EquipmentSlot.FEET;
            default -> null;
        };
        int index = equipment != null ? -1 : inventoryIndex(slot);
        int replaced = 0;
        Entity last = null;
        for (Entity entity : EntityArgument.getEntities(ctx, "targets")) {
            ItemStack stack = new ItemStack(item, count);
            if (equipment != null && entity instanceof LivingEntity living) {
                living.setItemSlot(equipment, stack);
            } else if (index >= 0 && entity instanceof Player player) {
                List<ItemStack> items = player.getInventory().items();
                while (items.size() <= index) items.add(ItemStack.EMPTY);
                items.set(index, stack);
            } else {
                continue;
            }
            replaced++;
            last = entity;
        }
        if (replaced == 0) throw new CommandSyntaxException("No targets accepted item into slot " + slot);
        String on = replaced == 1 ? last.getDisplayName().getString() : replaced + " entities";
        ctx.getSource().sendSuccess(() -> Component.literal("Replaced a slot on " + on + " with " + count + " [" + id(item) + "]"), true);
        return replaced;
    }

    private static int inventoryIndex(String slot) throws CommandSyntaxException {
        try {
            if (slot.startsWith("hotbar.")) {
                int n = Integer.parseInt(slot.substring(7));
                if (n >= 0 && n < 9) return n;
            } else if (slot.startsWith("inventory.")) {
                int n = Integer.parseInt(slot.substring(10));
                if (n >= 0 && n < Inventory.SIZE - 9) return 9 + n;
            }
        } catch (NumberFormatException ignored) {
            // An unknown slot, told below.
        }
        throw new CommandSyntaxException("Unknown slot '" + slot + "'");
    }

    /** Empties every inventory slot and equipment slot. */
    private static int clear(CommandSourceStack source, Collection<ServerPlayer> players) throws CommandSyntaxException {
        int removed = 0;
        for (ServerPlayer player : players) {
            for (ItemStack stack : player.getInventory().items()) if (!stack.isEmpty()) removed += stack.getCount();
            player.getInventory().items().clear();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.isEmpty()) continue;
                removed += stack.getCount();
                player.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        String who = players.size() == 1 ? "player " + players.iterator().next().getName().getString() : players.size() + " players";
        if (removed == 0) throw new CommandSyntaxException("No items were found on " + who);
        int count = removed;
        source.sendSuccess(() -> Component.literal("Removed " + count + " item(s) from " + who), true);
        return count;
    }

    /** A text component as typed: a quoted string, a {"text":...} object, or else the words as they stand. */
    private static Component text(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String typed = StringArgumentType.getString(ctx, "text").strip();
        if (!typed.startsWith("\"") && !typed.startsWith("{")) return Component.literal(typed);
        try {
            JsonElement json = JsonParser.parseString(typed);
            if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
            // Only the "text" key of an object is kept, so colour and other formatting are
            // dropped. An object without "text", such as a translate component, fails here, though
            // the game accepts it.
            if (json.isJsonObject() && json.getAsJsonObject().has("text")) return Component.literal(json.getAsJsonObject().get("text").getAsString());
        } catch (JsonParseException | IllegalStateException e) {
            // Told below.
        }
        throw new CommandSyntaxException("Invalid chat component: " + typed);
    }

    /** Each target's client shows the title, the line under it, or the action-bar text, or takes the new times. */
    private static int title(CommandContext<CommandSourceStack> ctx, String what, Component text) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "targets");
        int fadeIn = what.equals("times") ? IntegerArgumentType.getInteger(ctx, "fadeIn") : 0;
        int stay = what.equals("times") ? IntegerArgumentType.getInteger(ctx, "stay") : 0;
        int fadeOut = what.equals("times") ? IntegerArgumentType.getInteger(ctx, "fadeOut") : 0;
        for (ServerPlayer player : players) {
            if (what.equals("actionbar")) {
                player.sendSystemMessage(text, true);
                continue;
            }
            if (player.connection == null) continue;
            player.connection.sendToClient(() -> {
                Gui gui = player.connection.clientGui();
                switch (what) {
                    case "title" -> gui.setTitle(text);
                    case "subtitle" -> gui.setSubtitle(text);
                    default -> gui.setTimes(fadeIn, stay, fadeOut);
                }
            });
        }
        String who = players.size() == 1 ? players.iterator().next().getName().getString() : players.size() + " players";
        String done = switch (what) {
            case "times" -> "Changed title display times for " + who;
            case "actionbar" -> "Showing new actionbar title for " + who;
            default -> "Showing new " + what + " for " + who;
        };
        ctx.getSource().sendSuccess(() -> Component.literal(done), true);
        return players.size();
    }

    /** No recipes are kept here, so there is none to unlock; the command is only acknowledged. */
    private static int recipes(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "targets");
        // Nothing is learned, yet success is reported and 0 is returned. The game reports a
        // failure when a recipe give teaches no new recipes.
        ctx.getSource().sendSuccess(() -> Component.literal("Unlocked 0 recipes for " + players.size() + (players.size() == 1 ? " player" : " players")
                + " (no recipes are kept here)"), true);
        return 0;
    }

    /** Meets every criterion of every advancement for each target. */
    private static int grant(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "targets");
        Collection<AdvancementHolder> advancements = ctx.getSource().getServer().getAdvancements().getAllAdvancements();
        int granted = 0;
        for (ServerPlayer player : players) {
            for (AdvancementHolder advancement : advancements) {
                boolean wasDone = player.getAdvancements().isDone(advancement);
                for (String criterion : advancement.criteria()) player.getAdvancements().award(advancement, criterion);
                if (!wasDone && player.getAdvancements().isDone(advancement)) granted++;
            }
        }
        int count = granted;
        String who = players.size() == 1 ? players.iterator().next().getName().getString() : players.size() + " players";
        // A count of 0 still reports success here. The game fails the command when no advancement
        // was newly granted.
        ctx.getSource().sendSuccess(() -> Component.literal("Granted " + count + " advancement(s) to " + who), true);
        return count;
    }
}
