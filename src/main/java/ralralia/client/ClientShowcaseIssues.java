/*
 * Plays a fixed, tick-numbered script of showcase scenes in a single-player world. Each call to
 * tick advances a frame counter, and a switch fires whatever is scheduled for that exact frame:
 * commands, resizing the player or tagged mobs, config changes, held movement keys, camera changes
 * and screenshots. Anything that touches the server world goes through onServer. That helper
 * queues the work on the integrated server's thread and finds the client's player there by UUID.
 * Static fields carry state from tick to tick: the frame count, the arena origin, the cow's start
 * point and the jump peak. After the switch, frame-range checks run the per-tick logging, jump
 * tracking and heart triggers, and tick returns true only at frame 1080.
 */
package ralralia.client;

import ralralia.Ralralia;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.debug.SelfTest;
import ralralia.network.SizeSync;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;

/**
 * Fixed-clock showcase scenes (camera, nametags, particles, creepers, pushing, sprint jumping),
 * driven one client tick at a time. Opt in with a {@code <gameDir>/ralralia-showcase-issues}
 * file; scene starts and screenshots are logged with their wall-clock time.
 */
public final class ClientShowcaseIssues {

    /**
     * Cached opt-in flag: null until active first runs, then the file check's result for the rest
     * of the run.
     */
    private static Boolean enabled;
    /**
     * Absolute tick count. Every scene and every range check below is keyed to these numbers, so
     * moving one step means shifting everything after it.
     */
    private static int frame;
    /**
     * Player position recorded at frame 50 once the floor is laid. Later teleports are offsets
     * from it and are skipped while it is still null.
     */
    private static Vec3 arena;
    // push scene — where the cow stood when the run started
    private static Vec3 cowStart;
    // sprint-jump scene — highest point of the jumps, and the ground height they leave from
    private static double jumpPeak;
    private static double jumpGround;

    private ClientShowcaseIssues() {
    }

    /**
     * Reports whether a file named ralralia-showcase-issues exists in the game directory. Only the
     * first call checks the disk, so creating or deleting the file later changes nothing.
     */
    public static boolean active(Minecraft mc) {
        if (enabled == null) {
            enabled = Files.exists(mc.gameDirectory.toPath().resolve("ralralia-showcase-issues"));
        }
        return enabled;
    }

