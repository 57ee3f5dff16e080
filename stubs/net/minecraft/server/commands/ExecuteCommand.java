// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.world.entity.Entity;

/**
 * /execute with the parts "as <targets>", "at <targets>" and "run <command>", in any order and number:
 * each "as" and "at" turns every source into one per target found from it, and "run" runs the command
 * once for each.
 */
public final class ExecuteCommand {
    private ExecuteCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("execute").requires(source -> source.hasPermission(2))
                .then(Commands.argument("parts", StringArgumentType.greedyString()).executes(ctx -> {
                    StringReader reader = new StringReader(StringArgumentType.getString(ctx, "parts"));
                    List<CommandSourceStack> sources = List.of(ctx.getSource());
                    while (reader.canRead()) {
                        String part = reader.readUnquotedString();
                        if (part.equals("run")) {
                            reader.skipWhitespace();
                            String command = reader.getRemaining();
                            int result = 0;
                            for (CommandSourceStack source : sources) result += dispatcher.execute(command, source);
                            return result;
                        }
                        if (!part.equals("as") && !part.equals("at")) throw new CommandSyntaxException("Unknown or incomplete command: execute " + part);
                        reader.skipWhitespace();
                        EntityArgument.Selector selector = EntityArgument.entities().parse(reader);
                        reader.skipWhitespace();
                        List<CommandSourceStack> next = new ArrayList<>();
                        for (CommandSourceStack source : sources) {
                            for (Entity entity : selector.find(source)) {
                                next.add(part.equals("as") ? source.withEntity(entity) : source.withPosition(entity.position()));
                            }
                        }
                        sources = next;
                    }
                    // Without "run", the command only counts the sources it came to.
                    return sources.size();
                })));
    }
}
