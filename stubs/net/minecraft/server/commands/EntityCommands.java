// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** /summon, /kill, /tp and /effect. */
public final class EntityCommands {
    private EntityCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The position is required here, while the game's /summon falls back to the source's
        // position when it is left out.
        dispatcher.register(Commands.literal("summon").requires(source -> source.hasPermission(2))
                .then(Commands.argument("entity", StringArgumentType.word())
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(ctx -> summon(ctx, Vec3Argument.getVec3(ctx, "pos"), null))
                                .then(Commands.argument("nbt", Snbt.compound())
                                        .executes(ctx -> summon(ctx, Vec3Argument.getVec3(ctx, "pos"), Snbt.getCompound(ctx, "nbt")))))));
        // Targets are required here, while the game's /kill with no targets kills the source's own
        // entity.
        dispatcher.register(Commands.literal("kill").requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .executes(ctx -> kill(ctx.getSource(), EntityArgument.getEntities(ctx, "targets")))));
        // Only coordinates are taken here, while the game's /tp also accepts a destination entity
        // and rotation or facing arguments.
        dispatcher.register(Commands.literal("tp").requires(source -> source.hasPermission(2))
                .then(Commands.argument("location", Vec3Argument.vec3())
                        .executes(ctx -> teleport(ctx.getSource(), self(ctx.getSource()), Vec3Argument.getVec3(ctx, "location"))))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("location", Vec3Argument.vec3())
                                .executes(ctx -> teleport(ctx.getSource(), EntityArgument.getEntities(ctx, "targets"), Vec3Argument.getVec3(ctx, "location"))))));
        // Only give with a duration and clear of every effect are offered here, while the game
        // also accepts an omitted or infinite duration and clearing one named effect.
        dispatcher.register(Commands.literal("effect").requires(source -> source.hasPermission(2))
                .then(Commands.literal("clear").then(Commands.argument("targets", EntityArgument.entities())
                        .executes(ctx -> clearEffects(ctx.getSource(), EntityArgument.getEntities(ctx, "targets")))))
                .then(Commands.literal("give").then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("effect", StringArgumentType.word())
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                        .executes(ctx -> giveEffect(ctx, seconds(ctx), 0))
                                        .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255))
                                                .executes(ctx -> giveEffect(ctx, seconds(ctx), amplifier(ctx)))
                                                // No particles are drawn here, so hiding them changes nothing.
                                                .then(Commands.argument("hideParticles", BoolArgumentType.bool())
                                                        .executes(ctx -> giveEffect(ctx, seconds(ctx), amplifier(ctx))))))))));
    }

    private static int seconds(CommandContext<CommandSourceStack> ctx) {
        return IntegerArgumentType.getInteger(ctx, "seconds");
    }

    private static int amplifier(CommandContext<CommandSourceStack> ctx) {
        return IntegerArgumentType.getInteger(ctx, "amplifier");
    }

    private static Collection<Entity> self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getEntity() == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return List.of(source.getEntity());
    }

    /** A new entity of the type at the position, with the data typed for it, added to the level. */
    private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 pos, Snbt.Compound nbt) throws CommandSyntaxException {
        EntityType<?> type = Lookup.entityType(StringArgumentType.getString(ctx, "entity"));
        ServerLevel level = ctx.getSource().getLevel();
        Entity entity = type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        entity.setPos(pos.x, pos.y, pos.z);
        if (nbt != null) applyData(entity, nbt);
        // The entity is added as it is here, unlike the game, which finalizes a mob's spawn
        // (equipment, variants) when no data is typed and fails if the entity cannot be added.
        level.addFreshEntity(entity);
        ctx.getSource().sendSuccess(() -> Component.literal("Summoned new " + entity.getDisplayName().getString()), true);
        return 1;
    }

    /**
     * The keys the showcase types: NoAI, Silent, Tags, Rotation, and an item entity's Item, PickupDelay and Motion;
     * and a creeper's ignited, which the start may type.
     */
    private static void applyData(Entity entity, Snbt.Compound nbt) {
        if (entity instanceof Mob mob && nbt.flag("NoAI")) mob.setNoAi(true);
        if (entity instanceof Creeper creeper && nbt.flag("ignited")) creeper.ignite();
        if (nbt.flag("Silent")) entity.setSilent(true);
        if (nbt.get("Tags") instanceof List<?> tags) for (Object tag : tags) entity.addTag(String.valueOf(tag));
        if (nbt.get("Rotation") instanceof List<?> r && r.size() == 2 && r.get(0) instanceof Number yaw && r.get(1) instanceof Number pitch) {
            entity.setYRot(yaw.floatValue());
            entity.setXRot(pitch.floatValue());
        }
        if (nbt.get("Motion") instanceof List<?> m && m.size() == 3 && m.get(0) instanceof Number x && m.get(1) instanceof Number y && m.get(2) instanceof Number z) {
            entity.setDeltaMovement(x.doubleValue(), y.doubleValue(), z.doubleValue());
        }
        if (entity instanceof ItemEntity item) {
            if (nbt.get("Item") instanceof Map<?, ?> stack && stack.get("id") instanceof String id) {
                int count = stack.get("count") instanceof Number n ? n.intValue() : 1;
                try {
                    item.setItem(new ItemStack(Lookup.item(id), count));
                } catch (CommandSyntaxException unknown) {
                    // An item the stand-in lacks leaves the entity empty.
                }
            }
            if (nbt.get("PickupDelay") instanceof Number delay) item.setPickUpDelay(delay.intValue());
        }
    }

    /** Living bodies die (and drop their loot) as from any killing blow; other entities are removed. */
    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living) {
                if (living.isDeadOrDying()) continue;
                // The game instead hurts a living target with the genericKill damage source for
                // the largest float, while here health is set to zero and die runs with generic
                // damage.
                living.setHealth(0.0F);
                living.die(source.getLevel().damageSources().generic());
            } else {
                entity.remove(Entity.RemovalReason.KILLED);
            }
        }
        source.sendSuccess(() -> Component.literal(targets.size() == 1
                ? "Killed " + targets.iterator().next().getDisplayName().getString()
                : "Killed " + targets.size() + " entities"), true);
        return targets.size();
    }

    /** Moves each target there; a player's client moves with it. */
    private static int teleport(CommandSourceStack source, Collection<? extends Entity> targets, Vec3 to) {
        for (Entity entity : targets) {
            if (entity instanceof ServerPlayer player && player.connection != null) {
                player.connection.teleport(to.x, to.y, to.z, player.getYRot(), player.getXRot());
            } else {
                entity.setPos(to.x, to.y, to.z);
            }
            entity.fallDistance = 0.0;
        }
        String where = String.format(Locale.ROOT, "%.2f, %.2f, %.2f", to.x, to.y, to.z);
        source.sendSuccess(() -> Component.literal(targets.size() == 1
                ? "Teleported " + targets.iterator().next().getDisplayName().getString() + " to " + where
                : "Teleported " + targets.size() + " entities to " + where), true);
        return targets.size();
    }

    private static int giveEffect(CommandContext<CommandSourceStack> ctx, int seconds, int amplifier) throws CommandSyntaxException {
        Holder<MobEffect> effect = Lookup.effect(StringArgumentType.getString(ctx, "effect"));
        List<LivingEntity> given = new ArrayList<>();
        for (Entity entity : EntityArgument.getEntities(ctx, "targets")) {
            // Duration is always seconds times 20 here, so 30 gives 600 ticks, while the game
            // keeps the bare seconds for instant effects.
            if (entity instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier))) given.add(living);
        }
        if (given.isEmpty()) throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        String name = StringArgumentType.getString(ctx, "effect");
        ctx.getSource().sendSuccess(() -> Component.literal(given.size() == 1
                ? "Applied effect " + name + " to " + given.get(0).getDisplayName().getString()
                : "Applied effect " + name + " to " + given.size() + " targets"), true);
        return given.size();
    }

    private static int clearEffects(CommandSourceStack source, Collection<? extends Entity> targets) throws CommandSyntaxException {
        int cleared = 0;
        for (Entity entity : targets) {
            if (!(entity instanceof LivingEntity living) || living.getActiveEffects().isEmpty()) continue;
            for (MobEffectInstance instance : List.copyOf(living.getActiveEffects())) living.removeEffect(instance.getEffect());
            cleared++;
        }
        if (cleared == 0) throw new CommandSyntaxException("Target has no effects to remove");
        int count = cleared;
        source.sendSuccess(() -> Component.literal("Removed every effect from " + count + (count == 1 ? " target" : " targets")), true);
        return count;
    }
}
