package ralralia.common;

/**
 * Server-authoritative settings pushed to clients, so resize mechanics and
 * bounds follow the server instead of each player's own config.
 * The values are {@code volatile} since they are written and read from
 * different threads.
 */
public final class SyncedSettings {

    private SyncedSettings() {
    }

    private static volatile boolean smallBlockCollision = false;
    private static volatile boolean dyeResizing = true;
    private static volatile float minSize = 0.03125f;
    private static volatile float maxSize = 32.0f;
    /**
     * -1 means nothing has been synced yet; the getter then uses the local config.
     */
    private static volatile float soundVolumeScaling = -1.0f;

    public static boolean smallBlockCollision() {
        return smallBlockCollision;
    }

    public static boolean dyeResizing() {
        return dyeResizing;
    }

    public static float minSize() {
        return minSize;
    }

    public static float maxSize() {
        return maxSize;
    }

    /** Sound volume scaling: the server's value when synced, else the local config value. */
    public static float soundVolumeScaling() {
        float synced = soundVolumeScaling;
        return synced >= 0.0f ? synced : (float) RalraliaConfig.INSTANCE.general.soundVolumeScaling;
    }

    /** Adopt the server's values, clamped to valid ranges, and bump the config. */
    public static void apply(boolean dye, float min, float max, float volumeScaling, boolean smallBlocks) {
        smallBlockCollision = smallBlocks;
        // Bad wire values fall back per field instead of failing the handshake.
        soundVolumeScaling = Float.isNaN(volumeScaling) || volumeScaling < 0.0f ? 1.0f : Math.min(volumeScaling, 10.0f);
        // The negated comparison also catches NaN, which fails every comparison.
        if (!(min >= 0.03125f)) {
            min = 0.03125f; // also NaN
        }
        // This also replaces a NaN maximum with 32.
        if (!(max <= 32.0f)) {
            max = 32.0f;
        }
        // If the clamped values cross, the range collapses to the minimum, so it is never empty.
        if (max < min) {
            max = min;
        }
        dyeResizing = dye;
        minSize = min;
        maxSize = max;
        // The bump comes after every field is written, so it follows the complete new set.
        RalraliaConfig.bump();
    }
}
