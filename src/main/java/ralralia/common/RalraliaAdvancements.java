package ralralia.common;

import ralralia.Ralralia;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants Ralralia advancements from code, on the server.
 */
public final class RalraliaAdvancements {

    private RalraliaAdvancements() {}

    // The advancement ids, named so the call sites read as what they grant rather than a string.
    public static final String SMALL_WORLD = "small_world";
    public static final String HEAD_IN_THE_CLOUDS = "head_in_the_clouds";
    public static final String PAPER_PLANE = "paper_plane";
    public static final String UP_WE_GO = "up_we_go";
    public static final String POCKET_FRIEND = "pocket_friend";
    public static final String TINY_RIDER = "tiny_rider";
    public static final String WATCH_YOUR_STEP = "watch_your_step";
    public static final String FEE_FI_FO_FUM = "fee_fi_fo_fum";

    /** Grants {@code ralralia:<id>} to {@code player}. No-op on an unknown id. */
    public static void award(ServerPlayer player, String id) {
        MinecraftServer server = player.level().getServer();
        // The id is put in the Ralralia namespace; an unknown id finds no advancement.
        AdvancementHolder advancement = server.getAdvancements().get(Ralralia.id(id));
        if (advancement != null) {
            // The advancement needs a criterion named "code" for this to grant anything.
            player.getAdvancements().award(advancement, "code");
        }
    }

    /**
     * Awards {@link #SMALL_WORLD} at 1/8 size or below, and {@link #HEAD_IN_THE_CLOUDS} at 8x size or above, each with
     * a little slack.
     */
    public static void onPlayerSize(ServerPlayer player, float sizeMultiplier) {
        // Both checks run on every call; granting an advancement the player already has changes
        // nothing. The slack lets exactly 1/8 or 8 pass despite float rounding.
        if (sizeMultiplier <= 0.1251F) {
            award(player, SMALL_WORLD);
        }
        if (sizeMultiplier >= 7.9999F) {
            award(player, HEAD_IN_THE_CLOUDS);
        }
    }
}
