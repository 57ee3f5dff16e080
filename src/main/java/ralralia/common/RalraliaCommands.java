/*
 * Registers the /ralralia command tree and runs its subcommands. "size" sets the base size of
 * every living target, and "selftest" runs the self-test suites in the caller's level. Both need
 * permission level 2. "starter" reopens the caller's starter picker, while "starter reset" forgets
 * a named player's pick and needs level 2. Each executor returns its count or 1/0 as the command
 * result, and failures are thrown as brigadier syntax exceptions that carry translated text.
 */
package ralralia.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.client.SizeFormat;
import ralralia.debug.SelfTest;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The /ralralia command.
 */
public final class RalraliaCommands {
    /**
     * Each lambda is a brigadier Message that turns its translation key into text when the error
     * is shown.
     */
    private static final SimpleCommandExceptionType NOT_A_SIZE =
            new SimpleCommandExceptionType(() -> Component.translatable("ralralia.command.size.invalid").getString());
    private static final SimpleCommandExceptionType NOTHING_LIVING =
            new SimpleCommandExceptionType(() -> Component.translatable("ralralia.command.size.none").getString());
    private static final SimpleCommandExceptionType NO_REPICK =
            new SimpleCommandExceptionType(() -> Component.translatable("ralralia.command.starter.denied").getString());

    private RalraliaCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Plain "starter" has no permission check, so any player may run it; getPlayerOrException
        // makes a non-player source fail.
        dispatcher.register(Commands.literal("ralralia")
                .then(Commands.literal("size").requires(source -> source.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("size", FloatArgumentType.floatArg())
                                        .executes(ctx -> setSize(ctx.getSource(), EntityArgument.getEntities(ctx, "targets"),
                                                FloatArgumentType.getFloat(ctx, "size"))))))
                .then(Commands.literal("selftest").requires(source -> source.hasPermission(2))
                        .executes(ctx -> selfTest(ctx.getSource())))
                .then(Commands.literal("starter")
                        .executes(ctx -> repick(ctx.getSource().getPlayerOrException()))
                        .then(Commands.literal("reset").requires(source -> source.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> reset(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))));
    }

    /** Runs every self-test suite in the source's level and reports the count of failed checks. */
    private static int selfTest(CommandSourceStack source) {
        int failed = SelfTest.run(source.getLevel()).size();
        source.sendSuccess(() -> Component.translatable(failed == 0 ? "ralralia.command.selftest.ok" : "ralralia.command.selftest.failed", failed), true);
        // The result is 1 only when no check failed, so the command's result reads as pass or
        // fail.
        return failed == 0 ? 1 : 0;
    }

    /** Reopens the player's starter-size picker, where re-picking is allowed. */
    private static int repick(ServerPlayer player) throws CommandSyntaxException {
        // A refused repick throws here, before any picker is offered.
        if (!StarterSizes.canRepick(player)) throw NO_REPICK.create();
        StarterSizes.offer(player, true);
        return 1;
    }

    /** Forgets the player's starter size, so the picker comes again. */
    private static int reset(CommandSourceStack source, ServerPlayer player) {
        boolean had = StarterSizes.reset(source.getServer(), player);
        source.sendSuccess(() -> Component.translatable(had ? "ralralia.command.starter.reset" : "ralralia.command.starter.reset.none",
                player.getName()), true);
        // The result is 1 only when the player had a starter size to forget.
        return had ? 1 : 0;
    }

    /** Sets the base size of every living target; the config's limits still bound what it becomes. */
    private static int setSize(CommandSourceStack source, Collection<? extends Entity> targets, float size) throws CommandSyntaxException {
        // !(size > 0) also rejects NaN, because every comparison with NaN is false. With the
        // infinity check, only finite positive sizes pass: 0, -1 and NaN all throw.
        if (!(size > 0) || Float.isInfinite(size)) throw NOT_A_SIZE.create();
        int count = 0;
        LivingEntity last = null;
        for (Entity target : targets) {
            // Targets that are not living are skipped silently; the command only fails when none
            // were living.
            if (target instanceof LivingEntity living) {
                ((IResizeableLiving) living).setBaseSize(size);
                last = living;
                count++;
            }
        }
        if (last == null) throw NOTHING_LIVING.create();
        // These copies are effectively final, so the message lambdas below can capture them.
        LivingEntity only = last;
        int resized = count;
        // This reports the size the last target actually reached after the config's limits, not
        // the typed one. For example, asking for 100 under the default maximum of 8 reports "8".
        String given = SizeFormat.of(((IResizeableEntity) only).getSizeMultiplier());
        if (count == 1) {
            source.sendSuccess(() -> Component.translatable("ralralia.command.size.single", only.getName(), given), true);
        } else {
            source.sendSuccess(() -> Component.translatable("ralralia.command.size.multiple", resized, given), true);
        }
        // The result is how many living entities were resized.
        return count;
    }
}
