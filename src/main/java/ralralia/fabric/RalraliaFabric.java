/*
 * Wires the mod into Fabric on the server side. On initialize it sets up the common mod, its
 * effects and game rules, and registers the payload types. It then subscribes handlers to entity,
 * player, tick, command, connection and tracking events, and to the two client-to-server payloads.
 * The handlers mostly route each event to the common classes. The only state kept here is the weak
 * map from mobs to boss bars, which is refreshed each world tick and emptied for a mob when it
 * unloads.
 */
package ralralia.fabric;

import ralralia.Ralralia;
import ralralia.access.IRalraliaEntityInternal;
import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.common.Appetite;
import ralralia.common.BodyFit;
import ralralia.common.BreathGust;
import ralralia.common.CollateralBreaking;
import ralralia.common.DyeResizing;
import ralralia.common.GiantBossBars;
import ralralia.common.ItemRestrictions;
import ralralia.common.RalraliaCommands;
import ralralia.common.ShoulderHelper;
import ralralia.common.SpawnSizes;
import ralralia.common.StarterSizes;
import ralralia.common.TinyMounts;
import ralralia.init.RalraliaEffects;
import ralralia.init.RalraliaGameRules;
import ralralia.network.Payloads;
import ralralia.network.SizeSync;
import ralralia.platform.Services;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * The main entrypoint on Fabric: starts the mod and registers what it adds to the game.
 */
public final class RalraliaFabric implements ModInitializer {
    /** The boss bar over each giant mob that has one. */
    private static final Map<Mob, ServerBossEvent> BOSS_BARS = new WeakHashMap<>();

