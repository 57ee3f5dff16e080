/*
 * Runs a scripted, tick-counted demonstration in a singleplayer world. Each call to tick advances
 * a counter, and the switch fires the scene step for that tick: raising size caps, building an
 * arena, summoning and resizing mobs, starting and stopping gusts, and grabbing screenshots. Work
 * that touches the world goes through onServer, which queues it on the integrated server thread
 * and looks the player up there by UUID, so it runs after tick returns rather than inside it. The
 * counter, gust flag, arena origin and drift maximum are static and never reset by the code here.
 * active gates the run on a marker path and caches the answer.
 */
package ralralia.client;

import ralralia.Ralralia;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;
import ralralia.network.Payloads;
import ralralia.network.SizeSync;
import ralralia.platform.Services;

import java.nio.file.Files;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

/**
 * A self-driving showcase run that stages scenes and takes screenshots; inert
 * unless a file or directory named {@code ralralia-showcase} exists in the
 * game folder.
 */
public final class ClientShowcase {
    /**
     * Null until active first runs, then the cached result of the marker check; the path is not
     * checked again, so creating the marker mid-session changes nothing.
     */
    private static Boolean enabled;

    /**
     * Scene clock, incremented at the start of every tick call, so the first call sees 1 and case
     * 50 fires on the fiftieth call; every scene step keys on this value.
     */
    private static int t;

    /** -1 off, 1 blowing (the gust is re-sent every 5 ticks). */
    private static byte blowing = -1;

    /** The player's position when the arena was built; later scenes teleport back to it. */
    private static net.minecraft.world.phys.Vec3 arena;
    /** Worst held-mob drift from its hand slot while turning. */
    private static double drift;

    private ClientShowcase() {}

