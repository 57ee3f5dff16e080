package ralralia.client;

import ralralia.common.RalraliaConfig;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * The mod's keys: hold G to blow a gust of breath, and a key that flips whether a sprinting tiny
 * player keeps the full jump.
 */
public final class KeyInputHandler {
    public static final String CATEGORY = "key.categories.ralralia";
    /** GLFW's G. */
    public static final KeyMapping BREATH = new KeyMapping("key.ralralia.breath", 71, CATEGORY);
    /** GLFW's J. */
    public static final KeyMapping SPRINT_JUMP = new KeyMapping("key.ralralia.sprintJump", 74, CATEGORY);
    /** The server lets a gust lapse after 20 ticks without a request, so it is asked for every 5. */
    private static final int RESEND_TICKS = 5;

    private static boolean blowing;
    private static int sinceSent;

    private KeyInputHandler() {
    }

    /** Each client tick: the toggle's clicks, and the gust requests while G is held. */
    public static void tick(Minecraft mc) {
        while (SPRINT_JUMP.consumeClick()) toggleSprintJump(mc);
        if (mc.player == null) {
            blowing = false;
            return;
        }
        if (BREATH.isDown()) {
            if (!blowing || ++sinceSent >= RESEND_TICKS) {
                blowing = Services.platform().sendToServer(new Payloads.CarryAction((byte) 4));
                sinceSent = 0;
            }
        } else if (blowing) {
            blowing = false;
            Services.platform().sendToServer(new Payloads.CarryAction((byte) 5));
        }
    }

    /** Flips {@code client.sprintFullJump} and saves the config. */
    private static void toggleSprintJump(Minecraft mc) {
        RalraliaConfig.Client client = RalraliaConfig.INSTANCE.client;
        client.sprintFullJump = !client.sprintFullJump;
        RalraliaConfig.save();
    }
}