    /** Drives the scene machine. Returns true once the last scene has finished. */
    public static boolean tick(Minecraft mc) {
        // Read once per tick. The look and key steps use it directly, so a player must be in the
        // world while the showcase runs.
        LocalPlayer player = mc.player;
        // Incremented before the switch, so the first call runs as frame 1 and the case matched is
        // this tick's number.
        frame++;
        switch (frame) {
            // Runs on the server thread. The code edits a copy and hands the whole copy to
            // RalraliaConfig.apply.
            case 40 -> onServer(mc, serverPlayer -> {
                // Lower the size limits so the 1/32 camera case is attainable.
                RalraliaConfig floor = RalraliaConfig.INSTANCE.copy();
                // The double literal matters: 1 / 32.0 is 0.03125, while integer 1 / 32 would be
                // 0.
                floor.general.minEntitySize = 1 / 32.0;
                floor.general.minEntityBaseSize = 1 / 32.0;
                floor.sizeLimit.minPlayerSize = 1 / 32.0;
                floor.sizeLimit.minMonsterSize = 1 / 32.0;
                floor.sizeLimit.minAnimalSize = 1 / 32.0;
                RalraliaConfig.apply(floor);
                // Send the new limits to the connected players.
                IntegratedServer server = mc.getSingleplayerServer();
                // Sending the settings needs the server object itself, which onServer does not
                // pass to the action.
                if (server != null) {
                    SizeSync.sendSettingsToAll(server);
                }
            });
            case 50 -> {
                // ---- calm flat world for still shots; everything scene-local is scoped to @a's arena
                cmd(mc, "time set noon");
                cmd(mc, "weather clear");
                cmd(mc, "gamerule doDaylightCycle false");
                cmd(mc, "gamerule doMobSpawning false");
                cmd(mc, "gamemode creative @a");
                cmd(mc, "clear @a");
                // Removes every non-player entity, dropped items included, so leftovers from an
                // earlier run cannot appear in the shots.
                cmd(mc, "kill @e[type=!player]");
                // Clear the space around the player, then lay a stone floor topped with grass.
                for (int y = 0; y < 48; y += 12) {
                    cmd(mc, String.format(Locale.ROOT,
                            "execute as @a at @s run fill ~-22 ~%d ~-10 ~22 ~%d ~40 minecraft:air", y, y + 11));
                }
                // Five stone layers (~-6 to ~-2) under one grass layer, 2,295 blocks per layer.
                cmd(mc, "execute as @a at @s run fill ~-22 ~-6 ~-10 ~22 ~-2 ~40 minecraft:stone");
                cmd(mc, "execute as @a at @s run fill ~-22 ~-1 ~-10 ~22 ~-1 ~40 minecraft:grass_block");
                // Taken on the server thread, so arena stays null until this queued task has run.
                onServer(mc, serverPlayer -> arena = serverPlayer.position());
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                hideHud(mc, true);
                // Pitch 0 looks level. Positive pitch looks down, negative looks up.
                look(player, 0f, 0f);
            }
            // ---- 1. CAMERA: first-person eye height at 1/32 ----------------------------
            case 70 -> {
                mark("camera");
                size(mc, 1f / 32);
                // An oak log two blocks ahead gives the 1/32 shots a fixed-size reference, and it
                // is removed again at frame 151.
                cmd(mc, "execute as @a at @s run setblock ~ ~ ~2 minecraft:oak_log");
                look(player, 0f, 15f);
            }
            case 95 -> shot(mc, "camera-1_32-standing");
            // Shift stays held from here to frame 151, so frames 120, 135 and 150 all shoot a
            // crouching player.
            case 96 -> mc.options.keyShift.setDown(true);
            case 120 -> {
                // crouched: log the camera height above the feet
                double eye = mc.gameRenderer.mainCamera().position().y - player.getY();
                log("camera t={} eye {} above the feet (entity eye {}), crouching {}",
                        frame, round(eye), round(player.getEyeHeight()), player.isCrouching());
                shot(mc, "camera-1_32-crouching");
            }
            case 121 -> look(player, 0f, 60f);
            case 135 -> shot(mc, "camera-1_32-crouching-look-down");
            case 136 -> look(player, 0f, -20f);
            case 150 -> shot(mc, "camera-1_32-crouching-look-up");
            case 151 -> {
                mc.options.keyShift.setDown(false);
                size(mc, 1f);
                look(player, 0f, 0f);
                cmd(mc, "execute as @a at @s run setblock ~ ~ ~2 minecraft:air");
            }
            // ---- 2. NAMETAGS: a row of husks at different sizes ----------------------------
            case 170 -> {
                mark("nametags");
                hideHud(mc, false);
                // Husks are placed at x offsets -8, -4, 0, 4 and 8 (i = 0..4), twelve blocks
                // ahead, tagged gv_tag0 to gv_tag4.
                final float[] sizes = {1 / 8f, 1 / 2f, 1f, 2f, 4f};
                for (int i = 0; i < sizes.length; i++) {
                    cmd(mc, String.format(Locale.ROOT,
                            "execute as @a at @s run summon husk ~%d ~ ~12"
                                    + " {NoAI:1b,Silent:1b,Rotation:[180f,0f],Tags:[\"gv_tag%d\"]}", -8 + 4 * i, i));
                }
            }
            // Five ticks after the summons. The husk tagged gv_tagi gets sizes[i], so the one at
            // x-8 becomes 1/8 and the one at x+8 becomes 4.
            case 175 -> onServer(mc, serverPlayer -> {
                final float[] sizes = {1 / 8f, 1 / 2f, 1f, 2f, 4f};
                for (Entity entity : all(serverPlayer)) {
                    for (int i = 0; i < sizes.length; i++) {
                        if (entity instanceof LivingEntity living
                                && tags(entity).contains("gv_tag" + i)) {
                            ((IResizeableLiving) living).setBaseSize(sizes[i]);
                            // The visible name shows each husk's size in the shots.
                            living.setCustomName(Component.literal("Size " + SizeFormat.of(sizes[i])));
                            living.setCustomNameVisible(true);
                            // turn every husk to the same heading
                            living.setYRot(180f);
                            living.setYHeadRot(180f);
                            living.setYBodyRot(180f);
                        }
                    }
                }
            });
            case 176 -> look(player, 0f, -12f);
            case 205 -> shot(mc, "nametags-row");
            case 206 -> {
                // the row seen by a tiny player
                size(mc, 1 / 8f);
                if (arena != null) {
                    // The 1/8 husk stands at x-8, z+12, so this puts the 1/8 player 0.9 blocks in
                    // front of it.
                    tp(mc, arena.x - 8, arena.y, arena.z + 11.1);
                }
                look(player, 0f, 0f);
            }
            case 235 -> shot(mc, "nametags-tiny-view");
            case 236 -> {
                // the row seen by a giant player
                size(mc, 4f);
                if (arena != null) {
                    // Column of the size-4 husk, ten blocks short of the row.
                    tp(mc, arena.x + 8, arena.y, arena.z + 2);
                }
                look(player, 0f, 10f);
            }
            case 265 -> shot(mc, "nametags-giant-view");
            case 266 -> {
                hideHud(mc, true);
                // Mobs are collected first and discarded afterwards, so the world's entity list is
                // not changed while it is being iterated.
                onServer(mc, serverPlayer -> {
                    List<Entity> mobs = new ArrayList<>();
                    for (Entity entity : all(serverPlayer)) {
                        if (entity instanceof Mob) {
                            mobs.add(entity);
                        }
                    }
                    mobs.forEach(Entity::discard);
                });
            }
            // ---- 3. PARTICLES: hearts pop at the spawner's position ----------------------
            case 270 -> {
                mark("particles");
                cmd(mc, "kill @e[type=!player]");
                size(mc, 1f);
                if (arena != null) {
                    tp(mc, arena.x, arena.y, arena.z);
                }
                look(player, 0f, 8f);
                // Three pigs: gv_p0 and gv_p1 eight blocks ahead, gv_p2 ten blocks ahead to the
                // right.
                cmd(mc, "execute as @a at @s run summon pig ~-7 ~ ~8 {NoAI:1b,Silent:1b,Tags:[\"gv_p0\"]}");
                cmd(mc, "execute as @a at @s run summon pig ~-3 ~ ~8 {NoAI:1b,Silent:1b,Tags:[\"gv_p1\"]}");
                cmd(mc, "execute as @a at @s run summon pig ~5 ~ ~10 {NoAI:1b,Silent:1b,Tags:[\"gv_p2\"]}");
            }
            case 275 -> {
                // gv_p0 shrinks to 1/4 and gv_p2 grows to 3. gv_p1 keeps its default size as the
                // baseline.
                onServer(mc, serverPlayer -> {
                    for (Entity entity : all(serverPlayer)) {
                        if (entity instanceof LivingEntity living) {
                            if (tags(entity).contains("gv_p0")) {
                                ((IResizeableLiving) living).setBaseSize(1 / 4f);
                            }
                            if (tags(entity).contains("gv_p2")) {
                                ((IResizeableLiving) living).setBaseSize(3f);
                            }
                        }
                    }
                });
                // Speed for 120 seconds at amplifier 1 (Speed II) for every pig.
                cmd(mc, "effect give @e[type=pig] minecraft:speed 120 1");
                // Scaling starts off, so the frame-292 shot shows unscaled hearts. It is switched
                // on at 295 before the 328 shot.
                setConfig("client", "particleScaling", false);
            }
            case 292 -> shot(mc, "particles-off");
            case 295 -> setConfig("client", "particleScaling", true);
            case 328 -> shot(mc, "particles-on");
            case 331 -> {
                // ---- 3b. PARTICLES: a giant player sprinting ---------------------------
                cmd(mc, "kill @e[type=!player]");
                cmd(mc, "effect give @a minecraft:speed 30 1");
                size(mc, 4f);
                // Third person behind the player, so the giant's own sprint particles are in
                // frame.
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                look(player, 0f, 20f);
            }
            case 345 -> {
                // Both keys are held from 345 to 366, so the 365 shot comes after 20 ticks of
                // sprinting.
                mc.options.keyUp.setDown(true);
                mc.options.keySprint.setDown(true);
            }
            case 365 -> shot(mc, "particles-giant-sprint");
            case 366 -> {
                mc.options.keyUp.setDown(false);
                mc.options.keySprint.setDown(false);
                cmd(mc, "effect clear @a");
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                size(mc, 1f);
            }
            // ---- 4. CREEPERS: explosion scaling off, then on ------------------------------
            case 380 -> {
                mark("creepers");
                if (arena != null) {
                    tp(mc, arena.x, arena.y, arena.z);
                }
                look(player, 0f, 20f);
                // Two rows of three creepers at x -9, -1 and 9. The gv_cv row is 16 blocks ahead
                // for the vanilla blast, and the gv_cs row is 34 blocks ahead for the scaled
                // blast.
                final int[] xs = {-9, -1, 9};
                for (int i = 0; i < 3; i++) {
                    cmd(mc, String.format(Locale.ROOT,
                            "execute as @a at @s run summon creeper ~%d ~ ~16 {NoAI:1b,Tags:[\"gv_cv%d\"]}", xs[i], i));
                    cmd(mc, String.format(Locale.ROOT,
                            "execute as @a at @s run summon creeper ~%d ~ ~34 {NoAI:1b,Tags:[\"gv_cs%d\"]}", xs[i], i));
                }
            }
            // Sizes go by column, not by row, so both rows hold the same 0.5, 1 and 2 creepers.
            case 385 -> onServer(mc, serverPlayer -> {
                final float[] sizes = {0.5f, 1f, 2f};
                for (Entity entity : all(serverPlayer)) {
                    for (int i = 0; i < 3; i++) {
                        if (entity instanceof LivingEntity living
                                && (tags(entity).contains("gv_cv" + i) || tags(entity).contains("gv_cs" + i))) {
                            ((IResizeableLiving) living).setBaseSize(sizes[i]);
                        }
                    }
                }
            });
            case 395 -> {
                setConfig("general", "creeperExplosionScaling", false);
                if (arena != null) {
                    // Middle column, three blocks up, fourteen blocks short of the vanilla row.
                    // The scaled view at 277 keeps the same fourteen-block gap to its row.
                    tp(mc, arena.x - 1, arena.y + 3, arena.z + 2);
                }
                look(player, 0f, 14f);
                // Flying keeps the raised player from dropping during the blasts. The player is in
                // creative mode from frame 50.
                player.getAbilities().flying = true;
                // Matched by tag prefix, so all three creepers in the gv_cv row are lit together
                // and the gv_cs row is left alone.
                ignite(mc, "gv_cv");
            }
            // Three shots a few ticks apart catch the blast at different moments under one label.
            case 426, 429, 433 -> shot(mc, "creepers-boom-vanilla");
            case 445 -> {
                setConfig("general", "creeperExplosionScaling", true);
                if (arena != null) {
                    tp(mc, arena.x - 1, arena.y + 3, arena.z + 20);
                }
                look(player, 0f, 14f);
                ignite(mc, "gv_cs");
            }
            case 476, 479, 483 -> shot(mc, "creepers-boom-scaled");
            case 490 -> {
                // craters from above: look straight down while slow falling
                if (arena != null) {
                    // Twenty-eight blocks up at z+25, halfway between the two craters at z+16 and
                    // z+34.
                    tp(mc, arena.x - 1, arena.y + 28, arena.z + 25);
                }
                // Slow falling for 30 seconds at amplifier 0. The trailing true hides the effect's
                // particles.
                cmd(mc, "effect give @a minecraft:slow_falling 30 0 true");
                look(player, 0f, 90f);
                player.getAbilities().flying = true;
            }
            case 520 -> shot(mc, "creepers-craters-from-above");
            // ============ 5. PUSH: a small player running into a cow ============
            case 530 -> {
                mark("push");
                // Survival and no flying, so the player walks on the ground and runs into the cow.
                player.getAbilities().flying = false;
                cmd(mc, "effect clear @a");
                cmd(mc, "kill @e[type=!player]");
                cmd(mc, "gamemode survival @a");
                size(mc, 1f / 4);
                if (arena != null) {
                    tp(mc, arena.x, arena.y, arena.z - 6);
                }
                look(player, 0f, -8f);
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
            case 540 -> summonCow(mc);
            case 550 -> {
                // setting OFF: remember where the cow starts, then run into it
                setConfig("general", "sizePushing", false);
                // Captured on the server thread. cowStart stays null when no tagged cow is found,
                // and logCowMove then reports "no cow".
                onServer(mc, serverPlayer -> cowStart = cow(serverPlayer) == null ? null
                        : cow(serverPlayer).position());
                // Held from 550 to 620: 70 ticks, or 3.5 seconds at 20 ticks per second, the span
                // the log line quotes.
                mc.options.keyUp.setDown(true);
                mc.options.keySprint.setDown(true);
            }
            case 600 -> shot(mc, "push-off");
            case 620 -> {
                mc.options.keyUp.setDown(false);
                mc.options.keySprint.setDown(false);
                logCowMove(mc, "push setting off");
            }
            case 622 -> {
                // Removes the first cow and whatever it was pushed into, so the "on" run starts
                // from the same setup.
                cmd(mc, "kill @e[type=!player]");
                if (arena != null) {
                    tp(mc, arena.x, arena.y, arena.z - 6);
                }
                look(player, 0f, -8f);
            }
            case 630 -> summonCow(mc);
            case 640 -> {
                setConfig("general", "sizePushing", true);
                onServer(mc, serverPlayer -> cowStart = cow(serverPlayer) == null ? null
                        : cow(serverPlayer).position());
                mc.options.keyUp.setDown(true);
                mc.options.keySprint.setDown(true);
            }
            case 690 -> shot(mc, "push-on");
            case 710 -> {
                mc.options.keyUp.setDown(false);
                mc.options.keySprint.setDown(false);
                logCowMove(mc, "push setting on");
            }
            // ============ 6. FULL-BLOCK SPRINT JUMP: a tiny player sprint-jumping ===========
            case 720 -> {
                mark("sprintjump");
                cmd(mc, "kill @e[type=!player]");
                cmd(mc, "gamemode survival @a");
                size(mc, 1f / 8);
                if (arena != null) {
                    tp(mc, arena.x - 10, arena.y, arena.z);
                }
                // Yaw -90 faces +X. From x-10, the run heads across the arena toward x+22.
                player.setYRot(-90f);
                // Setting the previous rotation too stops the next frame from blending from the
                // old heading.
                player.yRotO = -90f;
                player.setXRot(10f);
                player.xRotO = 10f;
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                setConfig("client", "sprintFullJump", true);
            }
            // Keys are held from 735 to 790, and the peak is tracked on the ticks strictly
            // between.
            case 735 -> startJumping(mc, player);
            case 790 -> stopJumping(mc, "full-block sprint jump on");
            case 795 -> {
                // flip the setting through the hotkey handler, with the HUD shown for the shot
                if (arena != null) {
                    tp(mc, arena.x - 10, arena.y, arena.z);
                }
                player.setYRot(-90f);
                player.yRotO = -90f;
                hideHud(mc, false);
                // The HUD is shown for 5 ticks so the frame-800 shot catches whatever the toggle
                // displays.
                toggleSprintJump(mc);
            }
            case 800 -> shot(mc, "sprintjump-toggled");
            case 801 -> hideHud(mc, true);
            case 805 -> startJumping(mc, player);
            case 860 -> stopJumping(mc, "full-block sprint jump off");
            case 880 -> {
                // back to first person with the setting on
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                // Forces the setting back to true, whatever state the toggle left it in.
                setConfig("client", "sprintFullJump", true);
            }
            // ============ 7. PARTICLES again, for a longer stretch, off then on
            case 885 -> {
                // Same three pigs and sizes as scene 3, with hearts from 906 to 954 under the off
                // setting and from 984 to 1044 after it is switched on at 965.
                mark("particles-long");
                hideHud(mc, true);
                cmd(mc, "gamemode creative @a");
                cmd(mc, "kill @e[type=!player]");
                size(mc, 1f);
                if (arena != null) {
                    tp(mc, arena.x, arena.y, arena.z);
                }
                look(player, 0f, 8f);
                cmd(mc, "execute as @a at @s run summon pig ~-7 ~ ~8 {NoAI:1b,Silent:1b,Tags:[\"gv_p0\"]}");
                cmd(mc, "execute as @a at @s run summon pig ~-3 ~ ~8 {NoAI:1b,Silent:1b,Tags:[\"gv_p1\"]}");
                cmd(mc, "execute as @a at @s run summon pig ~5 ~ ~10 {NoAI:1b,Silent:1b,Tags:[\"gv_p2\"]}");
                setConfig("client", "particleScaling", false);
            }
            case 890 -> {
                onServer(mc, serverPlayer -> {
                    for (Entity entity : all(serverPlayer)) {
                        if (entity instanceof LivingEntity living) {
                            if (tags(entity).contains("gv_p0")) {
                                ((IResizeableLiving) living).setBaseSize(1 / 4f);
                            }
                            if (tags(entity).contains("gv_p2")) {
                                ((IResizeableLiving) living).setBaseSize(3f);
                            }
                        }
                    }
                });
                cmd(mc, "effect give @e[type=pig] minecraft:speed 120 1");
            }
            case 965 -> {
                mark("particles-long-on");
                setConfig("client", "particleScaling", true);
            }
            // Returning here skips the per-tick work below on the last frame.
            case 1080 -> {
                hideHud(mc, false);
                log("RALRALIA SHOWCASE DONE");
                return true;
            }
            default -> {
            }
        }
        // push scene — is the cow even moving, and is it the player that pushes it off?
        if (((frame >= 548 && frame <= 622) || (frame >= 638 && frame <= 712)) && frame % 6 == 0) {
            // Copied because the task runs later on the server thread, when frame may already have
            // moved on.
            final int at = frame;
            onServer(mc, serverPlayer -> {
                Mob cow = cow(serverPlayer);
                if (cow != null) {
                    log("push t={} cow at {} moving {} ground {}; player at {} size {}",
                            at, cow.position(), cow.getDeltaMovement(), cow.onGround(),
                            serverPlayer.position(), ((IResizeableEntity) serverPlayer).getSizeMultiplier());
                }
            });
        }
        // Cleared every tick so no toast pops up in a screenshot.
        mc.gui.toastManager().clear();
        // sprint-jump scene — track the highest point above the last ground height
        if ((frame > 735 && frame < 790) || (frame > 805 && frame < 860)) {
            if (player.onGround()) {
                // The ground height is refreshed on every landing, so the peak is measured from
                // the latest ground. Starting at 64.0 and reaching 64.6 counts as 0.6.
                jumpGround = player.getY();
            }
            jumpPeak = Math.max(jumpPeak, player.getY() - jumpGround);
        }
        // particles — every 6 ticks, make the tagged pigs show hearts (entity event 18)
        boolean longHearts = frame >= 905 && frame <= 959 || frame >= 984 && frame <= 1044;
        // Scene 3 hearts fall on 282, 288, 294, 306, 312, 318, 324 and 330. Frame 300 is skipped
        // because it sits next to the setting change at 295.
        if ((frame > 276 && frame < 331 && frame % 6 == 0 && (frame < 295 || frame >= 306))
                || (longHearts && frame % 6 == 0)) {
            onServer(mc, serverPlayer -> {
                for (Entity entity : all(serverPlayer)) {
                    // The gv_p prefix matches all three pigs, gv_p0, gv_p1 and gv_p2.
                    if (entity instanceof Mob mob && tags(entity).stream().anyMatch(t -> t.startsWith("gv_p"))) {
                        serverPlayer.level().broadcastEntityEvent(mob, (byte) 18);
                    }
                }
            });
        }
        return false;
    }

    /**
     * Resets the peak and takes the current height as the ground before any key is held. The keys
     * stay down until stopJumping.
     */
    private static void startJumping(Minecraft mc, LocalPlayer player) {
        jumpPeak = 0;
        jumpGround = player.getY();
        mc.options.keyUp.setDown(true);
        mc.options.keySprint.setDown(true);
        mc.options.keyJump.setDown(true);
    }

    /**
     * Releases the three keys, then logs the peak in blocks and in body heights.
     */
    private static void stopJumping(Minecraft mc, String what) {
        mc.options.keyUp.setDown(false);
        mc.options.keySprint.setDown(false);
        mc.options.keyJump.setDown(false);
        LocalPlayer player = mc.player;
        // Body heights are the peak over the bounding-box height, e.g. 0.5 / 0.25 = 2.0. The 1e-4
        // floor keeps a zero height from dividing by zero.
        log("sprintjump {}: highest jump {} blocks ({} body heights) at size {}",
                what, round(jumpPeak), round(jumpPeak / Math.max(1e-4, player.getBbHeight())),
                round(((IResizeableEntity) player).getSizeMultiplier()));
    }

    /** Calls the hotkey handler's toggle rather than the setting; reflective because the
     *  method may be absent from a build. */
    private static void toggleSprintJump(Minecraft mc) {
        // getDeclaredMethod also finds a private method, and setAccessible allows the call. null
        // is passed as the receiver because the method is looked up as static.
        try {
            Method m = KeyInputHandler.class.getDeclaredMethod("toggleSprintJump", Minecraft.class);
            m.setAccessible(true);
            m.invoke(null, mc);
        } catch (ReflectiveOperationException e) {
            log("showcase: no sprint jump toggle in this build");
        }
    }

    /**
     * The cow appears 2.2 blocks ahead of the player, turned sideways and tagged gv_cow for cow().
     */
    private static void summonCow(Minecraft mc) {
        cmd(mc, "execute as @a at @s run summon cow ~ ~ ~2.2"
                + " {Silent:1b,Tags:[\"gv_cow\"],Rotation:[90f,0f]}");
        // slowness 255 keeps the cow from walking off on its own
        cmd(mc, "effect give @e[type=cow] minecraft:slowness 60 255 true");
    }

    /**
     * Returns the first live mob tagged gv_cow, or null. isAlive skips a cow that was killed but
     * is still listed.
     */
    private static Mob cow(ServerPlayer serverPlayer) {
        for (Entity entity : all(serverPlayer)) {
            if (entity instanceof Mob mob && mob.isAlive()
                    && tags(entity).contains("gv_cow")) {
                return mob;
            }
        }
        return null;
    }

    /**
     * Runs on the server thread and logs the straight-line distance from cowStart to the cow's
     * current position.
     */
    private static void logCowMove(Minecraft mc, String what) {
        onServer(mc, serverPlayer -> {
            Mob cow = cow(serverPlayer);
            if (cow == null || cowStart == null) {
                log("push {}: no cow", what);
                return;
            }
            log("push {}: a 0.25 player ran into a size-1 cow for 3.5 s; the cow moved {} blocks",
                    what, round(cow.position().distanceTo(cowStart)));
        });
    }

    /**
     * Lights every creeper whose tags include one starting with tagPrefix.
     */
    private static void ignite(Minecraft mc, String tagPrefix) {
        onServer(mc, serverPlayer -> {
            for (Entity entity : all(serverPlayer)) {
                if (entity instanceof Creeper creeper && tags(entity).stream().anyMatch(t -> t.startsWith(tagPrefix))) {
                    creeper.ignite();
                }
            }
        });
    }

    /**
     * Reads the public section field off RalraliaConfig.INSTANCE, then sets the named field on it.
     * A Boolean value is unboxed when the field is a primitive boolean. This runs on the calling
     * thread, not through onServer, and a missing section or field is only logged.
     */
    private static void setConfig(String section, String field, Object value) {
        try {
            Object part = RalraliaConfig.class.getField(section).get(RalraliaConfig.INSTANCE);
            part.getClass().getField(field).set(part, value);
            log("showcase config {}.{} = {}", section, field, value);
        } catch (ReflectiveOperationException e) {
            log("showcase config {}.{}: not in this build", section, field);
        }
    }

    /**
     * Toggles only when the current state differs, so asking for the state it already has does
     * nothing.
     */
    private static void hideHud(Minecraft mc, boolean hidden) {
        if (mc.gui.hud.isHidden() != hidden) {
            mc.gui.hud.toggle();
        }
    }

    private static Set<String> tags(Entity entity) {
        return entity.entityTags();
    }

    private static Iterable<Entity> all(ServerPlayer serverPlayer) {
        return serverPlayer.level().getAllEntities();
    }

    /**
     * Logs the wall-clock start of a scene, to line up against the SHOT lines and the recording.
     */
    private static void mark(String scene) {
        log("SCENE {} at {} ms", scene, System.currentTimeMillis());
    }

    private static void log(String format, Object... args) {
        Ralralia.LOGGER.info(format, args);
    }

    /**
     * Rounds to three decimals, e.g. 0.123456 becomes 123.456, rounds to 123, and ends as 0.123.
     */
    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    /**
     * Sets the current and previous yaw and pitch together, so the view snaps to the new angle.
     */
    private static void look(LocalPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
    }

    private static void tp(Minecraft mc, double x, double y, double z) {
        // Locale.ROOT keeps the decimal separator a dot on any system locale, which the command
        // parser needs. Every player is moved.
        cmd(mc, String.format(Locale.ROOT, "tp @a %.3f %.3f %.3f", x, y, z));
    }

    private static void size(Minecraft mc, float size) {
        // The base size is set on the server copy of the player.
        onServer(mc, serverPlayer -> ((IResizeableLiving) serverPlayer).setBaseSize(size));
    }

    private static void cmd(Minecraft mc, String command) {
        // Runs on the player's server level through the server queue, so commands execute in the
        // order they were issued.
        onServer(mc, serverPlayer -> SelfTest.runCommand(serverPlayer.level(), command));
    }

    /**
     * Does nothing when there is no integrated server or no local player. The UUID is read on the
     * client thread and resolved again on the server thread when the task runs, and the action is
     * skipped if that player is gone.
     */
    private static void onServer(Minecraft mc, Consumer<ServerPlayer> action) {
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null || mc.player == null) {
            return;
        }
        UUID id = mc.player.getUUID();
        server.execute(() -> {
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(id);
            if (serverPlayer != null) {
                action.accept(serverPlayer);
            }
        });
    }

    private static void shot(Minecraft mc, String label) {
        // Logs the label and wall-clock time. Screenshot.grab saves into the game directory's
        // screenshots folder, and the empty callback drops the message that would announce the
        // file.
        log("SHOT {} at {} ms", label, System.currentTimeMillis());
        Screenshot.grab(mc.gameDirectory, mc.gameRenderer.mainRenderTarget(), message -> {
        });
    }
}
