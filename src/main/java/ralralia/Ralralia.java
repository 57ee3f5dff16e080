/*
 * Holds the mod id and shared logger, builds ids in the mod's namespace, and runs startup, which
 * logs the loader name before loading the config.
 */
package ralralia;

import ralralia.common.RalraliaConfig;
import ralralia.platform.Services;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Ralralia {
    public static final String MOD_ID = "ralralia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Private, so the class is never instantiated and is used only through its static members.
     */
    private Ralralia() {
    }

    /**
     * Builds an id in this mod's namespace, so "textures/effect/wind.png" becomes
     * ralralia:textures/effect/wind.png.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void init() {
        LOGGER.info("Ralralia initializing on {}", Services.platform().loaderName());
        RalraliaConfig.load();
    }
}
