// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.BlockCommands;
import net.minecraft.server.commands.EntityCommands;
import net.minecraft.server.commands.ExecuteCommand;
import net.minecraft.server.commands.PlayerCommands;
import net.minecraft.server.commands.WorldCommands;
import net.minecraft.world.level.GameRules;

public class Commands {
    /** Which server kinds a command is registered for. */
    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * The vanilla commands the stand-in keeps: /gamerule (a rule with no key here keeps its boolean or
     * integer plainly), and those the showcase runs (see the files in net.minecraft.server.commands).
     */
    public Commands() {
        // Any word is taken as the rule name here, and both a boolean and an integer value parse
        // for it. A name missing from GameRules.KEYS is stored as a plain value. In Minecraft,
        // each rule is its own literal that takes only its own value type, so an unknown name
        // fails to parse.
        dispatcher.register(literal("gamerule").requires(source -> source.hasPermission(2))
                .then(argument("rule", StringArgumentType.word()).then(argument("value", BoolArgumentType.bool()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "rule");
                    GameRules.Key<GameRules.BooleanValue> key = GameRules.KEYS.get(name);
                    boolean value = BoolArgumentType.getBool(ctx, "value");
                    if (key == null) ctx.getSource().getLevel().getGameRules().setPlainValue(name, value);
                    else ctx.getSource().getLevel().getGameRules().getRule(key).set(value);
                    ctx.getSource().sendSuccess(() -> Component.literal("Gamerule " + name + " is now set to: " + value), true);
                    return 1;
                })).then(argument("number", IntegerArgumentType.integer()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "rule");
                    int value = IntegerArgumentType.getInteger(ctx, "number");
                    if (GameRules.KEYS.containsKey(name)) throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'");
                    ctx.getSource().getLevel().getGameRules().setPlainValue(name, value);
                    ctx.getSource().sendSuccess(() -> Component.literal("Gamerule " + name + " is now set to: " + value), true);
                    return value;
                }))));
        ExecuteCommand.register(dispatcher);
        BlockCommands.register(dispatcher);
        EntityCommands.register(dispatcher);
        PlayerCommands.register(dispatcher);
        WorldCommands.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command typed with or without its slash; a syntax error is told to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
