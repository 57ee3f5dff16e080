package ralralia.client;

import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.minecraft.client.Minecraft;

/**
 * Bridges the starter-size offer payload to the client screen. An offer that
 * arrives while another screen is up is held and shown only once no screen has
 * been open for a while, never stacked on top of one.
 */
public final class StarterSizeClient {
    /** Ticks without any open screen before a held offer is shown. */
    private static final int SETTLE_TICKS = 20;

    /**
     * Only the latest held offer is kept.
     */
    private static Payloads.StarterSizeOffer pending;
    private static int settled;

    private StarterSizeClient() {}

    public static void offer(Payloads.StarterSizeOffer offer) {
        // An offer with no sizes and no custom entry has nothing to pick, so it is dropped.
        if (offer.sizes().isEmpty() && !offer.allowCustom()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof StarterSizeScreen) {
            mc.setScreen(new StarterSizeScreen(offer)); // an already open starter screen is replaced with the new offer
            return;
        }
        // A newer offer replaces any held one and restarts the wait.
        pending = offer;
        settled = 0;
    }

    public static void tick(Minecraft mc) {
        if (pending == null) return;
        if (mc.player == null || mc.level == null) {
            pending = null; // the world went away under us
            return;
        }
        if (mc.screen != null) { // something is on screen — restart the clock rather than stacking over it
            settled = 0;
            return;
        }
        // The screen opens on the 20th consecutive tick with no screen open.
        if (++settled < SETTLE_TICKS) return;
        Payloads.StarterSizeOffer offer = pending;
        // Cleared before opening, so each held offer is shown at most once.
        pending = null;
        mc.setScreen(new StarterSizeScreen(offer));
    }

    /** Drops any held offer so it is never shown. */
    public static void dismiss() {
        pending = null;
    }

    static void choose(float size) {
        Services.platform().sendToServer(new Payloads.StarterSizeChoice(size, false));
    }

    static void later() {
        // Sends size 0 with the flag set, unlike choose, which sends the size with the flag clear.
        Services.platform().sendToServer(new Payloads.StarterSizeChoice(0.0f, true));
    }
}
