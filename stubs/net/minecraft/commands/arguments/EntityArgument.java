// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Entity targets: a player's name, or a selector (@s, @e, @a) with tag= and type= options (tag=!
 * and type=! for those without). Selectors are resolved when the command runs.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity e : context.getArgument(name, Selector.class).find(context.getSource())) if (e instanceof ServerPlayer p) found.add(p);
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.size() != 1 || !(found.iterator().next() instanceof ServerPlayer player)) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (!word.startsWith("@")) return new Selector(source -> source.getServer().getPlayerList().getPlayers().stream()
                .filter(p -> p.getName().getString().equals(word)).map(p -> (Entity) p).toList());
        if (word.length() < 2) throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        char kind = word.charAt(1);
        Predicate<Entity> filter = e -> e.isAlive();
        if (word.length() > 2) {
            if (word.charAt(2) != '[' || !word.endsWith("]")) throw new CommandSyntaxException("Expected end of options");
            for (String option : word.substring(3, word.length() - 1).split(",")) {
                String[] kv = option.split("=", 2);
                if (kv.length != 2) throw new CommandSyntaxException("Expected value for option '" + kv[0] + "'");
                boolean not = kv[1].startsWith("!");
                String value = not ? kv[1].substring(1) : kv[1];
                switch (kv[0]) {
                    case "tag" -> filter = filter.and(e -> e.entityTags().contains(value) != not);
                    case "type" -> {
                        String id = value.contains(":") ? value : "minecraft:" + value;
                        filter = filter.and(e -> EntityType.getKey(e.getType()).toString().equals(id) != not);
                    }
                    default -> throw new CommandSyntaxException("Unknown option '" + kv[0] + "'");
                }
            }
        }
        Predicate<Entity> test = filter;
        // Only the @s, @e and @a kinds and the tag and type options are known here. Minecraft also
        // takes @p, @r and many other options.
        return switch (kind) {
            case 's' -> new Selector(source -> source.getEntity() != null && test.test(source.getEntity())
                    ? List.of(source.getEntity()) : List.of());
            // Searches only the source's level. Minecraft's @e with no position options searches
            // every loaded level.
            case 'e' -> new Selector(source -> pick(source.getLevel().getEntities().getAll(), test));
            // Keeps only living players, because of the isAlive filter, and only those in the
            // source's level. Minecraft's @a also gives dead players and takes them from every
            // level.
            case 'a' -> new Selector(source -> pick(source.getLevel().getEntities().getAll(), test.and(e -> e instanceof Player)));
            default -> throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        };
    }

    private static List<Entity> pick(Iterable<Entity> all, Predicate<Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : all) {
            if (test.test(e)) out.add(e);
        }
        return out;
    }

    /** A parsed target, found when the command runs. */
    public record Selector(Finder finder) {
        public Collection<? extends Entity> find(CommandSourceStack source) {
            return finder.find(source);
        }
    }

    public interface Finder {
        Collection<? extends Entity> find(CommandSourceStack source);
    }
}