    @Override
    public void onInitialize() {
        Ralralia.init();
        // Registering the effect also adds the brewing mixes for its potions, before any handler
        // below can run.
        RalraliaEffects.register();
        RalraliaGameRules.register();
        // Payload types must have their codecs registered before Fabric lets them be sent or
        // received, so this comes before the receivers at the end of the method.
        registerPayloads();
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // This runs on every load of a living entity into a server level, including entities
            // read back from saves, so SpawnSizes.initIfNeeded is what decides whether one already
            // has its size.
            if (entity instanceof LivingEntity living) SpawnSizes.initIfNeeded(living);
        });
        ServerLivingEntityEvents.MOB_CONVERSION.register((previous, converted, params) -> SpawnSizes.inherit(previous, converted));
        // The alive flag is ignored, so the size passes to the new player both after a death and
        // after a return from the End.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> SpawnSizes.inherit(oldPlayer, newPlayer));
        // These refusals are registered before the dye and mount handlers. Fabric stops calling
        // later listeners once one returns anything but PASS, so a refused use fails before those
        // handlers see it.
        UseItemCallback.EVENT.register((player, level, hand) -> ItemRestrictions.refuseUse(player, hand) ? InteractionResult.FAIL : InteractionResult.PASS);
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> ItemRestrictions.refuseUse(player, hand) ? InteractionResult.FAIL : InteractionResult.PASS);
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> ItemRestrictions.refuseUse(player, hand) ? InteractionResult.FAIL : InteractionResult.PASS);
        UseItemCallback.EVENT.register((player, level, hand) -> DyeResizing.use(player, hand));
        // Only a server player's main-hand click can mount, so the off-hand pass of the same click
        // cannot mount again. A SUCCESS also ends the chain before the shoulder pick-up below.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                player instanceof ServerPlayer sp && hand == InteractionHand.MAIN_HAND
                        && TinyMounts.mount(sp, entity) ? InteractionResult.SUCCESS : InteractionResult.PASS);
        // Picking up a mob needs an empty main hand, so a click with an item in hand returns PASS
        // and the item's normal use goes ahead.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                player instanceof ServerPlayer sp && hand == InteractionHand.MAIN_HAND && entity instanceof Mob mob
                        && sp.getMainHandItem().isEmpty() && ShoulderHelper.pickUp(sp, mob) ? InteractionResult.SUCCESS : InteractionResult.PASS);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // The room search runs once per change of size; only a countdown that it started is retried here.
                if (((IRalraliaEntityInternal) player).ralralia$getSettleTicks() > 0) BodyFit.tickSettle(player);
                BreathGust.tick(player);
                ItemRestrictions.tick(player);
                // Carried passengers are repositioned only for players that carry something, so
                // the positioning work is skipped for everyone else.
                if (((IRalraliaShoulderInternal) player).ralralia$hasAnyCarry()) ShoulderHelper.positionPassengers(player);
            }
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> RalraliaCommands.register(dispatcher));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The joining player gets the server's settings before any size is broadcast or a
            // starter size is offered, so its client already has the server's size limits when
            // those arrive.
            Services.platform().sendToPlayer(handler.player, SizeSync.settings());
            SizeSync.broadcast(handler.player);
            StarterSizes.onJoin(handler.player);
        });
        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            // A player that starts tracking a living entity is sent that entity's current size, so
            // sizes set before the player came into range still show.
            if (entity instanceof LivingEntity living) Services.platform().sendToPlayer(player,
                    new Payloads.EntitySize(living.getId(), ((IResizeableEntity) living).getSizeMultiplier()));
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Per-player entries in Appetite and ItemRestrictions are dropped when the player
            // leaves.
            Appetite.forget(handler.player);
            ItemRestrictions.forget(handler.player);
        });
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            CollateralBreaking.tick(level);
            // Every entity in the level is walked on each world tick, so each mob's bar is checked
            // every tick.
            for (Entity entity : level.getEntities().getAll()) {
                // Map.compute passes the mob and its current bar, or null when it has none, to
                // GiantBossBars.update and stores the result. A null result removes the mob's
                // entry.
                if (entity instanceof Mob mob) BOSS_BARS.compute(mob, GiantBossBars::update);
            }
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // remove returns the mob's bar, or null when it had none, and that value goes to
            // discard either way. Because the map holds its keys weakly, mobs that are collected
            // without an unload also drop out.
            if (entity instanceof Mob mob) GiantBossBars.discard(BOSS_BARS.remove(mob));
        });
        ServerPlayNetworking.registerGlobalReceiver(Payloads.CarryAction.TYPE, (p, ctx) -> {
            // Any action number outside 3 to 6 falls through to the empty default, so an unknown
            // value from a client does nothing. ctx.player() is always the player who sent the
            // packet.
            switch (p.action()) {
                case 3 -> ShoulderHelper.detachHand(ctx.player());
                case 4 -> BreathGust.start(ctx.player());
                case 5 -> BreathGust.stop(ctx.player());
                case 6 -> Appetite.bite(ctx.player());
                default -> { }
            }
        });
        // The chosen size and the later flag go to StarterSizes together with the player who sent
        // them.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.StarterSizeChoice.TYPE,
                (p, ctx) -> StarterSizes.onChoice(ctx.player(), p.size(), p.later()));
    }

    private static void registerPayloads() {
        // Server-to-client types. Each one has a receiver registered in RalraliaFabricClient.
        PayloadTypeRegistry s2c = PayloadTypeRegistry.playS2C();
        s2c.register(Payloads.ActionState.TYPE, Payloads.ActionState.CODEC);
        s2c.register(Payloads.CarryState.TYPE, Payloads.CarryState.CODEC);
        s2c.register(Payloads.EntitySize.TYPE, Payloads.EntitySize.CODEC);
        s2c.register(Payloads.GroundShock.TYPE, Payloads.GroundShock.CODEC);
        s2c.register(Payloads.HookAnchor.TYPE, Payloads.HookAnchor.CODEC);
        s2c.register(Payloads.ServerSettings.TYPE, Payloads.ServerSettings.CODEC);
        s2c.register(Payloads.StarterSizeOffer.TYPE, Payloads.StarterSizeOffer.CODEC);
        // Client-to-server types. Both have receivers registered at the end of onInitialize.
        PayloadTypeRegistry c2s = PayloadTypeRegistry.playC2S();
        c2s.register(Payloads.CarryAction.TYPE, Payloads.CarryAction.CODEC);
        c2s.register(Payloads.StarterSizeChoice.TYPE, Payloads.StarterSizeChoice.CODEC);
    }
}
