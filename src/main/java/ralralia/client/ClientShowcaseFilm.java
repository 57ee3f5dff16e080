/*
 * Plays a scripted tour of the mod's size features. On the first tick, script and its helpers fill
 * STEPS with timed actions; each later tick runs every step whose window covers the clock t, then
 * moves the film camera. Marker files in the game directory pick which tour is scheduled: active
 * reads them once, and script reads them again. Commands, resizes and teleports go through
 * onServer, which queues them for the integrated server's thread, while keys, view angles and
 * screens are set directly on the client. arena is set by meadow at tick 66, and all later scenes
 * place blocks and the player at offsets from its floored coordinates.
 */
package ralralia.client;

import ralralia.Ralralia;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.common.StarterSizes;
import ralralia.debug.SelfTest;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A scripted feature tour, driven tick by tick, that runs only when a
 * showcase marker file is in the game directory.
 */
public final class ClientShowcaseFilm {

    /**
     * Public flag, switched on for the "Before" shot and off for the "After" shot of the
     * render-distance scene; this class only writes it.
     */
    public static boolean vanillaCulling;
    /**
     * Null until the first call to active, which fills it and the two tour flags from the marker
     * files; the boxed type marks that unread state.
     */
    private static Boolean enabled;
    /**
     * Set by active; when both markers exist, script gives the blocks tour precedence over the
     * new-features tour.
     */
    private static boolean blocksTour;
    private static boolean newTour;
    /**
     * True from the reset of the starter choice until the confirm step; pickerScene reports it.
     */
    private static boolean picker;
    /**
     * Tour clock, advanced once per tick before any step runs, so the first tick is 1. Steps are
     * matched against it, and mark and mouseClick read it.
     */
    private static int t;

    private ClientShowcaseFilm() {
    }

    /** True while the starter-size picker scene is running. */
    public static boolean pickerScene() {
        return picker;
    }

    /**
     * Looks for the marker files only on the first call and caches the answer, so adding or
     * removing a marker later in the session changes nothing. Any of the three markers enables the
     * tour; the third only leads to the default script.
     */
    public static boolean active(Minecraft mc) {
        if (enabled == null) {
            blocksTour = Files.exists(mc.gameDirectory.toPath().resolve("ralralia-showcase-blocks"));
            newTour = Files.exists(mc.gameDirectory.toPath().resolve("ralralia-showcase-new"));
            enabled = blocksTour || newTour
                    || Files.exists(mc.gameDirectory.toPath().resolve("ralralia-showcase-fixes"));
        }
        return enabled;
    }

    /**
     * Schedules a one-tick step and raises end so the tour lasts past it. The offset such a step
     * receives is always 0 and is dropped.
     */
    private static void run(int tick, Runnable action) {
        STEPS.add(new Step(tick, tick, ignored -> action.run()));
        end = Math.max(end, tick);
    }

    /** Runs {@code action} every tick in the range, with the ticks since its start. */
    private static void during(int from, int to, IntConsumer action) {
        // The range is inclusive at both ends, and end takes its upper bound, so a long range
        // keeps the tour alive until its last tick.
        STEPS.add(new Step(from, to, action));
        end = Math.max(end, to);
    }

    /** Returns true once the tour has finished. */
    public static boolean tick(Minecraft mc) {
        // The script is built lazily on the first tick; script reads mc.player once, and every
        // scene lambda uses that captured player.
        if (STEPS.isEmpty()) {
            script(mc);
        }
        t++;
        // Iterates over a copy because a running step may schedule new steps, as mouseClick does
        // for its release; adding to STEPS while looping over it directly would throw
        // ConcurrentModificationException.
        for (Step s : new ArrayList<>(STEPS)) {
            // Both bounds are inclusive: a step from 10 to 12 runs on ticks 10, 11 and 12 with
            // offsets 0, 1 and 2.
            if (t >= s.from && t <= s.to) {
                s.action.accept(t - s.from);
            }
        }
        // The camera moves after the steps, so a camOn or camAt issued this tick already shapes
        // this tick's shot.
        film(mc);
        // Every 100 ticks, logs the frame rate, the player's height rounded to two places, and the
        // three yaw values, with zeros when there is no player.
        if (t % 100 == 0) {
            LocalPlayer p = mc.player;
            log("showcase t={} fps={} y={} yaw={} head={} body={}", t, mc.getFps(),
                    p == null ? 0.0 : Math.round(p.getY() * 100.0) / 100.0,
                    p == null ? 0f : p.getYRot(), p == null ? 0f : p.yHeadRot, p == null ? 0f : p.yBodyRot);
        }
        // The tour ends 40 ticks after its last step: with end 1000, the first true return comes
        // at t 1041. The camera is handed back on each tick past that point.
        boolean over = t > end + 40;
        if (over) {
            camOff(mc);
        }
        return over;
    }

    /**
     * Builds the whole timeline. A shared setup from tick 20 to 70 freezes the world and lays a
     * flat meadow. Then comes the blocks tour, the new-features tour or one part of it, or the
     * default two-scene tour from tick 90.
     */
    private static void script(Minecraft mc) {
        LocalPlayer p = mc.player;

        // The slow marker file may hold a server tick rate for the tour.
        java.nio.file.Path slowFile = mc.gameDirectory.toPath().resolve("ralralia-showcase-slow");
        boolean slow = Files.exists(slowFile);
        int rate = 5;
        try {
            if (slow) {
                // A file holding "20" gives rate 20; "0" or a negative number is raised to 1;
                // unreadable or non-numeric content falls back to 5, the same as the default.
                rate = Math.max(1, Integer.parseInt(Files.readString(slowFile).trim()));
            }
        } catch (IOException | NumberFormatException ignored) {
            rate = 5;
        }
        final int tickRate = rate;
        run(20, () -> {
            mark("start");
            if (slow) {
                // Sent only when the slow marker exists; otherwise the server keeps its tick rate.
                cmd(mc, "tick rate " + tickRate);
            }
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        });
        // applyConfig runs again at several scene starts, each time replacing whatever config is
        // in force.
        run(30, () -> applyConfig(mc));

        // A calm, fixed world for the tour.
        run(36, () -> {
            // Time, weather, spawning and announcements are frozen so every scene looks alike.
            // Long hidden-particle resistance and saturation effects keep the player unharmed and
            // fed, and the final commands empty inventories and remove every non-player entity.
            cmd(mc, "time set 6000");
            cmd(mc, "weather clear 99999");
            cmd(mc, "gamerule doDaylightCycle false");
            cmd(mc, "gamerule doWeatherCycle false");
            cmd(mc, "gamerule doMobSpawning false");
            cmd(mc, "gamerule announceAdvancements false");
            cmd(mc, "gamemode survival @a");
            cmd(mc, "recipe give @a *");
            cmd(mc, "advancement grant @a everything");
            cmd(mc, "effect give @a minecraft:resistance 99999 4 true");
            cmd(mc, "effect give @a minecraft:saturation 99999 0 true");
            cmd(mc, "clear @a");
            cmd(mc, "kill @e[type=!player]");
        });
        // Clear the air around the player in 4-block layers, then lay the ground.
        for (int i = 0; i < 40; i++) {
            // Forty layers of four blocks each, from y 0-3 up to y 156-159 above the player, in a
            // box 81 wide on x and 89 deep on z. i / 2 schedules two layers per tick over ticks 40
            // to 59, spreading the work out.
            int y = i * 4;
            run(40 + i / 2, () -> cmd(mc, String.format(Locale.ROOT,
                    "execute as @a at @s run fill ~-40 ~%d ~-40 ~40 ~%d ~48 minecraft:air",
                    y, y + 3)));
        }
        run(63, () -> {
            // Three dirt layers under a grass top, right below the player's feet, across the same
            // box.
            cmd(mc, "execute as @a at @s run fill ~-40 ~-4 ~-40 ~40 ~-2 ~48 minecraft:dirt");
            cmd(mc, "execute as @a at @s run fill ~-40 ~-1 ~-40 ~40 ~-1 ~48 minecraft:grass_block");
        });
        // Trees and flowers after the ground exists.
        run(66, () -> meadow(mc));
        run(70, () -> {
            onServer(mc, sp -> {
                // Yaw 0 faces +z, the direction in which the scenes lay out their props.
                sp.setYRot(0f);
                sp.setXRot(0f);
            });
            cmd(mc, "kill @e[type=item]");
        });

        // The blocks tour replaces everything else from tick 200 onward.
        if (blocksTour) {
            blocks(mc, 200);
            return;
        }
        if (newTour) {
            // The marker file may name a single part of the tour.
            String only = "";
            try {
                only = Files.readString(mc.gameDirectory.toPath().resolve("ralralia-showcase-new")).trim();
            } catch (IOException e) {
                only = "";
            }
            // Single parts start at 220, after a fresh config at 200. The bag and craft parts
            // return their finishing tick, so their end mark is scheduled here; addons and proper
            // mark their own end.
            if (only.equals("addons")) {
                run(200, () -> applyConfig(mc));
                addons(mc, p, 220);
            } else if (only.equals("bag")) {
                run(200, () -> applyConfig(mc));
                int done = bagAtEverySize(mc, p, 220);
                run(done, () -> mark("end"));
            } else if (only.equals("craft")) {
                run(200, () -> applyConfig(mc));
                int done = craftAtTable(mc, p, 220);
                run(done, () -> mark("end"));
            } else if (only.equals("proper")) {
                run(200, () -> applyConfig(mc));
                proper(mc, p, 220);
            } else {
                newFeatures(mc, 200);
            }
            return;
        }

        // -- render distance --------------------------------------------------
        int s = 90;
        // Default tour: the render-distance scene from tick 90, then item restrictions 410 ticks
        // later, ending at tick 900.
        run(s, () -> {
            mark("render-distance");
            applyConfig(mc);
            // The player stands 18 blocks along +z from the arena, and the mobs are summoned 6
            // blocks further on, at arena z + 24, the point the pitch tracker below aims at.
            onServer(mc, sp -> sp.teleportTo(arena.x, arena.y, arena.z + 18.0));
            title(mc, "Fix #26", "Tiny creatures no longer vanish at a distance");
            look(p, 0f, 3f);
            cmd(mc, "item replace entity @a weapon.mainhand with minecraft:spyglass");
            String[] demo = {"villager", "sheep", "villager", "pig", "villager", "chicken", "villager"};
            // Offsets i * 2 - 6 place the seven mobs at x -6, -4, …, 6 relative to the player, two
            // blocks apart, all turned by rotation 180 to face back toward the player.
            for (int i = 0; i < demo.length; i++) {
                cmd(mc, String.format(Locale.ROOT,
                        "execute as @a at @s run summon %s ~%d ~ ~6 "
                                + "{NoAI:1b,Silent:1b,Tags:[\"gv_tiny\"],Rotation:[180f,0f]}",
                        demo[i], i * 2 - 6));
            }
        });
        // All seven are shrunk to a quarter through their shared tag, four ticks after the
        // summons.
        run(s + 4, () -> cmd(mc, "ralralia size @e[tag=gv_tiny] 0.25"));
        run(s + 40, () -> {
            // The use key stays held until s + 380, so the spyglass zoom lasts through both
            // passes.
            key(mc.options.keyUse, true);
            // Using the spyglass zooms in.
            if (mc.gameMode != null) {
                mc.gameMode.useItem(p, net.minecraft.world.InteractionHand.MAIN_HAND);
            }
        });
        run(s + 50, () -> {
            vanillaCulling = true;
            title(mc, "Before", "vanilla culling: 1/4-size mobs vanish past ~16 blocks");
        });
        // 81 ticks at -0.25 per tick move the client player about 20 blocks toward -z, away from
        // the mobs.
        during(s + 70, s + 150, elapsed -> back(p, -0.25));
        run(s + 190, () -> {
            vanillaCulling = false;
            title(mc, "After", "drawn as far away as at normal size");
        });
        // The second pass, with culling off, goes 61 ticks forward (15.25 blocks) and then 66
        // ticks back (16.5 blocks).
        during(s + 230, s + 290, elapsed -> back(p, 0.25));
        during(s + 295, s + 360, elapsed -> back(p, -0.25));
        // Keep the view pitched at the tiny mobs.
        during(s + 30, s + 380, elapsed -> {
            // Pitch is atan2 of the eye's height above the mobs' 0.15 mark over the z distance to
            // them: 1.5 up and 6 ahead gives about 14 degrees down. Clamping the distance to 0.5
            // keeps the angle from swinging past vertical if the player reaches the mobs' row.
            double dz = arena.z + 24.0 - p.getZ();
            double dy = p.getEyeY() - (arena.y + 0.15);
            look(p, 0f, (float) Math.toDegrees(Math.atan2(dy, Math.max(0.5, dz))));
        });
        run(s + 380, () -> key(mc.options.keyUse, false));
        run(s + 400, () -> cmd(mc, "kill @e[tag=gv_tiny]"));
        // -- item restrictions ------------------------------------------------
        s += 410;
        // Item-restriction scene, using the two rules that applyConfig installs: one for diamond
        // swords and axes, one for iron chestplates.
        run(s, () -> {
            mark("item-restrictions");
            applyConfig(mc);
            onServer(mc, sp -> sp.teleportTo(arena.x, arena.y, arena.z));
            look(p, 0f, 0f);
            // The orbit camera follows the body's facing.
            p.yBodyRotO = 0f;
            p.yBodyRot = 0f;
            cmd(mc, "item replace entity @a weapon.mainhand with minecraft:diamond_sword");
            cmd(mc, "item replace entity @a armor.chest with minecraft:iron_chestplate");
            // Orbit shot 155 degrees around the body's facing, 2.3 body heights out, 0.75 body
            // heights up plus the fixed 0.2 that target adds, aimed three quarters up the body.
            camOn(mc, 155f, 2.3f, 0.75f, 0.75f);
            title(mc, "#30", "Items restricted by size");
        });
        run(s + 60, () -> sub(mc, "Rule: no diamond swords or axes below size 0.5 (\"drop\", classic)"));
        // Sizes 0.25, then 1, then 3 carry the player across both rule thresholds. Items dropped
        // along the way are cleared at s + 240, before the step to size 3.
        run(s + 100, () -> size(mc, 0.25f));
        run(s + 180, () -> sub(mc, "Rule: iron chestplates only up to size 2 (\"break\", modern)"));
        run(s + 200, () -> size(mc, 1f));
        run(s + 240, () -> cmd(mc, "kill @e[type=item]"));
        run(s + 250, () -> size(mc, 3f));
        run(s + 350, () -> {
            size(mc, 1f);
            cmd(mc, "kill @e[type=item]");
            cmd(mc, "clear @a");
        });

        // The end mark lands at tick 900; tick adds its 40-tick tail after the last step.
        run(s + 400, () -> mark("end"));
    }

