// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Three coordinates as typed: each a number, or ~ with an optional offset from the position the command
 * runs at. A whole number typed for x or z of a position means the middle of that block.
 */
public record WorldCoordinates(Part x, Part y, Part z) {
    /** One coordinate: relative to the source (~) or not, and the number typed. */
    public record Part(boolean relative, double value, boolean whole) {
        double resolve(double base, boolean centre) {
            if (relative) return base + value;
            return centre && whole ? value + 0.5 : value;
        }
    }

    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return new Vec3(x.resolve(at.x, true), y.resolve(at.y, false), z.resolve(at.z, true));
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return BlockPos.containing(x.resolve(at.x, false), y.resolve(at.y, false), z.resolve(at.z, false));
    }

    /** Reads three space-separated coordinates; block positions take whole numbers only. */
    static WorldCoordinates parse(StringReader reader, boolean blocks) throws CommandSyntaxException {
        Part x = part(reader, blocks);
        space(reader);
        Part y = part(reader, blocks);
        space(reader);
        return new WorldCoordinates(x, y, part(reader, blocks));
    }

    private static void space(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        reader.skip();
    }

    private static Part part(StringReader reader, boolean blocks) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.startsWith("^")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Local coordinates are not kept here: " + word);
        }
        boolean relative = word.startsWith("~");
        String number = relative ? word.substring(1) : word;
        if (relative && number.isEmpty()) return new Part(true, 0.0, true);
        try {
            if (blocks && !relative) return new Part(false, Integer.parseInt(number), true);
            return new Part(relative, Double.parseDouble(number), !number.contains("."));
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException((blocks ? "Expected integer" : "Expected double") + " but found '" + word + "'");
        }
    }
}
