// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** A block position: three whole-number coordinates, ~ relative to where the command runs. */
public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The whole level is loaded here: a position is fine when it lies within the build height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, WorldCoordinates.class).getBlockPos(context.getSource());
        Level level = context.getSource().getLevel();
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMinBuildHeight() + level.getHeight()) {
            throw new CommandSyntaxException("That position is out of this world");
        }
        return pos;
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parse(reader, true);
    }
}