    /** Advances the run by one tick; may rewrite the player's yaw and pitch.
     *  Returns true once the run has finished. */
    public static boolean tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        // The increment comes before the switch, so every case number counts calls to tick,
        // starting at 1.
        t++;
        // while blowing, re-send the gust every 5 ticks
        if (blowing >= 0 && t % 5 == 0) send((byte) 4);
        // At most one case fires per tick; the yaw sweep, turning and action-6 sends below the
        // switch still run on every tick that does not return early at 760.
        switch (t) {
            case 50 -> {
                // raise the size caps so the run can reach 32
                onServer(mc, sp -> {
                    // The live config is copied, edited and handed to apply, and the new settings
                    // are then sent to every player so clients use the same caps.
                    RalraliaConfig c = RalraliaConfig.INSTANCE.copy();
                    c.general.maxEntitySize = 32.0;
                    c.general.maxEntityBaseSize = 32.0;
                    c.sizeLimit.maxPlayerSize = 32.0;
                    RalraliaConfig.apply(c);
                    SizeSync.sendSettingsToAll(sp.getServer());
                });
            }
            case 60 -> {
                // Clear a flat arena: air above, a grass floor, a sand patch
                // and a strip of water.
                cmd(mc, "time set noon");
                cmd(mc, "weather clear");
                cmd(mc, "gamemode creative @a");
                cmd(mc, "clear @a");
                // Air is cleared in two fills of 41×10×41 = 16,810 blocks each, because one fill
                // of 41×20×41 = 33,620 would exceed the default fill limit of 32,768.
                cmd(mc, "execute as @a at @s run fill ~-20 ~ ~-20 ~20 ~9 ~20 minecraft:air");
                cmd(mc, "execute as @a at @s run fill ~-20 ~10 ~-20 ~20 ~19 ~20 minecraft:air");
                cmd(mc, "execute as @a at @s run fill ~-20 ~-1 ~-20 ~20 ~-1 ~20 minecraft:grass_block");
                cmd(mc, "execute as @a at @s run fill ~-6 ~-1 ~5 ~6 ~-1 ~10 minecraft:sand");
                cmd(mc, "execute as @a at @s run fill ~-20 ~-1 ~13 ~20 ~-1 ~20 minecraft:water");
                look(player, 15F);
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                size(mc, 8F);
                // Queued after the commands above, so it records the position on the server thread
                // once they have run; if no integrated server exists arena stays null and later
                // teleports are skipped.
                onServer(mc, sp -> arena = sp.position());
            }
            case 80 -> {
                cmd(mc, "execute as @a at @s run summon pig ~-2 ~ ~9");
                cmd(mc, "execute as @a at @s run summon pig ~2 ~ ~11");
                cmd(mc, "execute as @a at @s run summon husk ~0 ~ ~8");
            }
            // Eight ticks after the summon, which gives the client time to receive the husk; if
            // none is loaded yet the view is left unchanged.
            case 88 -> aimAtFirst(mc, player, net.minecraft.world.entity.EntityTypes.HUSK);
            case 90 -> {
                positions(mc, "before the size-8 gust");
                blow();
            }
            case 100, 112, 124 -> shot(mc);
            case 150 -> {
                positions(mc, "after 3 s of size-8 gust");
                stop();
                // Kills every non-player entity, which also removes any dropped items, before the
                // next scene starts.
                cmd(mc, "kill @e[type=!player]");
                size(mc, 32F);
                look(player, 20F);
            }
            case 188 -> mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
            // Together with case 190 these frame the gust: one shot on the tick before it starts
            // and three just after.
            case 189, 191, 192, 194 -> shot(mc);
            case 190 -> blow();
            case 205, 215 -> shot(mc);
            case 230 -> {
                stop();
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                cmd(mc, "kill @e[type=!player]");
                size(mc, 4F);
                look(player, 10F);
            }
            case 250 -> blow();
            case 265 -> shot(mc);
            case 280 -> {
                stop();
                cmd(mc, "kill @e[type=!player]");
                size(mc, 16F);
                mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
            }
            case 300 -> blow();
            case 315 -> shot(mc);
            case 330 -> {
                stop();
                cmd(mc, "kill @e[type=!player]");
                size(mc, 8F);
                look(player, 0F);
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
            // Each inventory clear comes five ticks before the matching pickUpPig (340 then 345,
            // 412 then 415).
            case 340, 412 -> cmd(mc, "clear @a"); // empty inventories before the pig is handed over
            case 345, 415 -> pickUpPig(mc);
            // Logged on the tick the turning window of 346 to 368 has just ended, so drift holds
            // the largest value seen while turning.
            case 369 -> Ralralia.LOGGER.info("showcase held pig drifted at most {} from its slot while turning", drift);
            // log where the held meal sits relative to the view
            case 380, 384, 388 -> {
                mealOffset(mc, player);
                shot(mc);
            }
            case 410 -> {
                look(player, 0F);
                mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
            }
            case 432, 440 -> shot(mc);
            case 470 -> {
                size(mc, 1F);
                look(player, 0F);
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                cmd(mc, "gamemode survival @a");
                cmd(mc, "kill @e[type=!player]");
                // back to full health
                onServer(mc, sp -> sp.setHealth(sp.getMaxHealth()));
            }
            case 475 -> {
                // a still husk in front of the player, grown to size 8
                cmd(mc, "execute as @a at @s run summon husk ~ ~ ~5 {NoAI:1b,Rotation:[180f,0f]}");
                // Resizes every husk in the level, not only the one just summoned; the kill at 470
                // normally leaves this husk as the only one.
                onServer(mc, sp -> {
                    for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                        if (e instanceof net.minecraft.world.entity.Mob m
                                && m.getType() == net.minecraft.world.entity.EntityTypes.HUSK) {
                            ((IResizeableLiving) m).setBaseSize(8F);
                        }
                    }
                });
            }
            case 488 -> {
                onServer(mc, sp -> Ralralia.LOGGER.info("showcase husk notices the player: {}", huskSees(sp)));
                mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                look(player, 12F);
                // look always sets yaw to 0, so the 180 degree yaw has to be set after it; yRotO
                // is set too so the render does not interpolate a swing from the old yaw.
                player.setYRot(180F);
                player.yRotO = 180F;
            }
            case 490 -> onServer(mc, sp -> {
                for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                    if (e instanceof net.minecraft.world.entity.Mob m
                            && m.getType() == net.minecraft.world.entity.EntityTypes.HUSK) {
                        m.setLastHurtByMob(sp); // the husk now treats the player as its attacker
                        Ralralia.LOGGER.info("showcase hurt husk notices the player: {}", huskSees(sp));
                        ralralia.common.Appetite.snatch(m, sp);
                    }
                }
            });
            case 492, 498, 506, 514, 522, 532 -> shot(mc);
            case 540 -> {
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                look(player, 0F);
            }
            case 545 -> {
                shot(mc);
                onServer(mc, sp -> Ralralia.LOGGER.info("showcase t={} player health {} held {}",
                        t, sp.getHealth(), ((ralralia.access.IRalraliaShoulderInternal) sp).ralralia$getHoldingEntity() != null));
            }
            case 548 -> {
                cmd(mc, "gamemode creative @a");
                cmd(mc, "kill @e[type=!player]");
                if (arena != null) {
                    // Locale.ROOT keeps a period as the decimal separator; in a locale that writes
                    // commas the command would fail to parse.
                    cmd(mc, String.format(java.util.Locale.ROOT, "tp @a %.2f %.2f %.2f", arena.x, arena.y, arena.z));
                    // The husk stands 24 blocks toward +x and the pig 5 blocks toward -z of it;
                    // Rotation 180 points the husk toward -z, where the pig is, and the yaw of -90
                    // set below turns the player toward +x to watch both.
                    cmd(mc, String.format(java.util.Locale.ROOT, "summon husk %.2f %.2f %.2f {NoAI:1b,Rotation:[180f,0f]}", arena.x + 24, arena.y, arena.z));
                    cmd(mc, String.format(java.util.Locale.ROOT, "summon pig %.2f %.2f %.2f {NoAI:1b}", arena.x + 24, arena.y, arena.z - 5));
                }
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                look(player, -15F);
                player.setYRot(-90F);
                player.yRotO = -90F;
            }
            case 550 -> onServer(mc, sp -> {
                for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                    if (e instanceof net.minecraft.world.entity.Mob m
                            && m.getType() == net.minecraft.world.entity.EntityTypes.HUSK) {
                        ((IResizeableLiving) m).setBaseSize(8F);
                    }
                }
            });
            case 562 -> onServer(mc, sp -> {
                net.minecraft.world.entity.Mob husk = null, pig = null;
                for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                    // If several husks or pigs exist, the last one iterated wins.
                    if (e instanceof net.minecraft.world.entity.Mob m
                            && m.getType() == net.minecraft.world.entity.EntityTypes.HUSK) husk = m;
                    if (e instanceof net.minecraft.world.entity.Mob m
                            && m.getType() == net.minecraft.world.entity.EntityTypes.PIG) pig = m;
                }
                // snatch is called only when both mobs were found; the log reports which were
                // found and whether the pig reports a holding entity.
                if (husk != null && pig != null) ralralia.common.Appetite.snatch(husk, pig);
                Ralralia.LOGGER.info("showcase side grab: husk {} pig {} held {}",
                        husk != null, pig != null,
                        pig != null && ((ralralia.access.IRalraliaShoulderInternal) pig)
                                .ralralia$getHoldingEntity() != null);
            });
            case 564, 572, 582, 594, 604 -> shot(mc);
            // log what the pig and husk are doing mid-grab
            case 575 -> onServer(mc, sp -> {
                for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                    if (e instanceof net.minecraft.world.entity.Mob m
                            && (m.getType() == net.minecraft.world.entity.EntityTypes.PIG
                            || m.getType() == net.minecraft.world.entity.EntityTypes.HUSK)) {
                        Ralralia.LOGGER.info("showcase side grab t=575: {} at {} size {} held {} chew {}",
                                m.getType().getDescriptionId(), m.position(),
                                ((ralralia.api.IResizeableEntity) m).getSizeMultiplier(),
                                ((ralralia.access.IRalraliaShoulderInternal) m).ralralia$getHoldingEntity() != null,
                                ((ralralia.access.IRalraliaShoulderInternal) m).ralralia$getChewTicks());
                    }
                }
            });
            case 620 -> {
                cmd(mc, "gamemode creative @a");
                cmd(mc, "kill @e[type=!player]");
                size(mc, 4F);
                if (arena != null) {
                    cmd(mc, String.format(java.util.Locale.ROOT, "tp @a %.2f %.2f %.2f", arena.x, arena.y, arena.z));
                    // Queued after the teleport, so the ~ offsets resolve at the arena point: a
                    // water column 13 wide, 12 deep (from 12 blocks below the feet to 1 below) and
                    // 13 long, starting 5 blocks ahead.
                    cmd(mc, "execute as @a at @s run fill ~-6 ~-12 ~5 ~6 ~-1 ~17 minecraft:water");
                }
                look(player, 35F);
            }
            case 635 -> blow();
            case 650, 658 -> shot(mc);
            case 665 -> {
                stop();
                // Lands the player inside the column dug at 620: 11.5 below sits in its bottom
                // layer, and 11 ahead lies within its span of 5 to 17.
                if (arena != null) cmd(mc, String.format(java.util.Locale.ROOT, "tp @a %.2f %.2f %.2f", arena.x, arena.y - 11.5, arena.z + 11));
                look(player, -10F);
            }
            case 675 -> blow();
            case 688, 694 -> shot(mc);
            case 700 -> {
                onServer(mc, sp -> Ralralia.LOGGER.info("showcase underwater: eye in water {}, air {}",
                        sp.isEyeInFluid(net.minecraft.tags.FluidTags.WATER), sp.getAirSupply()));
                stop();
            }
            case 705 -> {
                size(mc, 16F);
                if (arena != null) cmd(mc, String.format(java.util.Locale.ROOT, "tp @a %.2f %.2f %.2f", arena.x, arena.y, arena.z));
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                look(player, -28F);
            }
            case 718 -> blow();
            case 738, 746 -> shot(mc);
            case 750 -> stop();
            case 760 -> {
                Ralralia.LOGGER.info("RALRALIA SHOWCASE DONE");
                // The only place tick reports completion; every earlier tick returns false.
                return true;
            }
        }
        // sweep the view across the first gust
        if (t > 92 && t < 140) player.setYRot(-40F + (t - 92) * 1.7F);
        // turn slowly while holding the pig and track how far it drifts from its slot
        if (t > 345 && t < 369) {
            // Adds 4 degrees on each of the 23 ticks from 346 to 368, turning 92 degrees in total
            // from the yaw of 0 set at 330.
            player.setYRot(player.getYRot() + 4F);
            trackDrift(mc, player);
        }
        // Action 6 goes out on multiples of 4: 372 through 404 here and 420 through 452 on the
        // next line, nine sends each.
        if (t >= 370 && t < 405 && t % 4 == 0) send((byte) 6);
        if (t > 418 && t < 455 && t % 4 == 0) send((byte) 6);
        return false;
    }

    /** Pitches the view at the first loaded entity of the given type (yaw reset to 0). */
    private static void aimAtFirst(Minecraft mc, LocalPlayer player, net.minecraft.world.entity.EntityType<?> type) {
        // The loop stops at the first match in the client's render list and does nothing if none
        // is found.
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
            if (e.getType() != type) continue;
            net.minecraft.world.phys.Vec3 to = e.getBoundingBox().getCenter().subtract(player.getEyePosition());
            // Pitch is positive when looking down, so a target below the eye gives a positive
            // angle: a centre 2 blocks down and 2 across gives atan2(2, 2) = 45. Yaw is reset to
            // 0, so this only aims true for a target lying along +z.
            float pitch = (float) Math.toDegrees(Math.atan2(-to.y, Math.sqrt(to.x * to.x + to.z * to.z)));
            look(player, pitch);
            Ralralia.LOGGER.info("showcase aim pitch {}", pitch);
            return;
        }
    }

    /** Logs where the held entity sits relative to the eye and how far it is
     *  off the view's yaw. */
    private static void mealOffset(Minecraft mc, LocalPlayer player) {
        // Read from the client-side player, so it reflects what the client has been told it holds.
        java.util.UUID id = ((ralralia.access.IRalraliaShoulderInternal) player).ralralia$getHandEntity();
        if (id == null) {
            Ralralia.LOGGER.info("showcase t={} client hand empty", t);
            return;
        }
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
            if (e.getUUID().equals(id)) {
                net.minecraft.world.phys.Vec3 off = e.position().subtract(player.getEyePosition());
                // Converts the offset to a yaw in the game's convention, where 0 faces +z and 90
                // faces -x: an offset of (-1, 0, 1) gives atan2(1, 1) = 45. wrapDegrees folds the
                // difference with the view's yaw into -180 to 180.
                float toMeal = (float) Math.toDegrees(Math.atan2(-off.x, off.z));
                Ralralia.LOGGER.info("showcase t={} meal at eye{} ({} degrees off the view) chew {} lift {}",
                        t, off, Math.round(net.minecraft.util.Mth.wrapDegrees(toMeal - player.getYRot())),
                        ((ralralia.access.IRalraliaShoulderInternal) player).ralralia$getChewTicks(),
                        ralralia.common.Appetite.lift(player, 0F));
            }
        }
    }

    /** Records the held entity's largest distance from its last hand slot. */
    private static void trackDrift(Minecraft mc, LocalPlayer player) {
        java.util.UUID id = ((ralralia.access.IRalraliaShoulderInternal) player).ralralia$getHandEntity();
        if (id == null) return;
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
            if (!e.getUUID().equals(id)) continue;
            // The slot comes from the held entity itself; a null slot is skipped, and drift is
            // never reset, so it only grows.
            net.minecraft.world.phys.Vec3 slot = ((ralralia.access.IRalraliaShoulderInternal) e).ralralia$getLastSlot();
            if (slot != null) drift = Math.max(drift, slot.distanceTo(e.position()));
        }
    }

    /** Whether the first husk found would target the player in combat,
     *  ignoring line of sight. */
    private static boolean huskSees(net.minecraft.server.level.ServerPlayer sp) {
        // Only the first husk found is tested; with no husk the answer is false.
        net.minecraft.world.entity.ai.targeting.TargetingConditions c =
                net.minecraft.world.entity.ai.targeting.TargetingConditions.forCombat().ignoreLineOfSight();
        for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
            if (e instanceof net.minecraft.world.entity.Mob m
                    && m.getType() == net.minecraft.world.entity.EntityTypes.HUSK) {
                return c.test(sp.level(), m, sp);
            }
        }
        return false;
    }

    private static void blow() {
        // Only the sign matters: tick re-sends action 4 every fifth tick while this is
        // non-negative.
        blowing = 1;
        send((byte) 4);
    }

    private static void stop() {
        blowing = -1;
        send((byte) 5);
    }

    private static void send(byte action) {
        Services.platform().sendToServer(new Payloads.CarryAction(action));
    }

    private static void look(LocalPlayer player, float pitch) {
        // Both the current and previous rotations are set so the renderer, which interpolates
        // between them, shows the new view at once instead of a swing.
        player.setYRot(0F);
        player.setXRot(pitch);
        player.yRotO = 0F;
        player.xRotO = pitch;
    }

    private static void size(Minecraft mc, float size) {
        // Runs on the server copy of the player through onServer, so the change appears a tick
        // later at the earliest.
        onServer(mc, sp -> ((IResizeableLiving) sp).setBaseSize(size));
    }

    private static void cmd(Minecraft mc, String command) {
        onServer(mc, sp -> ralralia.debug.SelfTest.runCommand(sp.level(), command));
    }

    /** Spawns a pig two blocks ahead of the player and has the player pick it up. */
    private static void pickUpPig(Minecraft mc) {
        onServer(mc, sp -> {
            net.minecraft.world.entity.Mob pig =
                    net.minecraft.world.entity.EntityTypes.PIG.create(
                            sp.level(), net.minecraft.world.entity.EntitySpawnReason.COMMAND);
            // create may return null; nothing is spawned or logged then.
            if (pig == null) return;
            // Two blocks along the full look vector, pitch included, so looking down places the
            // pig lower; at pitch 0 it sits level, two blocks ahead.
            net.minecraft.world.phys.Vec3 at = sp.position().add(sp.getLookAngle().scale(2));
            pig.setPos(at.x, at.y, at.z);
            sp.level().addFreshEntity(pig);
            boolean held = ralralia.common.ShoulderHelper.pickUp(sp, pig);
            Ralralia.LOGGER.info("showcase picked up a pig: {}", held);
        });
    }

    /** Logs every mob's position and distance from the player. */
    private static void positions(Minecraft mc, String when) {
        onServer(mc, sp -> {
            for (net.minecraft.world.entity.Entity e : sp.level().getAllEntities()) {
                if (e instanceof net.minecraft.world.entity.Mob) {
                    Ralralia.LOGGER.info("showcase {}: {} at {} (distance {})",
                            when, e.getType().getDescriptionId(), e.position(),
                            Math.round(e.distanceTo(sp) * 10.0) / 10.0);
                }
            }
        });
    }

    private static void onServer(Minecraft mc, java.util.function.Consumer<net.minecraft.server.level.ServerPlayer> action) {
        IntegratedServer server = mc.getSingleplayerServer();
        // Without an integrated server every world action is skipped without notice.
        if (server == null || mc.player == null) return;
        // The UUID is read on the client thread, and the server-side player object is looked up by
        // it inside the task on the server thread.
        java.util.UUID id = mc.player.getUUID();
        server.execute(() -> {
            net.minecraft.server.level.ServerPlayer sp = server.getPlayerList().getPlayer(id);
            // The player can be gone by the time the task runs; the action is dropped then.
            if (sp != null) action.accept(sp);
        });
    }

    private static void shot(Minecraft mc) {
        // grab writes the image under the game directory's screenshots folder; the empty consumer
        // discards the message it would report.
        Screenshot.grab(mc.gameDirectory, mc.gameRenderer.mainRenderTarget(), msg -> {});
    }

    public static boolean active(Minecraft mc) {
        if (enabled == null) {
            // Files.exists is true for a file or a directory, so either kind of marker enables the
            // run.
            enabled = Files.exists(mc.gameDirectory.toPath().resolve("ralralia-showcase"));
        }
        return enabled;
    }
}
