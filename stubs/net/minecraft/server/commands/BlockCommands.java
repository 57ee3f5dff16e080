// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** /setblock and /fill: blocks by id, with [property=value] for the properties the stand-in keeps. */
public final class BlockCommands {
    private BlockCommands() {
    }

    /**
     * The only mode is fill's keep here, while the game also has setblock keep and destroy and
     * fill hollow, outline, destroy and replace with a filter.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setblock").requires(source -> source.hasPermission(2))
                .then(Commands.argument("pos", BlockPosArgument.blockPos()).then(Commands.argument("block", StringArgumentType.word())
                        .executes(BlockCommands::setBlock))));
        dispatcher.register(Commands.literal("fill").requires(source -> source.hasPermission(2))
                .then(Commands.argument("from", BlockPosArgument.blockPos()).then(Commands.argument("to", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", StringArgumentType.word())
                                .executes(ctx -> fill(ctx, false))
                                .then(Commands.literal("keep").executes(ctx -> fill(ctx, true)))))));
    }

    private static int setBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        BlockState state = parseState(StringArgumentType.getString(ctx, "block"));
        if (!place(ctx.getSource().getLevel(), pos, state, false)) throw new CommandSyntaxException("Could not set the block");
        ctx.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> ctx, boolean keep) throws CommandSyntaxException {
        BlockPos a = BlockPosArgument.getLoadedBlockPos(ctx, "from");
        BlockPos b = BlockPosArgument.getLoadedBlockPos(ctx, "to");
        BlockState state = parseState(StringArgumentType.getString(ctx, "block"));
        int x0 = Math.min(a.getX(), b.getX()), y0 = Math.min(a.getY(), b.getY()), z0 = Math.min(a.getZ(), b.getZ());
        int x1 = Math.max(a.getX(), b.getX()), y1 = Math.max(a.getY(), b.getY()), z1 = Math.max(a.getZ(), b.getZ());
        ServerLevel level = ctx.getSource().getLevel();
        int changed = 0;
        // No volume cap here, unlike the game, which rejects areas larger than the
        // commandModificationBlockLimit rule (32768 blocks by default).
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    if (place(level, new BlockPos(x, y, z), state, keep)) changed++;
                }
        if (changed == 0) throw new CommandSyntaxException("No blocks were filled");
        int count = changed;
        ctx.getSource().sendSuccess(() -> Component.literal("Successfully filled " + count + " block(s)"), true);
        return count;
    }

    /** Sets the block unless it is already that state, or (keep) something other than air is there. */
    private static boolean place(ServerLevel level, BlockPos pos, BlockState state, boolean keep) {
        BlockState old = level.getBlockState(pos);
        if (old.equals(state) || keep && !old.isAir()) return false;
        return level.setBlock(pos, state, 3);
    }

    /**
     * "minecraft:campfire[lit=true]": the block's default state, with the values of the properties it has
     * here, as the game reads them: true or false, or a whole number in the property's range. Properties the
     * stand-in does not keep (facing, face, ...) are read over and left out.
     */
    static BlockState parseState(String text) throws CommandSyntaxException {
        int open = text.indexOf('[');
        BlockState state = Lookup.block(open < 0 ? text : text.substring(0, open)).defaultBlockState();
        if (open < 0) return state;
        if (!text.endsWith("]")) throw new CommandSyntaxException("Expected closing ] for block state properties");
        String inside = text.substring(open + 1, text.length() - 1);
        if (inside.isEmpty()) return state;
        // A property name the block lacks, or one given twice, passes silently here (the last
        // value wins), while the game rejects both.
        for (String pair : inside.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length != 2) throw new CommandSyntaxException("Expected value for property '" + kv[0] + "' on block " + text);
            for (Property<?> property : properties()) {
                if (!property.getName().equals(kv[0]) || !state.hasProperty(property)) continue;
                if (property instanceof BooleanProperty bool) {
                    if (!kv[1].equals("true") && !kv[1].equals("false")) {
                        throw new CommandSyntaxException("Block " + text + " does not accept '" + kv[1] + "' for " + kv[0] + " property");
                    }
                    state = state.setValue(bool, Boolean.parseBoolean(kv[1]));
                } else if (property instanceof IntegerProperty number) {
                    Integer value = number.getValue(kv[1]).orElseThrow(() ->
                            new CommandSyntaxException("Block " + text + " does not accept '" + kv[1] + "' for " + kv[0] + " property"));
                    state = state.setValue(number, value);
                }
            }
        }
        return state;
    }

    /** Every property the stand-in names in BlockStateProperties. */
    private static Iterable<Property<?>> properties() {
        java.util.List<Property<?>> out = new java.util.ArrayList<>();
        for (Field field : BlockStateProperties.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !Property.class.isAssignableFrom(field.getType())) continue;
            try {
                out.add((Property<?>) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }
}
