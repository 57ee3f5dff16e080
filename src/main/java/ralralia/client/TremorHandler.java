package ralralia.client;

import ralralia.network.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * The ground shaking under the local player after a giant lands near: felt by distance, fading
 * over about a second. The camera reads it.
 */
public final class TremorHandler {
    /** How much of the shake is left after each tick. */
    private static final float FADE = 0.8F;

    private static float amount;
    private static float amountO;
    private static int ticks;

    private TremorHandler() {
    }

    /** A landing's shock: felt within twice its shockwave radius, more the closer it was. */
    public static void shock(Minecraft mc, Payloads.GroundShock shock) {
        if (mc.player == null) return;
        double radius = Math.min(5.0 * shock.size(), 80.0);
        double dx = mc.player.getX() - shock.x();
        double dy = mc.player.getY() - shock.y();
        double dz = mc.player.getZ() - shock.z();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance >= radius) return;
        amount = Math.max(amount, shock.blast() * (float) (1.0 - distance / radius));
    }

    public static void tick() {
        ticks++;
        amountO = amount;
        amount = amount * FADE < 0.01F ? 0.0F : amount * FADE;
    }

    /** How strong the shake is now; 0 or less is none. */
    public static float shakeAmount(float partialTick) {
        return Mth.lerp(partialTick, amountO, amount);
    }

    /** The time the shake's wobble runs on. */
    public static double time(float partialTick) {
        return ticks + partialTick;
    }
}
