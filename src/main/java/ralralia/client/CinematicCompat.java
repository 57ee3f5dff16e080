package ralralia.client;

import ralralia.Ralralia;
import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** Optional soft dependency on cinematic scene mods, resolved by reflection. */
public final class CinematicCompat {
    private CinematicCompat() {
    }

    private static final String[] SCENES = {
        "dev.dyslexic.cinematic.client.Scene",
        "com.example.cinematiccookery.CookScene",
        "com.arbuzobr1.cinematicdelight.CookScene",
        "com.cinematicbelongings.scene.PersonalScene"
    };
    /** A scene class with its static active() and leave() methods. */
    private record Scene(String name, Method active, Method leave) {}
    /**
     * Null until looked up; empty once looked up with nothing installed.
     */
    private static List<Scene> scenes;
    private static final String BELONGINGS = "com.cinematicbelongings.scene.PersonalScene";

    /**
     * Whether the local player's size lies within the configured cinematic size range.
     * True while there is no player.
     */
    public static boolean sceneFitsPlayer() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return true;
        return fits(((IResizeableEntity) player).getSizeMultiplier());
    }

    static boolean fits(float r) {
        RalraliaConfig.Client c = RalraliaConfig.INSTANCE.client;
        // The 0.0001 slack lets a size equal to a configured bound pass despite float rounding.
        return r >= c.cinematicMinSize - 0.0001 && r <= c.cinematicMaxSize + 0.0001;
    }

    public static void tick(Minecraft client) {
        // Only skips once the lookup has run; the first tick resolves it through activeScene.
        if (scenes != null && scenes.isEmpty()) return; // nothing installed — nothing to watch
        // Whenever no belongings scene runs, its scale state is reset.
        if (!BELONGINGS.equals(activeScene())) BelongingsScale.reset();
        if (client.player == null || sceneFitsPlayer()) return;
        leaveScenes(false);
    }

    /** The class name of the scene in progress, or null. */
    public static String activeScene() {
        for (Scene scene : scenes()) {
            try {
                if (Boolean.TRUE.equals(scene.active().invoke(null))) return scene.name();
            } catch (ReflectiveOperationException | RuntimeException e) {
                continue;
            }
        }
        return null;
    }

    /** Ends every active scene. */
    public static void leaveScene() {
        leaveScenes(true);
    }

    /**
     * Ends the active scenes. Unless {@code all} is set, a belongings scene whose choreography
     * follows the body is left running.
     */
    private static void leaveScenes(boolean all) {
        for (Scene scene : scenes()) {
            try {
                if (!Boolean.TRUE.equals(scene.active().invoke(null))) continue;
                if (!all && scene.name().equals(BELONGINGS)
                        && BelongingsScale.followsBody(scene.active().getDeclaringClass().getMethod("choreography").invoke(null)))
                    continue;
                scene.leave().invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Drop a broken scene for the session, or every tick would run into the same exception
                Ralralia.LOGGER.warn("Could not end a {} scene; leaving it alone from now on", scene.name(), e);
                // Removing from the list inside the for-each would make the next step throw, so
                // the loop ends right after.
                scenes.remove(scene);
                return;
            }
        }
    }

    /** Looks up the installed scene classes once; missing ones are skipped. */
    private static List<Scene> scenes() {
        if (scenes == null) {
            scenes = new ArrayList<>();
            for (String name : SCENES) {
                try {
                    // Loaded without running static initializers; only the public active and leave
                    // methods are looked up.
                    Class<?> c = Class.forName(name, false, CinematicCompat.class.getClassLoader());
                    scenes.add(new Scene(name, c.getMethod("active"), c.getMethod("leave")));
                } catch (ReflectiveOperationException | LinkageError ignored) {}
            }
        }
        return scenes;
    }
}
