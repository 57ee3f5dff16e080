/*
 * Sets up the client side on Fabric. It registers receivers for the server's payloads, which
 * either look up the named entity in the client level and write the sent state onto it, or hand
 * the payload to a client class. It also adds hooks for client ticks and world rendering, key
 * bindings and item tooltips. The done flags of the fixed showcase list are the only state held
 * here. Each client tick advances every active run until its tick reports it finished, and
 * showcaseRunning lets other code ask whether a run is still going.
 */
package ralralia.fabric;

import ralralia.access.IRalraliaHookInternal;
import ralralia.access.IRalraliaShoulderInternal;
import ralralia.client.BreathFx;
import ralralia.client.BreathRibbonRenderer;
import ralralia.client.CinematicCompat;
import ralralia.client.ClientShowcase;
import ralralia.client.ClientShowcaseFilm;
import ralralia.client.ClientShowcaseIssues;
import ralralia.client.GliderPaperWorldRenderer;
import ralralia.client.KeyInputHandler;
import ralralia.client.LilyRaftWorldRenderer;
import ralralia.client.SizeTooltips;
import ralralia.client.StarterSizeClient;
import ralralia.client.TremorHandler;
import ralralia.client.VisualSize;
import ralralia.common.SyncedSettings;
import ralralia.network.Payloads;
import ralralia.network.SizeSync;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * The client entrypoint on Fabric: the client's receivers and hooks.
 */
public final class RalraliaFabricClient implements ClientModInitializer {
    /** The showcase runs: each is ticked while its marker is in the game folder, until it reports done. */
    private static final List<Showcase> SHOWCASES = List.of(
            new Showcase(ClientShowcase::active, ClientShowcase::tick),
            new Showcase(ClientShowcaseFilm::active, ClientShowcaseFilm::tick),
            new Showcase(ClientShowcaseIssues::active, ClientShowcaseIssues::tick));

    /**
     * Pairs a run's activity test with its step. done starts false, and once the tick hook sets it
     * to true it is never cleared, so a finished run is not ticked again while the client runs.
     */
    private static final class Showcase {
        final Predicate<Minecraft> active;
        final Predicate<Minecraft> tick;
        boolean done;

        Showcase(Predicate<Minecraft> active, Predicate<Minecraft> tick) {
            this.active = active;
            this.tick = tick;
        }
    }

    /** Whether a showcase run is active and not done yet. */
    public static boolean showcaseRunning(Minecraft client) {
        // A run that is done is skipped before its active test is even called.
        return SHOWCASES.stream().anyMatch(s -> !s.done && s.active.test(client));
    }

    @Override
    public void onInitializeClient() {
        // These settings arrive from the server when the player joins. Only the fields passed here
        // are applied.
        ClientPlayNetworking.registerGlobalReceiver(Payloads.ServerSettings.TYPE, (p, ctx) ->
                SyncedSettings.apply(p.dyeResizing(), p.minSize(), p.maxSize(), p.soundVolumeScaling(), p.smallBlocks()));
        ClientPlayNetworking.registerGlobalReceiver(Payloads.EntitySize.TYPE, (p, ctx) -> SizeSync.receive(ctx.client(), p));
        ClientPlayNetworking.registerGlobalReceiver(Payloads.StarterSizeOffer.TYPE, (p, ctx) -> StarterSizeClient.offer(p));
        ClientPlayNetworking.registerGlobalReceiver(Payloads.CarryState.TYPE, (p, ctx) -> {
            // When the entity is not loaded in the client level, getEntity returns null, the
            // instanceof test fails and the packet is dropped. Otherwise all four carry slots are
            // set together.
            if (ctx.client().level.getEntity(p.entityId()) instanceof IRalraliaShoulderInternal carry) {
                carry.ralralia$setHoldingEntity(p.holding());
                carry.ralralia$setHandEntity(p.hand());
                carry.ralralia$setRightShoulder(p.right());
                carry.ralralia$setLeftShoulder(p.left());
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.ActionState.TYPE, (p, ctx) -> {
            // Action 0 reaches BreathFx by id even when that entity is not loaded. Action 1 needs
            // the loaded entity, and sets its chew ticks to 0 when on and to -1 when off. Any
            // other action is ignored.
            if (p.action() == 0) BreathFx.set(p.entityId(), p.on());
            if (p.action() == 1 && ctx.client().level.getEntity(p.entityId()) instanceof IRalraliaShoulderInternal carry) {
                carry.ralralia$setChewTicks(p.on() ? 0 : -1);
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.GroundShock.TYPE, (p, ctx) -> TremorHandler.shock(ctx.client(), p));
        // TremorHandler is ticked every client tick, whether or not a shock has arrived.
        ClientTickEvents.END_CLIENT_TICK.register(client -> TremorHandler.tick());
        ClientPlayNetworking.registerGlobalReceiver(Payloads.HookAnchor.TYPE, (p, ctx) -> {
            if (ctx.client().level.getEntity(p.hookEntityId()) instanceof IRalraliaHookInternal hook) {
                // The anchor is rebuilt from the three sent coordinates. An unknown hook id drops
                // the packet, as with the carry state above.
                hook.ralralia$setAnchor(new Vec3(p.x(), p.y(), p.z()));
            }
        });
        // Fabric calls these end-of-tick hooks in the order they are registered here.
        ClientTickEvents.END_CLIENT_TICK.register(StarterSizeClient::tick);
        ClientTickEvents.END_CLIENT_TICK.register(KeyInputHandler::tick);
        ClientTickEvents.END_CLIENT_TICK.register(VisualSize::tick);
        ClientTickEvents.END_CLIENT_TICK.register(CinematicCompat::tick);
        ClientTickEvents.END_CLIENT_TICK.register(BreathFx::tick);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a local player, such as on the title screen, no showcase advances, so runs
            // only progress inside a world.
            if (client.player == null) return;
            for (Showcase s : SHOWCASES) {
                // tick returns true once its run has finished, and that result is stored as done.
                if (!s.done && s.active.test(client)) s.done = s.tick.test(client);
            }
        });
        // BreathRibbonRenderer.beginFrame is called at the start of every world render.
        WorldRenderEvents.START.register(context -> BreathRibbonRenderer.beginFrame());
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // The partial tick is read once and shared, so both renderers interpolate with the
            // same value.
            float partialTick = context.tickCounter().getGameTimeDeltaPartialTick(false);
            GliderPaperWorldRenderer.submit(context.matrixStack(), context.consumers(), context.camera(), partialTick);
            LilyRaftWorldRenderer.submit(context.matrixStack(), context.consumers(), context.camera(), partialTick);
        });
        KeyBindingHelper.registerKeyBinding(KeyInputHandler.BREATH);
        KeyBindingHelper.registerKeyBinding(KeyInputHandler.SPRINT_JUMP);
        // Every item stack's tooltip lines are passed to SizeTooltips, which may add to them.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> SizeTooltips.add(stack, lines));

        // Leaving a server dismisses the starter-size offer, so it does not carry over into the
        // next connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> StarterSizeClient.dismiss());
    }
}