    /**
     * Schedules the starter-size picker, fire-extinguishing and cinematic scenes back to back from
     * tick s, then hands over to addons. Every later offset is derived from picks.length, so
     * adding a pick shifts all following scenes.
     */
    private static void newFeatures(Minecraft mc, int s) {
        LocalPlayer p = mc.player;
        // -- starter-size chooser ---------------------------------------------
        run(s, () -> {
            mark("starter-size");
            size(mc, 1f);
            onServer(mc, sp -> sp.teleportTo(arena.x, arena.y, arena.z));
            look(p, 0f, 0f);
            clearChat(mc);
            title(mc, "#32", "Pick your starting size on your first join");
        });

        // Reset the player's starter choice on the server.
        run(s + 70, () -> {
            picker = true;
            net.minecraft.client.server.IntegratedServer server = mc.getSingleplayerServer();
            onServer(mc, sp -> {
                // server was read on the client thread; when it is null the reset is skipped.
                if (server != null) {
                    StarterSizes.reset(server, sp);
                }
            });
        });

        // Click through the options, one every 55 ticks.
        int[] picks = {0, 1, 2, 3, 2};
        // With five picks, the clicks land at s + 130, 185, 240, 295 and 350. A step clicks only
        // while the starter screen is open and has that many options; otherwise it does nothing.
        for (int i = 0; i < picks.length; i++) {
            final int index = picks[i];
            run(s + 130 + i * 55, () -> {
                net.minecraft.client.gui.screens.Screen current = mc.gui.screen();
                if (current instanceof StarterSizeScreen screen && index < screen.optionCount()) {
                    screen.pick(index);
                }
            });
        }
        // Confirm the choice through the screen.
        run(s + 130 + picks.length * 55 + 20, () -> {
            // Runs at s + 425 with five picks. pressStart fires only if the starter screen is
            // still open, but picker is cleared either way, before the orbit camera takes over.
            net.minecraft.client.gui.screens.Screen current = mc.gui.screen();
            if (current instanceof StarterSizeScreen screen) {
                screen.pressStart();
            }
            picker = false;
            look(p, 0f, 0f);
            camOn(mc, 150f, 1.6f, 0.4f, 0.55f);
        });

        // -- fire extinguishing -----------------------------------------------
        int s2 = s + 130 + picks.length * 55 + 140;
        // s2 is s + 545 with five picks, 120 ticks after the confirm.
        run(s2, () -> {
            mark("breath-fire");
            camOff(mc);
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, arena.z - 10.0));
            // Stop the world spreading the very fires the scene is watching.
            cmd(mc, "gamerule fire_spread_radius_around_player 0");
            cmd(mc, "gamerule doFireTick false");
            // A cleared corridor with a plank back wall.
            int ax = Mth.floor(arena.x), ay = Mth.floor(arena.y),
                    az = Mth.floor(arena.z);
            // Air from x-9 to x+9, floor level up 8, and z-4 to z+16 clears the corridor. The
            // plank wall at z+14 stands just behind the wall fires that lightFires puts at z+13.
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:air",
                    ax - 9, ay, az - 4, ax + 9, ay + 8, az + 16));
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:oak_planks",
                    ax - 7, ay, az + 14, ax + 7, ay + 5, az + 14));
            // Netherrack under the floor fires.
            for (int fx = -6; fx <= 6; fx += 2) {
                // 7 by 5 = 35 netherrack blocks one below the floor, on exactly the cells where
                // lightFires places floor fire: x in steps of 2 from -6, z in steps of 3 from -1.
                for (int fz = -1; fz <= 11; fz += 3) {
                    cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:netherrack",
                            ax + fx, ay - 1, az + fz));
                }
            }
            lightFires(mc);
            clearChat(mc);
            title(mc, "#34", "The breath gust puts out fires");
            look(p, 0f, 25f);
        });
        // The player grows to size 8 before the breath passes.
        run(s2 + 20, () -> size(mc, 8f));
        // Pigs for the fire to burn.
        run(s2 + 60, () -> {
            // Five pigs at x -5, -2.5, 0, 2.5 and 5 from the arena, 9 blocks along z inside the
            // corridor, held still by NoAI and tagged for later lookup.
            for (int k = -2; k <= 2; k++) {
                cmd(mc, String.format(Locale.ROOT,
                        "summon pig %.1f %.1f %.1f {NoAI:1b,Silent:1b,Tags:[\"gv_burn\"]}",
                        arena.x + k * 2.5, arena.y, arena.z + 9.0));
            }
        });
        run(s2 + 100, () -> onServer(mc, sp -> {
            // Sets 400 fire ticks on every tagged entity inside the player's box grown by 60
            // blocks, looked up on the server thread.
            for (Entity e : sp.level().getEntities(
                    (Entity) null, sp.getBoundingBox().inflate(60.0),
                    ent -> tags(ent).contains("gv_burn"))) {
                e.setRemainingFireTicks(400);
            }
        }));
        run(s2 + 110, () -> sub(mc, "Hold G: every flame the wind reaches goes out"));
        // 56 ticks with the breath key held. Yaw sweeps from -18 to about 17.75 degrees at 0.65
        // per tick, 40 degrees down, so the gust crosses the whole corridor.
        during(s2 + 120, s2 + 175, elapsed -> {
            key(KeyInputHandler.BREATH, true);
            look(p, -18f + elapsed * 0.65f, 40f);
        });
        run(s2 + 176, () -> key(KeyInputHandler.BREATH, false));
        // Ten ticks before the second pass, the fires and the pigs are set alight again just as in
        // the first.
        run(s2 + 190, () -> {
            // Relight the corridor and the pigs for the second pass.
            lightFires(mc);
            onServer(mc, sp -> {
                for (Entity e : sp.level().getEntities(
                        (Entity) null, sp.getBoundingBox().inflate(60.0),
                        ent -> tags(ent).contains("gv_burn"))) {
                    e.setRemainingFireTicks(400);
                }
            });
        });
        run(s2 + 200, () -> {
            // Side orbit: 40 degrees around, 0.55 body heights out, raised 1.15, with aim 0
            // pointing at the feet.
            camOn(mc, 40f, 0.55f, 1.15f, 0.0f);
            sub(mc, "Wall fires, campfires, candles and burning mobs too");
        });
        // The second sweep turns the other way, from 18 to about -17.75, at a shallower 24-degree
        // pitch.
        during(s2 + 230, s2 + 285, elapsed -> {
            key(KeyInputHandler.BREATH, true);
            look(p, 18f - elapsed * 0.65f, 24f);
        });
        run(s2 + 286, () -> key(KeyInputHandler.BREATH, false));
        // -- cinematic interactions -------------------------------------------
        int s3 = s2 + 360;
        // Twenty ticks before the next scene, the camera returns to first person and the burning
        // pigs and drops are removed.
        run(s3 - 20, () -> {
            camOff(mc);
            cmd(mc, "kill @e[tag=gv_burn]");
            cmd(mc, "kill @e[type=item]");
        });
        run(s3, () -> {
            mark("cinematic");
            size(mc, 1f);
            int ox = Mth.floor(arena.x), oy = Mth.floor(arena.y),
                    oz = Mth.floor(arena.z);
            // A 21 by 29 box, x-10 to x+10 and z-12 to z+16, is cleared and given a fresh grass
            // floor, wiping out the corridor and its fires.
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:air",
                    ox - 10, oy, oz - 12, ox + 10, oy + 8, oz + 16));
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:grass_block",
                    ox - 10, oy - 1, oz - 12, ox + 10, oy - 1, oz + 16));
            cmd(mc, "kill @e[type=item]");
            clearChat(mc);
            // A crafting table for the scene.
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:crafting_table",
                    ox, oy, oz + 2));
            // Stands 0.6 into the arena block, with the table two blocks ahead at z + 2.
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, oz + 0.6));
            cmd(mc, "item replace entity @a weapon.mainhand with minecraft:stick");
            title(mc, "#33", "Cinematic Interactions at any size");
        });
        run(s3 + 60, () -> {
            sub(mc, "Normal size: the cinematic scene plays");
            // arenaBlockZ(s3) ignores its argument and gives the arena's block z.
            lookAtTable(p, arenaBlockZ(s3));
        });
        // A two-tick press of use on the table.
        run(s3 + 70, () -> key(mc.options.keyUse, true));
        run(s3 + 72, () -> key(mc.options.keyUse, false));
        run(s3 + 200, CinematicCompat::leaveScene);
        // The player backs off four blocks before growing to 8.
        run(s3 + 240, () -> onServer(mc,
                sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) - 4.0)));
        run(s3 + 246, () -> {
            size(mc, 8f);
            sub(mc, "Giant: the normal crafting window instead");
        });
        run(s3 + 290, () -> lookAtTable(p, arenaBlockZ(s3)));
        run(s3 + 300, () -> key(mc.options.keyUse, true));
        run(s3 + 302, () -> key(mc.options.keyUse, false));
        run(s3 + 370, () -> p.closeContainer());
        run(s3 + 390, () -> {
            size(mc, 0.125f);
            sub(mc, "Tiny: the normal window too");
        });
        // The tiny pass starts at 1.85 into the block, much closer to the table at + 2.
        run(s3 + 396, () -> onServer(mc,
                sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) + 1.85)));
        run(s3 + 440, () -> lookAtTable(p, arenaBlockZ(s3)));
        run(s3 + 450, () -> key(mc.options.keyUse, true));
        run(s3 + 452, () -> key(mc.options.keyUse, false));
        run(s3 + 520, () -> p.closeContainer());
        // Growing during a scene ends it.
        run(s3 + 540, () -> onServer(mc,
                sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) + 0.6)));
        // The player returns to size 1 at the table; the scene starts at s3 + 590, the player
        // grows to 2.5 at s3 + 680 while it runs, and returns to 1 at s3 + 780.
        run(s3 + 546, () -> size(mc, 1f));
        run(s3 + 580, () -> {
            sub(mc, "Growing during a scene ends it");
            lookAtTable(p, arenaBlockZ(s3));
        });
        run(s3 + 590, () -> key(mc.options.keyUse, true));
        run(s3 + 592, () -> key(mc.options.keyUse, false));
        run(s3 + 680, () -> size(mc, 2.5f));
        run(s3 + 780, () -> size(mc, 1f));

        // -- add-ons ----------------------------------------------------------
        addons(mc, p, s3 + 800);
    }

    /** Shows each installed add-on's scene at normal size, giant and tiny. */
    private static void addons(Minecraft mc, LocalPlayer p, int s) {
        // Each add-on found by class name gets its scenes in turn. s advances by the span each
        // helper returns, so an absent add-on takes no time.
        if (installed("com.cinematicbelongings.scene.PersonalScene")) {
            s = belongings(mc, p, s);
        }
        if (installed("com.example.cinematiccookery.CookScene")) {
            // Each cooking add-on gets two stations: a pot on a lit heat source, then a board
            // placed straight on the floor, with null for under.
            s = station(mc, p, s, "Cinematic Cookery", "kaleidoscope_cookery:stove[lit=true]",
                    "kaleidoscope_cookery:pot", "the cooking scene plays", "the pot works as without the mod");
            s = station(mc, p, s, "Cinematic Cookery", null, "kaleidoscope_cookery:chopping_board",
                    "the chopping scene plays", "the board works as without the mod");
        }
        if (installed("com.arbuzobr1.cinematicdelight.CookScene")) {
            s = station(mc, p, s, "Cinematic Delight", "minecraft:campfire[lit=true]", "farmersdelight:cooking_pot",
                    "the cooking scene plays", "the pot works as without the mod");
            s = station(mc, p, s, "Cinematic Delight", null, "farmersdelight:cutting_board",
                    "the cutting scene plays", "the board works as without the mod");
        }
        // Ends the add-on run at size 1; the end mark lands on the tick returned by the last
        // helper.
        run(s, () -> {
            size(mc, 1f);
            mark("end");
        });
    }

    /** A timed action; it gets the ticks since {@code from}. */
    private record Step(int from, int to, IntConsumer action) {
    }

    /** The tour's timed actions, filled once by {@link #script}. */
    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Last tick covered by any step; tick ends the tour 40 ticks after it.
     */
    private static int end;
    /**
     * True while film moves the camera; set by start and cleared by camOff.
     */
    private static boolean filming;
    /**
     * Orbit settings from camOn, read by target: yaw offset in degrees from the body facing, then
     * distance and height in body heights.
     */
    private static float camYaw;
    private static float camDist;
    private static float camHeight;

    /**
     * Logs what the crosshair hits and whether a scene is active. If no scene is active and a
     * block is targeted, it calls each cooking add-on's tryBegin by reflection, then logs the
     * result, the debug line, the block entity, its station, the distance and the screen. A
     * missing add-on throws ClassNotFoundException, a ReflectiveOperationException, and is skipped
     * without a log.
     */
    private static void diagnose(Minecraft mc, String block) {
        log("showcase {}: hit {} scene active {}", block,
                mc.hitResult == null ? null : mc.hitResult.getType(), CinematicCompat.activeScene());
        // The negated instanceof binds hit only when the early return is not taken, which keeps
        // hit in scope below.
        if (CinematicCompat.activeScene() != null
                || !(mc.hitResult instanceof net.minecraft.world.phys.BlockHitResult hit)) {
            return;
        }
        for (String name : new String[]{
                "com.example.cinematiccookery.CookScene",
                "com.arbuzobr1.cinematicdelight.CookScene"}) {
            try {
                Class<?> c = Class.forName(name);
                for (java.lang.reflect.Method m : c.getMethods()) {
                    // Every public method named tryBegin is called as a static method with the
                    // level, block position and player.
                    if (m.getName().equals("tryBegin")) {
                        Object r = m.invoke(null, mc.level, hit.getBlockPos(), mc.player);
                        log("showcase {}: {}.tryBegin -> {}, debug {}", block, name, r,
                                c.getMethod("debugLine").invoke(null));
                        net.minecraft.world.level.block.entity.BlockEntity be =
                                mc.level.getBlockEntity(hit.getBlockPos());
                        // The station class is found by swapping CookScene for Station in the same
                        // fully qualified name.
                        Class<?> station = Class.forName(name.replace("CookScene", "Station"));
                        Object st = station.getMethod("of", net.minecraft.world.level.block.entity.BlockEntity.class)
                                .invoke(null, be);
                        log("showcase {}: block entity {}, station {}, distance {}, screen {}, camera {}",
                                block, be == null ? null : be.getClass().getName(), st,
                                Math.sqrt(mc.player.distanceToSqr(Vec3.atCenterOf(hit.getBlockPos()))),
                                mc.gui.screen(), mc.options.getCameraType());
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
    }

    /** Drives each installed add-on's scene through its own steps. */
    private static void proper(Minecraft mc, LocalPlayer p, int s) {
        // Drives each add-on's scene step by step: table crafting, the bag at every size, then two
        // recipes per cooking add-on, each starting at the tick the previous one returned.
        if (installed("dev.dyslexic.cinematic.client.Scene")) {
            s = craftAtTable(mc, p, s);
        }
        if (installed("com.cinematicbelongings.scene.PersonalScene")) {
            s = bagAtEverySize(mc, p, s);
        }
        if (installed("com.example.cinematiccookery.CookScene")) {
            String scene = "com.example.cinematiccookery.CookScene";
            // Steps are hotbar indices: oil in 0, beef in 1, then eight uses of the shovel in 2,
            // one every 30 ticks.
            s = cook(mc, p, s, "Cinematic Cookery: stir-frying beef", scene,
                    "kaleidoscope_cookery:stove[lit=true]", "kaleidoscope_cookery:pot",
                    new String[]{"kaleidoscope_cookery:oil", "minecraft:beef 2", "kaleidoscope_cookery:kitchen_shovel"},
                    new int[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2}, 30);
            s = cook(mc, p, s, "Cinematic Cookery: carving a chicken", scene,
                    null, "kaleidoscope_cookery:chopping_board",
                    new String[]{"minecraft:cooked_chicken", "kaleidoscope_cookery:iron_kitchen_knife"},
                    new int[]{0, 1, 1, 1, 1, 1}, 30);
        }
        if (installed("com.arbuzobr1.cinematicdelight.CookScene")) {
            String scene = "com.arbuzobr1.cinematicdelight.CookScene";
            // -1 steps only wait: tomatoes are used twice, six gaps pass, then the bowl in slot 1
            // is used twice.
            s = cook(mc, p, s, "Cinematic Delight: tomato sauce", scene,
                    "minecraft:campfire[lit=true]", "farmersdelight:cooking_pot",
                    new String[]{"farmersdelight:tomato 2", "minecraft:bowl"},
                    new int[]{0, 0, -1, -1, -1, -1, -1, -1, 1, 1}, 30);
            s = cook(mc, p, s, "Cinematic Delight: mincing beef", scene,
                    null, "farmersdelight:cutting_board",
                    new String[]{"minecraft:beef", "farmersdelight:iron_knife"},
                    new int[]{0, 1, -1, -1}, 30);
        }
        run(s, () -> {
            size(mc, 1f);
            mark("end");
        });
    }

    /** Crafts planks and sticks at a table through the scene's station. */
    private static int craftAtTable(Minecraft mc, LocalPlayer p, int s) {
        // Returns the tick when the next scene may start: with these eleven steps, 170 ticks of
        // setup, 30 per step and 70 after each craft, that is s + 680.
        run(s, () -> {
            mark("craft");
            camOff(mc);
            clearChat(mc);
            size(mc, 1f);
            int ox = Mth.floor(arena.x), oy = Mth.floor(arena.y),
                    oz = Mth.floor(arena.z);
            // A 7 by 4 by 5 cleared box with the table two blocks ahead, the same layout station
            // and cook use.
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:air",
                    ox - 3, oy, oz, ox + 3, oy + 3, oz + 4));
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:crafting_table", ox, oy, oz + 2));
            cmd(mc, "clear @a");
            // Four logs in hotbar 0, which menuSlotOf maps to menu slot 36.
            cmd(mc, "item replace entity @a hotbar.0 with minecraft:oak_log 4");
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, oz + 0.6));
            title(mc, "#33", "Cinematic Interactions: crafting at normal size");
        });
        run(s + 50, () -> lookAtTable(p, Mth.floor(arena.z)));
        run(s + 60, () -> key(mc.options.keyUse, true));
        run(s + 62, () -> key(mc.options.keyUse, false));
        // Logs into the grid, take the planks, planks into sticks, take those.
        final String table = "dev.dyslexic.cinematic.client.Scene";
        // Each row is an operation and its argument. pick clicks the first stack of an item and
        // shows a line; put clicks a menu slot, where 36 to 38 are hotbar 0 to 2; cell clicks a
        // grid cell of the station; craft clicks its result.
        final Object[][] steps = {
                {"pick", "minecraft:oak_log", "Logs on the table"}, {"cell", 4}, {"put", 36},
                {"craft", "Craft the planks"}, {"put", 37},
                {"pick", "minecraft:oak_planks", "Planks into sticks"}, {"cell", 1}, {"cell", 4},
                {"put", 37}, {"craft", "Craft the sticks"}, {"put", 38}};
        // This local t shadows the static tour clock and only counts scheduling ticks.
        int t = s + 170;
        for (Object[] st : steps) {
            run(t, () -> {
                // The station is read fresh at each step; when it is null the step logs and does
                // nothing.
                Object station = staticField(table, "station");
                if (station == null) {
                    log("showcase craft: no station");
                    return;
                }
                switch ((String) st[0]) {
                    case "pick" -> {
                        if (st[2] != null) {
                            sub(mc, (String) st[2]);
                        }
                        containerClick(mc, p, menuSlotOf(p, (String) st[1]));
                    }
                    case "put" -> containerClick(mc, p, (Integer) st[1]);
                    case "cell" -> {
                        // The public hover fields are set first to aim the station's click, so no
                        // cursor movement is needed.
                        setField(station, "hoverResult", false);
                        setField(station, "hoverCell", (Integer) st[1]);
                        invokeOn(station, "click", 1, false);
                    }
                    case "craft" -> {
                        sub(mc, (String) st[1]);
                        setField(station, "hoverCell", -1);
                        setField(station, "hoverResult", true);
                        invokeOn(station, "click", 0, false);
                    }
                    default -> {
                    }
                }
                log("showcase craft {} -> carried {}, hotbar {}", java.util.Arrays.toString(st),
                        p.containerMenu.getCarried(),
                        p.getInventory().getItem(0) + " / " + p.getInventory().getItem(1)
                                + " / " + p.getInventory().getItem(2));
            });
            // A craft is followed by 70 ticks before the next step, any other operation by 30.
            t += st[0].equals("craft") ? 70 : 30;
        }
        run(t + 30, () -> log("showcase craft: inventory {}",
                p.getInventory().getItem(1) + " / " + p.getInventory().getItem(2)));
        // leaveScene runs 40 ticks after the last step, once the final inventory has been logged.
        run(t + 40, CinematicCompat::leaveScene);
        return t + 100;
    }

    /** Moves bread between two slots with the mouse in the open bag, at every size. */
    private static int bagAtEverySize(Minecraft mc, LocalPlayer p, int s) {
        run(s, () -> {
            mark("bag");
            camOff(mc);
            clearChat(mc);
            size(mc, 1f);
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, arena.z - 6.0));
            cmd(mc, "clear @a");
            cmd(mc, "item replace entity @a hotbar.0 with minecraft:bread 12");
            cmd(mc, "item replace entity @a hotbar.1 with minecraft:iron_pickaxe");
            cmd(mc, "item replace entity @a inventory.4 with minecraft:oak_log 20");
            title(mc, "#33", "Cinematic Belongings at every size");
        });
        // Seven sizes, 335 ticks each: resize at +0, open the inventory at +40, carry hotbar 0 to
        // slot 20 with clicks at +106 and +156, carry it back at +211 and +261, then log and close
        // at +305. The total span is s + 60 + 7 * 335 + 30 = s + 2435.
        final float[] sizes = {0.125f, 0.25f, 0.5f, 1f, 2f, 4f, 8f};
        final String[] names = {"1/8", "1/4", "1/2", "1", "2", "4", "8"};
        // A local t again, separate from the tour clock.
        int t = s + 60;
        for (int i = 0; i < sizes.length; i++) {
            final float size = sizes[i];
            final String name = names[i];
            final int at = t;
            run(at, () -> {
                size(mc, size);
                sub(mc, "Size " + name + ": moving bread with the mouse");
            });
            run(at + 40, () -> {
                look(p, 0f, 10f);
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(p));
            });
            // Hotbar 0 to slot 20 with the mouse, then back.
            run(at + 100, () -> mouseOnSlot(mc, 36, name));
            // Each click follows its cursor move by six ticks, giving the hover state time to
            // update.
            run(at + 106, () -> mouseClick(mc));
            run(at + 150, () -> mouseOnSlot(mc, 20, name));
            run(at + 156, () -> mouseClick(mc));
            // Logs hotbar 0, slot 20 and the carried stack after the first move, before the move
            // back.
            run(at + 200, () -> log("showcase bag size {}: after moving with the mouse: hotbar 0 {}, slot 20 {}, carried {}",
                    name, p.getInventory().getItem(0), p.getInventory().getItem(20),
                    p.containerMenu.getCarried()));
            run(at + 205, () -> mouseOnSlot(mc, 20, name));
            run(at + 211, () -> mouseClick(mc));
            run(at + 255, () -> mouseOnSlot(mc, 36, name));
            run(at + 261, () -> mouseClick(mc));
            run(at + 305, () -> {
                log("showcase bag size {}: moved back: hotbar 0 {}, slot 20 {}",
                        name, p.getInventory().getItem(0), p.getInventory().getItem(20));
                // Closes whatever screen is open; with none open nothing happens.
                if (mc.gui.screen() != null) {
                    mc.gui.screen().onClose();
                }
            });
            t += 335;
        }
        run(t, () -> size(mc, 1f));
        return t + 30;
    }

    /** Moves the cursor over a bag slot through the bag's own projection. */
    private static void mouseOnSlot(Minecraft mc, int menuSlot, String size) {
        // The bag's spot for a menu slot gives a world position, which the add-on's Picking
        // projects to GUI-scaled coordinates. These are scaled up to window pixels, so GUI x 100
        // at a scaled width of 854 in a 1708-pixel window is pixel 200. The result is written into
        // the mouse handler's xpos and ypos fields.
        try {
            Object spot = invokeStatic("com.cinematicbelongings.bag.Bag", "spot", menuSlot);
            if (spot == null) {
                log("showcase bag size {}: no spot {}", size, menuSlot);
                return;
            }
            Vec3 pos = (Vec3) invokeOn(spot, "pos");
            double[] gui = (double[]) invokeStatic("com.cinematicbelongings.render.Picking", "toGui", pos);
            com.mojang.blaze3d.platform.Window window = mc.getWindow();
            double x = gui[0] * window.getScreenWidth() / window.getGuiScaledWidth();
            double y = gui[1] * window.getScreenHeight() / window.getGuiScaledHeight();
            // The fields are looked up by their declared names and opened with setAccessible
            // before they are written.
            java.lang.reflect.Field fx = net.minecraft.client.MouseHandler.class.getDeclaredField("xpos");
            java.lang.reflect.Field fy = net.minecraft.client.MouseHandler.class.getDeclaredField("ypos");
            fx.setAccessible(true);
            fy.setAccessible(true);
            fx.setDouble(mc.mouseHandler, x);
            fy.setDouble(mc.mouseHandler, y);
            // mc.execute queues the hovered check as a later client-thread task, so it does not
            // run inside this step.
            mc.execute(() -> log("showcase bag size {}: cursor on slot {} -> hovered {}",
                    size, menuSlot, invokeStatic("com.cinematicbelongings.bag.Bag", "hovered")));
        } catch (ReflectiveOperationException | RuntimeException e) {
            log("showcase bag size {}: could not move the mouse: {}", size, e.toString());
        }
    }

    /** A click at the cursor through the screen's own input handler. */
    private static void mouseClick(Minecraft mc) {
        net.minecraft.client.gui.screens.Screen screen = mc.gui.screen();
        // With no screen open there is nothing to click.
        if (screen == null) {
            return;
        }
        com.mojang.blaze3d.platform.Window window = mc.getWindow();
        // The reverse of mouseOnSlot's scaling: window pixels back to the GUI-scaled coordinates
        // the screen's handlers take.
        double x = mc.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth();
        double y = mc.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight();
        net.minecraft.client.input.MouseButtonEvent event = new net.minecraft.client.input.MouseButtonEvent(
                x, y, new net.minecraft.client.input.MouseButtonInfo(0, 0));
        Object hovered = invokeStatic("com.cinematicbelongings.bag.Bag", "hovered");
        log("showcase click: phase {}, bag valid {}",
                staticField("com.cinematicbelongings.scene.PersonalScene", "phase"),
                invokeStatic("com.cinematicbelongings.bag.Bag", "valid"));
        // The press goes straight to the screen's mouseClicked. The carried stack is copied, so
        // the log below shows it as it was right after the press.
        boolean pressed = screen.mouseClicked(event, false);
        Object afterPress = mc.player == null ? null : mc.player.containerMenu.getCarried().copy();
        // The release follows a few ticks after the press.
        net.minecraft.client.gui.screens.Screen pressedOn = screen;
        // t here is the static tour clock, so the release runs three ticks after the current tick,
        // on the screen that got the press, even if another screen has opened since.
        run(t + 3, () -> {
            boolean released = pressedOn.mouseReleased(event);
            log("showcase click released {}: carried {}", released,
                    mc.player == null ? null : mc.player.containerMenu.getCarried());
        });
        log("showcase click at {},{} on hovered {}: screen {}, pressed {}, carried after press {}",
                Math.round(x), Math.round(y), hovered, screen.getClass().getSimpleName(),
                pressed, afterPress);
    }

    /**
     * Shows a station's scene at normal size, and the plain block when giant
     * or tiny.
     */
    private static int station(Minecraft mc, LocalPlayer p, int s,
                      String mod, String under, String block, String normalText, String otherText) {
        // lift raises the aim by one block when the station stands on an under block.
        final float lift = under == null ? 0.0f : 1.0f;
        run(s, () -> {
            mark("station " + block);
            camOff(mc);
            clearChat(mc);
            size(mc, 1f);
            int ox = Mth.floor(arena.x), oy = Mth.floor(arena.y),
                    oz = Mth.floor(arena.z);
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:air",
                    ox - 3, oy, oz, ox + 3, oy + 3, oz + 4));
            // With under present, the station goes on top of it at y + 1; otherwise it sits on the
            // floor, two blocks along z in both cases.
            if (under != null) {
                cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d %s", ox, oy, oz + 2, under));
            }
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d %s", ox, oy + (under == null ? 0 : 1), oz + 2, block));
            cmd(mc, "kill @e[type=item]");
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, oz + 0.6));
            cmd(mc, "clear @a");
            title(mc, "#33", mod + " at any size");
        });
        // Normal size first: the use press at +60 is followed by diagnose at +80 and leaveScene at
        // +190.
        run(s + 50, () -> {
            sub(mc, "Normal size: " + normalText);
            lookAtBlock(p, Mth.floor(arena.z), lift);
        });
        run(s + 60, () -> key(mc.options.keyUse, true));
        run(s + 62, () -> key(mc.options.keyUse, false));
        run(s + 80, () -> diagnose(mc, block));
        run(s + 190, CinematicCompat::leaveScene);
        run(s + 230, () -> onServer(mc,
                sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) - 4.0)));
        run(s + 236, () -> {
            size(mc, 8f);
            sub(mc, "Giant: no scene, " + otherText);
        });
        run(s + 280, () -> lookAtBlock(p, Mth.floor(arena.z), lift));
        run(s + 290, () -> key(mc.options.keyUse, true));
        run(s + 292, () -> key(mc.options.keyUse, false));
        // Closes the screen the giant's use may have opened; with none open nothing happens.
        run(s + 350, () -> {
            if (mc.gui.screen() != null) {
                p.closeContainer();
            }
        });
        run(s + 370, () -> {
            size(mc, 0.125f);
            sub(mc, "Tiny: no scene, " + otherText);
        });
        run(s + 376, () -> onServer(mc,
                sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) + 1.85)));
        run(s + 420, () -> {
            cmd(mc, "item replace entity @a weapon.mainhand with minecraft:stick");
            lookAtBlock(p, Mth.floor(arena.z), lift);
        });
        run(s + 430, () -> key(mc.options.keyUse, true));
        run(s + 432, () -> key(mc.options.keyUse, false));
        // Closes any screen and returns the player to the normal-size spot; six ticks later the
        // player goes back to size 1.
        run(s + 490, () -> {
            if (mc.gui.screen() != null) {
                p.closeContainer();
            }
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, Mth.floor(arena.z) + 0.6));
        });
        run(s + 496, () -> size(mc, 1f));
        // Each station spans 520 ticks.
        return s + 520;
    }

    /**
     * Sets up a cooking station, enters its scene and drives it by hotbar
     * slot, one step every {@code gap} ticks; negative steps only wait.
     */
    private static int cook(Minecraft mc, LocalPlayer p, int s,
                            String what, String scene, String under, String block, String[] hotbar,
                            int[] steps, int gap) {
        // lift follows the same rule as in station: one block up when there is an under block.
        final float lift = under == null ? 0.0f : 1.0f;
        run(s, () -> {
            mark("cook " + block);
            camOff(mc);
            clearChat(mc);
            size(mc, 1f);
            int ox = Mth.floor(arena.x), oy = Mth.floor(arena.y),
                    oz = Mth.floor(arena.z);
            cmd(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d minecraft:air",
                    ox - 3, oy, oz, ox + 3, oy + 3, oz + 4));
            if (under != null) {
                cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d %s", ox, oy, oz + 2, under));
            }
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d %s", ox, oy + (under == null ? 0 : 1), oz + 2, block));
            cmd(mc, "kill @e[type=item]");
            cmd(mc, "clear @a");
            // hotbar[i] fills hotbar slot i, so the step numbers point into this array. A trailing
            // count such as "minecraft:beef 2" is passed on to the command.
            for (int i = 0; i < hotbar.length; i++) {
                cmd(mc, "item replace entity @a hotbar." + i + " with " + hotbar[i]);
            }
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, oz + 0.6));
            title(mc, "#33", what);
        });
        run(s + 50, () -> lookAtBlock(p, Mth.floor(arena.z), lift));
        run(s + 60, () -> key(mc.options.keyUse, true));
        run(s + 62, () -> key(mc.options.keyUse, false));
        // The scene gets 150 ticks after the use press before its first step.
        int t = s + 150;
        for (int slot : steps) {
            final int at = t;
            // For each non-negative step, select runs at its tick, and act runs six ticks later
            // and logs the scene's potStatus. Negative steps schedule nothing and only use up gap
            // ticks.
            if (slot >= 0) {
                run(at, () -> invokeStatic(scene, "select", slot));
                run(at + 6, () -> {
                    invokeStatic(scene, "act");
                    log("showcase cook {} slot {}: status {}", block, slot, invokeStatic(scene, "potStatus"));
                });
            }
            t += gap;
        }
        run(t + 40, CinematicCompat::leaveScene);
        // Returns t + 100, where t is s + 150 plus steps.length * gap; 10 steps at 30 give s +
        // 550.
        return t + 100;
    }

    /**
     * The menu slot of the first inventory stack of the given item in the
     * player's inventory screen: hotbar slots are 36 and up, the rest map
     * directly; -1 if there is none.
     */
    private static int menuSlotOf(LocalPlayer p, String item) {
        // Checks inventory indices 0 to 35 only, so armor and offhand stacks are never matched.
        // Index 3 maps to menu slot 39; index 12 stays 12.
        for (int i = 0; i < 36; i++) {
            net.minecraft.world.item.ItemStack stack = p.getInventory().getItem(i);
            // Compares the item's registry id as a string, such as minecraft:oak_log, ignoring
            // count and components.
            if (!stack.isEmpty() && net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem())
                    .toString().equals(item)) {
                return i < 9 ? 36 + i : i;
            }
        }
        return -1;
    }

    /**
     * A pickup click on a slot of the open menu through the game mode. Finds
     * the container-click method by its parameter shape instead of its name.
     */
    private static void containerClick(Minecraft mc, LocalPlayer p, int slot) {
        // A -1 from menuSlotOf, or no game mode, makes the click do nothing.
        if (slot < 0 || mc.gameMode == null) {
            return;
        }
        for (java.lang.reflect.Method m : mc.gameMode.getClass().getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            // The wanted shape is three ints, an enum, and a fifth parameter that receives the
            // player.
            if (params.length != 5 || params[0] != int.class || params[1] != int.class
                    || params[2] != int.class || !params[3].isEnum()) {
                continue;
            }
            try {
                Object pickup = null;
                // The PICKUP constant is looked up by name; if the enum has none, null is passed.
                for (Object c : params[3].getEnumConstants()) {
                    if (((Enum<?>) c).name().equals("PICKUP")) {
                        pickup = c;
                    }
                }
                m.invoke(mc.gameMode, p.containerMenu.containerId, slot, 0, pickup, p);
                // Stops after the first method that takes the call; a failure is logged and the
                // search moves on to the next candidate.
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                log("showcase: container click failed: {}", e.toString());
            }
        }
    }

    /** Calls a public static method by name and arity; null on any refusal. */
    private static Object invokeStatic(String className, String name, Object... args) {
        // Picks the first public static method with the right name and argument count, in whatever
        // order getMethods returns them; the JVM does not fix that order, so overloads of equal
        // arity are not told apart. Method.invoke unboxes boxed arguments for primitive
        // parameters.
        try {
            Class<?> c = Class.forName(className);
            for (java.lang.reflect.Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    return m.invoke(null, args);
                }
            }
            log("showcase: no {}.{}", className, name);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            log("showcase: {}.{} failed: {}", className, name, e.toString());
        }
        return null;
    }

    /** Instance call by name and arity; null on any refusal. */
    private static Object invokeOn(Object target, String name, Object... args) {
        try {
            // Matches the same way as invokeStatic, except that static methods are not excluded.
            for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(target, args);
                }
            }
            log("showcase: no {}.{}", target.getClass().getName(), name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            log("showcase: {}.{} failed: {}", target.getClass().getName(), name, e.toString());
        }
        return null;
    }

    /**
     * Finds public fields only, inherited ones included. Field.set unboxes the value for primitive
     * fields, and failures are logged, not thrown.
     */
    private static void setField(Object target, String name, Object value) {
        try {
            java.lang.reflect.Field f = target.getClass().getField(name);
            f.set(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            log("showcase: set {} failed: {}", name, e.toString());
        }
    }

    /**
     * Unlike the other reflection helpers, this one returns null on failure without logging.
     */
    private static Object staticField(String className, String name) {
        try {
            return Class.forName(className).getField(name).get(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Loads the class without initializing it, so no static code of the add-on runs just to test
     * for it; a missing class and a broken link both count as absent.
     */
    private static boolean installed(String className) {
        try {
            Class.forName(className, false, ClientShowcaseFilm.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Opens Cinematic Belongings' bag at three sizes, then resizes with it open. */
    private static int belongings(Minecraft mc, LocalPlayer p, int s) {
        run(s, () -> {
            mark("belongings");
            camOff(mc);
            clearChat(mc);
            size(mc, 1f);
            onServer(mc, sp -> sp.teleportTo(arena.x + 0.5, arena.y, arena.z - 6.0));
            look(p, 0f, 10f);
            cmd(mc, "clear @a");
            cmd(mc, "give @a minecraft:bread 12");
            cmd(mc, "give @a minecraft:oak_log 20");
            cmd(mc, "give @a minecraft:iron_pickaxe");
            title(mc, "#33", "Cinematic Belongings at any size");
        });
        // Three frames of 170 ticks each: resize and show a caption, open the inventory 40 ticks
        // in, close it at 130.
        final String[][] frames = {
                {"1.0", "Normal size: the 3D bag"},
                {"8.0", "Giant: a giant's bag in giant hands"},
                {"0.125", "Tiny: a tiny bag in tiny hands"},
        };
        // A local t again, counting only this scene's scheduling ticks.
        int t = s + 60;
        for (String[] f : frames) {
            final float size = Float.parseFloat(f[0]);
            final int at = t;
            run(at, () -> {
                size(mc, size);
                sub(mc, f[1]);
            });
            run(at + 40, () -> {
                look(p, 0f, 10f);
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(p));
            });
            run(at + 130, () -> {
                if (mc.gui.screen() != null) {
                    mc.gui.screen().onClose();
                }
            });
            t += 170;
        }
        // Growing with the bag open.
        final int g = t;
        // The inventory is reopened at size 1; the player then grows to 6 and shrinks to 0.25
        // while it stays open.
        run(g, () -> {
            size(mc, 1f);
            sub(mc, "Growing with the bag open");
        });
        run(g + 40, () -> {
            look(p, 0f, 10f);
            mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(p));
        });
        run(g + 90, () -> size(mc, 6f));
        run(g + 170, () -> size(mc, 0.25f));
        run(g + 250, () -> {
            if (mc.gui.screen() != null) {
                mc.gui.screen().onClose();
            }
        });
        run(g + 270, () -> size(mc, 1f));
        // Returns s + 60 + 3 * 170 + 300 = s + 870.
        return g + 300;
    }

    /** Clears the toasts, under whichever getter name the game has. */
    private static void clearToasts(Minecraft mc) {
        // The first getter that exists, and whose result has a clear method, wins. Each failure
        // moves on to the next name; if none works, nothing is cleared.
        for (String getter : new String[]{"getToastManager", "getToasts"}) {
            try {
                Object toasts = Minecraft.class.getMethod(getter).invoke(mc);
                toasts.getClass().getMethod("clear").invoke(toasts);
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                // try the next name
            }
        }
    }

    private static void clearChat(Minecraft mc) {
        // Called at most scene starts, so both the toasts and the chat are emptied before the new
        // shot.
        clearToasts(mc);
        mc.gui.hud.getChat().clearMessages(false);
    }

    /** Fires along the corridor floor and back wall, with campfires and candles. */
    private static void lightFires(Minecraft mc) {
        int x = Mth.floor(arena.x);
        int y = Mth.floor(arena.y);
        int z = Mth.floor(arena.z);
        // The same 35 floor cells as the netherrack grid in newFeatures, plus four wall fires from
        // y + 1 to y + 4 at z + 13 in each of the seven x columns, in front of the plank wall at z
        // + 14.
        for (int fx = -6; fx <= 6; fx += 2) {
            for (int fz = -1; fz <= 11; fz += 3) {
                cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:fire", x + fx, y, z + fz));
            }
            for (int fy = 1; fy <= 4; fy++) {
                cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:fire", x + fx, y + fy, z + 13));
            }
        }
        // Six campfires at x -5 to 5 on z + 3, each with a lit four-candle block one step further
        // along x on z + 6. Neither row shares a cell with the floor fires at z + 2 or z + 5.
        for (int fx = -5; fx <= 5; fx += 2) {
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:campfire[lit=true]",
                    x + fx, y, z + 3));
            cmd(mc, String.format(Locale.ROOT, "setblock %d %d %d minecraft:candle[lit=true,candles=4]",
                    x + fx + 1, y, z + 6));
        }
    }

    private static Set<String> tags(Entity e) {
        return e.entityTags();
    }

    /** The arena's block z; the argument is ignored. */
    private static int arenaBlockZ(int unused) {
        return Mth.floor(arena.z);
    }

    /** Turns the view onto the block two cells in front of {@code z}, raised by {@code lift}. */
    private static void lookAtBlock(LocalPlayer p, int z, float lift) {
        // Aims at the x centre of the arena block, 0.15 above the floor plus lift, at the centre
        // of the block at z + 2.
        Vec3 target = new Vec3(
                Mth.floor(arena.x) + 0.5,
                Mth.floor(arena.y) + 0.15 + lift, z + 2.5);
        Vec3 d = target.subtract(p.getEyePosition());
        // RAD_TO_DEG is degrees per radian. Subtracting 90 turns atan2's angle into yaw,
        // where 0 faces +z: a target straight ahead along +z gives atan2 of 90 degrees and yaw 0.
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90.0f;
        // Pitch is the negated elevation angle, since positive pitch looks down: a target 1 below
        // the eye and 1 away horizontally gives 45.
        float pitch = (float) (-Mth.atan2(d.y,
                Math.sqrt(d.x * d.x + d.z * d.z)) * Mth.RAD_TO_DEG);
        look(p, yaw, pitch);
    }

    /** Turns the view onto the crafting table. */
    private static void lookAtTable(LocalPlayer p, int z) {
        // Aims like lookAtBlock with no lift, but 0.75 up, near the table's top.
        Vec3 table = new Vec3(
                Mth.floor(arena.x) + 0.5,
                Mth.floor(arena.y) + 0.75, z + 2.5);
        Vec3 d = table.subtract(p.getEyePosition());
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90.0f;
        float pitch = (float) (-Mth.atan2(d.y,
                Math.sqrt(d.x * d.x + d.z * d.z)) * Mth.RAD_TO_DEG);
        look(p, yaw, pitch);
    }

    /**
     * Blocks tour from tick s. A quarter- or eighth-size player walks over floor buttons and
     * plates, stands on wall-mounted blocks as ledges, and is thrown up by a plate a chicken or an
     * apple has pressed. Each part is shot from a fixed point with camAt.
     */
    private static void blocks(Minecraft mc, int s) {
        LocalPlayer p = mc.player;
        run(s, () -> {
            mark("small-blocks");
            applyConfig(mc);
            size(mc, 0.25f);
            tpBlock(mc, 0.5, 0.0, 0.5);
            look(p, 0f, 15f);
            p.yBodyRotO = 0f; // no lerp toward the new facing
            p.yBodyRot = 0f;
            set(mc, 0, 0, 2, "stone_button[face=floor,facing=north]");
            set(mc, 0, 0, 3, "oak_pressure_plate");
            set(mc, 0, 0, 4, "lever[face=floor,facing=north]");
            set(mc, 0, 0, 5, "stone_pressure_plate");
            set(mc, 0, 0, 6, "oak_sign[rotation=8]");
            // A wall for the wall-mounted blocks.
            onServer(mc, sp -> {
                int bx = Mth.floor(arena.x);
                int by = Mth.floor(arena.y);
                int bz = Mth.floor(arena.z);
                // The wall runs from x-3 to x+3, three blocks high, at z + 9; the wall lever, sign
                // and button are set at z + 8, directly in front of it.
                SelfTest.runCommand(sp.level(), String.format(Locale.ROOT,
                        "fill %d %d %d %d %d %d minecraft:stone_bricks",
                        bx - 3, by, bz + 9, bx + 3, by + 2, bz + 9));
            });
            set(mc, -1, 1, 8, "lever[face=wall,facing=north]");
            set(mc, 1, 1, 8, "oak_wall_sign[facing=north]");
            set(mc, 0, 2, 8, "stone_button[face=wall,facing=north]");
            title(mc, "#19", "Buttons, levers, plates and signs are solid for tinies");
        });
        // Fixed shot from offset (1.45, 0.45, 3.3) relative to the arena block origin, aimed at
        // mid-body.
        run(s + 10, () -> camAt(mc, 1.45, 0.45, 3.3));

        // The player walks forward over the blocks, hopping now and then.
        run(s + 50, () -> sub(mc, "Walking over a button, a plate and a lever - not through them"));
        // Forward is held for 91 ticks, and jump is down for ticks 0 to 2 of every 14, giving a
        // short hop every 14 ticks.
        during(s + 60, s + 150, elapsed -> {
            key(mc.options.keyUp, true);
            key(mc.options.keyJump, elapsed % 14 < 3);
        });
        // Both keys are released right after the walk, so the player stops before the next line of
        // text.
        run(s + 151, () -> {
            key(mc.options.keyUp, false);
            key(mc.options.keyJump, false);
            sub(mc, "...and the sign post is in the way");
        });
        // l starts 79 ticks after the walk ends.
        int l = s + 230;
        // Wall levers and signs are ledges to stand on.
        run(l, () -> {
            size(mc, 0.125f);
            sub(mc, "A lever on a wall is a ledge to stand on");
            tpBlock(mc, -0.5, 1.8225, 8.8125);
            look(p, 180f, 20f);
            p.yBodyRotO = 180f;
            p.yBodyRot = 180f;
        });
        run(l + 10, () -> camAt(mc, 0.1, 2.05, 7.4));
        run(l + 100, () -> {
            sub(mc, "...so is a sign");
            tpBlock(mc, 1.5, 1.79125, 8.9375);
            look(p, 180f, 20f);
            p.yBodyRotO = 180f;
            p.yBodyRot = 180f;
        });
        run(l + 110, () -> camAt(mc, 0.9, 2.0, 7.5));

        // A chicken and an apple press the plates the tiny stands on.
        int f = l + 190;
        // f is l + 190. Each plate demo teleports the player onto the plate cell and summons a
        // presser on that same cell.
        run(f, () -> {
            mark("plate-spring");
            size(mc, 0.25f);
            title(mc, "Pressure plates", "Too light to press one - but it springs you up when it comes back");
            tpBlock(mc, 0.76, 0.07, 5.76);
            look(p, 0f, 10f);
            p.yBodyRotO = 0f;
            p.yBodyRot = 0f;
            // dz 5 puts the chicken on the stone plate set at z + 5.
            summonPresser(mc, "chicken", 5);
        });
        run(f + 10, () -> camAt(mc, 2.6, 0.55, 5.4));
        run(f + 40, () -> sub(mc, "A chicken presses the stone plate, the tiny sinks with it..."));
        run(f + 80, () -> {
            sub(mc, "...the chicken leaves, the plate pops back up: stone throws hard");
            // The presser is moved to y -100 so it leaves the plate at once, and it is removed
            // five ticks later.
            cmd(mc, "tp @e[tag=gv_press] ~ -100 ~");
        });
        run(f + 85, () -> cmd(mc, "kill @e[tag=gv_press]"));
        // w starts 220 ticks after f.
        int w = f + 220;
        run(w, () -> {
            tpBlock(mc, 0.76, 0.07, 3.76);
            look(p, 0f, 10f);
            p.yBodyRotO = 0f;
            p.yBodyRot = 0f;
            // dz 3 drops the apple onto the oak plate at z + 3.
            summonPresser(mc, "item", 3);
            sub(mc, "An apple on a wooden plate: wood springs back gentler");
        });
        run(w + 10, () -> camAt(mc, 2.6, 0.55, 3.4));
        run(w + 70, () -> cmd(mc, "kill @e[tag=gv_press]"));
        run(w + 200, () -> {
            title(mc, "Ralralia Unbound", "Solid small blocks");
            mark("end");
        });
        // camOff comes 60 ticks after the end mark, which makes it the tour's last step; tick's
        // 40-tick tail follows.
        run(w + 260, () -> camOff(mc));
    }

    /** Summons a plate presser: a motionless chicken or an apple that cannot be picked up. */
    private static void summonPresser(Minecraft mc, String what, int dz) {
        // "item" picks the apple entity, with the maximum pickup delay and a small downward
        // motion; any other entity type gets the silent, zero-speed variant.
        String nbt = what.equals("item")
                ? "{Item:{id:\"minecraft:apple\",count:1},PickupDelay:32767,Motion:[0.0d,-0.1d,0.0d],Tags:[\"gv_press\"]}"
                : "{Silent:1b,Tags:[\"gv_press\"],attributes:[{id:\"minecraft:movement_speed\",base:0.0d}]}";
        // Summoned 0.3 above the floor, 0.27 into the block on both x and z.
        double up = 0.3;
        onServer(mc, sp -> SelfTest.runCommand(sp.level(), String.format(Locale.ROOT,
                "summon %s %.3f %.3f %.3f %s",
                what, Mth.floor(arena.x) + 0.27,
                Mth.floor(arena.y) + up,
                Mth.floor(arena.z) + dz + 0.27, nbt)));
    }

    /** Sets a block at an offset from the arena's block origin. */
    private static void set(Minecraft mc, int dx, int dy, int dz, String block) {
        // Offsets are added to the floored arena coordinates, so the same dx, dy, dz always name
        // the same block cell.
        onServer(mc, sp -> SelfTest.runCommand(sp.level(), String.format(Locale.ROOT,
                "setblock %d %d %d minecraft:%s",
                Mth.floor(arena.x) + dx, Mth.floor(arena.y) + dy,
                Mth.floor(arena.z) + dz, block)));
    }

    /** Teleports to an offset from the arena's block origin. */
    private static void tpBlock(Minecraft mc, double dx, double dy, double dz) {
        // Fractional offsets place the player within a cell, measured from the corner of the arena
        // block.
        onServer(mc, sp -> sp.teleportTo(
                Mth.floor(arena.x) + dx,
                Mth.floor(arena.y) + dy,
                Mth.floor(arena.z) + dz));
    }

    /**
     * Same as onServer(mc, action), with the parameters in the other order.
     */
    private static void onServer(Consumer<ServerPlayer> action, Minecraft mc) {
        onServer(mc, action);
    }

    /** Aim height, as a fraction of body height. */
    private static float camAim = 0.6f;
    /**
     * Camera position this tick and last tick; shot interpolates between them, and null means a
     * shot is starting fresh.
     */
    private static Vec3 camPos;
    private static Vec3 camPosO;
    /**
     * When set, a fixed point relative to the arena block origin replaces the orbit.
     */
    private static Vec3 camAnchor;
    /**
     * Smoothed point the camera aims at; film moves it toward the player's aim height.
     */
    private static Vec3 camLook;
    /**
     * Yaw and pitch for this tick and the last, interpolated by shot.
     */
    private static float camYawNow;
    private static float camYawO;
    private static float camPitchNow;
    private static float camPitchO;

    /** True while the film owns the camera. */
    public static boolean filming() {
        return filming;
    }

    /** The interpolated shot as x, y, z, yaw and pitch; null when not filming. */
    public static float[] shot() {
        // Also null until film has run once after a shot begins, because the positions are reset
        // then.
        if (!filming || camPos == null || camPosO == null) {
            return null;
        }
        // Partial tick comes from VisualSize; yaw uses rotLerp so a turn across ±180 takes the
        // short way.
        float pt = VisualSize.viewPartial();
        Vec3 p = camPosO.lerp(camPos, pt);
        return new float[]{(float) p.x, (float) p.y, (float) p.z,
                Mth.rotLerp(pt, camYawO, camYawNow), Mth.lerp(pt, camPitchO, camPitchNow)};
    }

    /** Orbit around the player.  {@code aim} is a fraction of body height. */
    private static void camOn(Minecraft mc, float yaw, float dist, float height, float aim) {
        // Keeps the positions when already filming, so a new orbit glides from the current camera
        // spot. Clearing camAnchor switches from a fixed point back to orbiting.
        camYaw = yaw;
        camDist = dist;
        camHeight = height;
        camAim = aim;
        camAnchor = null;
        start(mc);
    }

    private static void start(Minecraft mc) {
        // With no player the shot never begins, and filming keeps its previous value.
        if (mc.player == null) {
            return;
        }
        // A fresh shot starts without interpolating from an old one.
        if (!filming) {
            camPosO = null;
            camPos = null;
            camLook = null;
        }
        filming = true;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
    }

    /** Hold a point offset from the arena's block origin and aim at the player. */
    private static void camAt(Minecraft mc, double x, double y, double z) {
        // Unlike camOn, always drops the old positions after start, so a fixed shot cuts instead
        // of gliding; the aim is set to half the body height.
        camAnchor = new Vec3(x, y, z);
        camAim = 0.5f;
        start(mc);
        camPosO = null;
        camPos = null;
    }

    private static void camOff(Minecraft mc) {
        // camLook is not reset here; start clears it the next time filming begins.
        filming = false;
        camAnchor = null;
        camPosO = null;
        camPos = null;
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    private static Vec3 target(LocalPlayer p) {
        // Orbit point in body heights. At size 1 (body 1.8), with camYaw 155, dist 2.3, height
        // 0.75 and body yaw 0: dx = sin 155° * 4.14 ≈ 1.75, dz = -cos 155° * 4.14 ≈ 3.75, and y =
        // 0.75 * 1.8 + 0.36 = 1.71 above the feet.
        float size = VisualSize.of(p);
        float body = 1.8f * size;
        float yaw = (p.yBodyRot + camYaw) * Mth.DEG_TO_RAD;
        double dx = Mth.sin(yaw) * camDist * body;
        double dz = -Mth.cos(yaw) * camDist * body;
        return new Vec3(p.getX() + dx,
                p.getY() + camHeight * body + body * 0.2,
                p.getZ() + dz);
    }

    /**
     * Each tick moves the camera 22% of the way to its wanted spot and the look point 30% of the
     * way to the aim point. A 10-block gap shrinks to 7.8, then about 6.1, and falls under 1 after
     * ten ticks, since 0.78^10 ≈ 0.08.
     */
    private static void film(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (!filming || p == null) {
            return;
        }
        // An anchor is offset from the floored arena origin; otherwise the orbit target follows
        // the player.
        Vec3 want = camAnchor != null ? camAnchor.add(Mth.floor(arena.x), Mth.floor(arena.y), Mth.floor(arena.z)) : target(p);
        // On the first tick of a shot, camPosO is set to the very same want object, and the
        // identity checks below detect this.
        camPosO = camPos == null ? want : camPos;
        Vec3 nextPos = camPos == null ? want : camPos.add(want.subtract(camPos).scale(0.22));
        camPos = nextPos;
        float size = VisualSize.of(p);
        Vec3 nextTarget = new Vec3(p.getX(), p.getY() + 1.8 * size * camAim, p.getZ());
        // On that first tick, the look point snaps to the aim point instead of easing in from an
        // old one.
        camLook = camLook != null && camPosO != want
                ? camLook.add(nextTarget.subtract(camLook).scale(0.3)) : nextTarget;
        Vec3 d = camLook.subtract(nextPos);
        camYawO = camYawNow;
        camPitchO = camPitchNow;
        // A target straight along +x, d = (1, 0, 0), gives atan2 of 0 degrees and yaw -90, which
        // faces +x.
        camYawNow = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90f;
        camPitchNow = (float) (-Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * Mth.RAD_TO_DEG);
        // On a shot's first tick, the previous angles are set to the new ones, so shot does not
        // interpolate from the last shot's angles.
        if (camPosO == want) {
            camYawO = camYawNow;
            camPitchO = camPitchNow;
        }
    }

    /**
     * Written on the server thread by meadow and read on the client thread by the scene lambdas,
     * which is why it is volatile; it stays ZERO until meadow runs.
     */
    private static volatile Vec3 arena = Vec3.ZERO;

    private static void applyConfig(Minecraft mc) {
        // Builds a fresh config with two item rules and custom starter sizes allowed, and
        // validates it on the client thread. On the server thread it then swaps it in as the
        // global instance and hands the server to SizeSync.sendSettingsToAll. Each call replaces
        // any earlier config entirely.
        RalraliaConfig c = new RalraliaConfig();
        c.itemRestrictions.enabled = true;
        // Clears the rule list first, so only the two rules added below are present.
        c.itemRestrictions.rules.clear();
        RalraliaConfig.ItemRule swords = new RalraliaConfig.ItemRule();
        swords.items.add("minecraft:diamond_sword");
        swords.items.add("#minecraft:axes"); // an item tag
        swords.mode = "deny";
        swords.maxSize = 0.5;
        c.itemRestrictions.rules.add(swords);
        RalraliaConfig.ItemRule armor = new RalraliaConfig.ItemRule();
        armor.items.add("minecraft:iron_chestplate");
        armor.mode = "deny";
        armor.minSize = 2.0001; // denied above size 2
        armor.penalty = "break";
        c.itemRestrictions.rules.add(armor);
        c.starterSize.allowCustom = true;
        c.validate();
        onServer(mc, sp -> {
            RalraliaConfig.INSTANCE = c;
            RalraliaConfig.bump();
            // Push the settings to every player.
            net.minecraft.client.server.IntegratedServer server = mc.getSingleplayerServer();
            if (server != null) {
                ralralia.network.SizeSync.sendSettingsToAll(server);
            }
        });
    }

    /** Flowers and trees around the arena, which is set to the player's position. */
    private static void meadow(Minecraft mc) {
        onServer(mc, sp -> {
            // arena takes the player's position as it is when this task runs on the server thread,
            // and all later scenes measure from it.
            arena = sp.position();
            ServerLevel level = sp.level();
            // Flowers from a fixed seed, so every run looks the same.
            java.util.Random rnd = new java.util.Random(4L);
            String[] flowers = {"poppy", "dandelion", "cornflower", "allium", "azure_bluet",
                    "oxeye_daisy", "orange_tulip", "pink_tulip", "lily_of_the_valley",
                    "short_grass", "short_grass", "short_grass", "short_grass", "fern"};
            // 700 tries at x -40..39 and z -40..47, inside the box the ground fill covered, minus
            // the skipped cells. Several tries can hit one cell; the last setblock wins.
            for (int i = 0; i < 700; i++) {
                int x = rnd.nextInt(80) - 40;
                int z = rnd.nextInt(88) - 40;
                // Keep the lanes the script walks down unobscured.
                if (Math.abs(x) < 3 && z > -3 && z < 32) {
                    continue;
                }
                // Skips cells within radius 3: (2, 2) gives 8 and is skipped, (3, 0) gives 9 and
                // is kept.
                if (x * x + z * z < 9) {
                    continue; // away from where the player stands
                }
                // short_grass fills 4 of the 14 entries, so it is drawn 4 times in 14.
                String f = flowers[rnd.nextInt(flowers.length)];
                SelfTest.runCommand(level, String.format(Locale.ROOT,
                        "execute as @a at @s run setblock ~%d ~ ~%d minecraft:%s", x, z, f));
            }
            // Trees: a simple log trunk with a leaf crown.
            int[][] trees = {{30, 30}, {-32, 22}, {28, -28}, {-30, -26}, {4, 44}, {-12, 44}};
            // Six trees at fixed offsets. Each trunk runs from y 0 to 5 and each 5 by 5 leaf block
            // from y 4 to 7; keep only fills air, so the top two logs stay inside the crown.
            for (int[] tr : trees) {
                for (int y = 0; y < 6; y++) {
                    SelfTest.runCommand(level, String.format(Locale.ROOT,
                            "execute as @a at @s run setblock ~%d ~%d ~%d minecraft:oak_log",
                            tr[0], y, tr[1]));
                }
                SelfTest.runCommand(level, String.format(Locale.ROOT,
                        "execute as @a at @s run fill ~%d ~4 ~%d ~%d ~7 ~%d minecraft:oak_leaves[persistent=true] keep",
                        tr[0] - 2, tr[1] - 2, tr[0] + 2, tr[1] + 2));
            }
        });
    }

    private static void back(LocalPlayer p, double dz) {
        // Places the client player directly at the new z, with no movement physics.
        p.setPos(p.getX(), p.getY(), p.getZ() + dz);
    }

    private static void key(net.minecraft.client.KeyMapping key, boolean down) {
        // The key stays down until it is set false again, so every press in the script is paired
        // with a release step.
        key.setDown(down);
    }

    private static void title(Minecraft mc, String title, String subtitle) {
        // Fade in 10, stay 70 and fade out 20 ticks. The subtitle is sent before the title,
        // because the title command is what displays both.
        cmd(mc, "title @a times 10 70 20");
        cmd(mc, "title @a subtitle " + quote(subtitle));
        cmd(mc, "title @a title " + quote(title));
    }

    private static void sub(Minecraft mc, String text) {
        // Shows one line on the action bar, which does not replace the current title.
        cmd(mc, "title @a actionbar " + quote(text));
    }

    private static String quote(String s) {
        // Wraps the text in double quotes and puts a backslash before each inner double quote, so
        // say "hi" becomes "say \"hi\"".
        return "\"" + s.replace("\"", "\\\"") + "\"";
    }

    private static void mark(String scene) {
        // Logs a scene name with wall-clock milliseconds and the tour tick, so scene starts can be
        // matched against the periodic tick log.
        log("SCENE {} at {} ms tick {}", scene, System.currentTimeMillis(), t);
    }

    private static void log(String format, Object... args) {
        Ralralia.LOGGER.info(format, args);
    }

    private static void look(LocalPlayer p, float yaw, float pitch) {
        // Sets the previous rotations to the same values so the view jumps without interpolating
        // between frames, and turns the head to match. Body yaw is left to the callers, which set
        // it where the orbit camera depends on it.
        p.setYRot(yaw);
        p.setXRot(pitch);
        p.yRotO = yaw;
        p.xRotO = pitch;
        p.yHeadRot = yaw;
    }

    private static void size(Minecraft mc, float size) {
        // The resize runs on the server thread through the IResizeableLiving cast of the server
        // player.
        onServer(mc, sp -> ((IResizeableLiving) sp).setBaseSize(size));
    }

    private static void cmd(Minecraft mc, String command) {
        // Runs the command in the player's server level through SelfTest.runCommand.
        onServer(mc, sp -> SelfTest.runCommand(sp.level(), command));
    }

    private static void onServer(Minecraft mc, Consumer<ServerPlayer> action) {
        // Does nothing without an integrated server or a client player, so the tour only acts in
        // single player. The UUID is read on the client thread, and the server player is looked up
        // when the task runs; if that player is gone, the action is dropped. Tasks are queued with
        // server.execute in call order, so one step's commands run in sequence.
        net.minecraft.client.server.IntegratedServer server = mc.getSingleplayerServer();
        if (server == null || mc.player == null) {
            return;
        }
        UUID id = mc.player.getUUID();
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp != null) {
                action.accept(sp);
            }
        });
    }
}
