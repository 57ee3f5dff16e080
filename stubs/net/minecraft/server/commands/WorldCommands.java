// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** /time set, /weather clear and /tick rate: the level's and the server's plain state. */
public final class WorldCommands {
    /** How long clear weather lasts when no duration is given: five minutes. */
    private static final int DEFAULT_CLEAR_TICKS = 6000;

    private WorldCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("time").requires(source -> source.hasPermission(2))
                .then(Commands.literal("set").then(Commands.argument("time", StringArgumentType.word()).executes(WorldCommands::setTime))));
        dispatcher.register(Commands.literal("weather").requires(source -> source.hasPermission(2))
                .then(Commands.literal("clear")
                        .executes(ctx -> clearWeather(ctx.getSource(), DEFAULT_CLEAR_TICKS))
                        .then(Commands.argument("duration", StringArgumentType.word())
                                .executes(ctx -> clearWeather(ctx.getSource(), ticks(StringArgumentType.getString(ctx, "duration")))))));
        dispatcher.register(Commands.literal("tick").requires(source -> source.hasPermission(3))
                .then(Commands.literal("rate").then(Commands.argument("rate", FloatArgumentType.floatArg(1.0F, 10000.0F)).executes(ctx -> {
                    float rate = FloatArgumentType.getFloat(ctx, "rate");
                    ctx.getSource().getServer().tickRateManager().setTickRate(rate);
                    ctx.getSource().sendSuccess(() -> Component.literal("Set the target tick rate to " + rate + " per second"), true);
                    return (int) rate;
                }))));
    }

    /** noon, or a time in ticks. */
    private static int setTime(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String typed = StringArgumentType.getString(ctx, "time");
        // Only noon and a plain tick count are taken. The game also knows day, night and midnight,
        // and counts with a d, s or t unit such as 1d; all of these fail here.
        int time = typed.equals("noon") ? 6000 : ticks(typed);
        ServerLevel level = ctx.getSource().getLevel();
        level.setDayTime(time);
        ctx.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time;
    }

    private static int clearWeather(CommandSourceStack source, int ticks) {
        source.getLevel().setWeatherParameters(ticks, 0, false, false);
        source.sendSuccess(() -> Component.literal("Set the weather to clear"), true);
        return ticks;
    }

    /** A time as commands type it: a number of ticks. */
    private static int ticks(String typed) throws CommandSyntaxException {
        try {
            float value = Float.parseFloat(typed);
            if (value < 0) throw new CommandSyntaxException("Tick count must not be negative, found " + typed);
            return Math.round(value);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid time: " + typed);
        }
    }
}
