/*
 * Finds one PlatformHelper through ServiceLoader when the class first initializes; with no
 * provider, initialization throws, otherwise every platform() call returns that instance.
 */
package ralralia.platform;

import java.util.ServiceLoader;

/**
 * Finds the loader's platform helper once, through {@link ServiceLoader}.
 */
public final class Services {
    private static final PlatformHelper PLATFORM = ServiceLoader.load(PlatformHelper.class).findFirst()
            .orElseThrow(() -> new IllegalStateException("No platform helper for " + PlatformHelper.class.getName()));

    private Services() {
    }

    public static PlatformHelper platform() {
        return PLATFORM;
    }
}
