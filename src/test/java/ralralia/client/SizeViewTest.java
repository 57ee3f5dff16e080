/*
 * Tests what a resized player sees and hears on the client: drawn size and easing, camera height
 * and pull-back, near plane and bobbing, particle size, the crosshair pick, sound pitch and
 * volume, and the first-person item. All tests share one running Game, so each leaves state
 * behind, and restore undoes config edits, added entities, the camera mode and the player's size
 * after each one. The helpers resize through the size command, spawn sized creatures into the
 * client level, and read the render scale by driving a real renderer. The nested groups use the
 * outer instance's game and added list.
 */
package ralralia.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralralia.TestSupport.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import standin.launch.Game;

/** What the player sees and hears at their size: the drawn size, the camera, particles, the pick, pitch. */
class SizeViewTest {
    /**
     * The game is shared across tests and classes, so anything a test changes lasts until restore
     * puts it back.
     */
    private final Game game = Game.get();
    /**
     * JUnit makes a fresh instance for each test, so this holds the config that was in force
     * before that test; config() applies an edited copy, and restore re-applies this one.
     */
    private final RalraliaConfig saved = RalraliaConfig.INSTANCE;
    /**
     * Every entity a test spawns is put here, so restore can discard it and later tests don't see
     * it at a spot they use.
     */
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void restore() {
        // The config goes back first, so the reset below runs under the usual settings.
        RalraliaConfig.apply(saved);
        added.forEach(Entity::discard);
        game.client.options.setCameraType(CameraType.FIRST_PERSON);
        ((IResizeableLiving) game.player()).setBaseSize(1);
        // One second of ticks lets the size of 1 reach the client and finish easing before the
        // next test measures anything.
        game.tickSecond();
        game.shown();
    }

    private void resize(float size) {
        // The size goes through the server command, so it reaches the client over the network the
        // way a real change does, and the second of ticks lets the easing finish.
        game.command("/ralralia size @s " + size);
        game.tickSecond();
    }

    /** A creature of the given size in the client's level. */
    private <T extends LivingEntity> T creature(EntityType<T> type, float size, double x, double y, double z) {
        // The creature is made in the client level, and its size is set before it is added, so the
        // client first sees it already at that size.
        T creature = type.create(game.client.level, EntitySpawnReason.COMMAND);
        ((IResizeableLiving) creature).setBaseSize(size);
        creature.setPos(x, y, z);
        game.client.level.addFreshEntity(creature);
        added.add(creature);
        return creature;
    }

    /** The scale the renderer draws the body at in this frame. */
    private static float drawn(LivingEntity body) {
        // A one-element array lets the anonymous renderer hand its reading back out.
        float[] seen = new float[1];
        new LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>>(new HumanoidModel<>(), 0.5F) {
            @Override
            protected void scale(LivingEntity entity, PoseStack pose, float partialTick) {
                // m11 is the pose's vertical scale at the moment the renderer reaches its scale
                // step, after the size mixin has scaled the pose, so it reads the drawn size.
                seen[0] = pose.last().m11();
            }
        }.render(body, 0.0F, 1.0F, new PoseStack(), null, 0);
        return seen[0];
    }

    @Nested
    class Resize {
        @Test
        void aSizeChangeEasesOverTenTicksWithPuffChimeAndReadout() {
            LocalPlayer me = game.client.player;
            game.client.level.particles.clear();
            game.client.level.sounds.clear();
            // Growing from 1 to 4 eases geometrically: one tick in the body is still about 1, four
            // ticks later it is at the midpoint sqrt(1 × 4) = 2, and five more reach 4.
            game.command("/ralralia size @s 4");
            game.tick();
            assertEquals(1f, drawn(me), 0.05f);
            for (int i = 0; i < 4; i++) game.tick();
            assertEquals(2f, drawn(me), 0.01f, "halfway shows the geometric midpoint");
            for (int i = 0; i < 5; i++) game.tick();
            assertEquals(4f, drawn(me));
            assertTrue(game.client.level.particles.size() > 6, "the puff");
            SoundInstance chime = game.client.level.sounds.get(0);
            assertEquals(SoundEvents.CHORUS_FRUIT_TELEPORT.location(), chime.getLocation());
            assertEquals(0.5f, chime.getPitch(), 1e-6, "growing chimes lower");
            assertTrue(game.shown().contains("[Action bar] Size 4×"));
        }

        @Test
        void withSmoothResizeOffTheBodySnaps() {
            // Only this test's copy of the config changes; restore re-applies the saved one.
            config(c -> c.client.smoothResize = false);
            game.command("/ralralia size @s 4");
            game.tick();
            assertEquals(4f, drawn(game.client.player));
        }

        @Test
        void aCreatureFirstSeenIsDrawnAtItsSizeAtOnce() {
            assertEquals(4f, drawn(creature(EntityTypes.PIG, 4, 10.5, 64, 10.5)));
        }
    }

    @Nested
    class CameraAtSize {
        @Test
        void aSizeEightCameraSitsAtTheEyeAndPullsBackInThirdPerson() throws InterruptedException {
            resize(8);
            LocalPlayer me = game.client.player;
            me.setYRot(0);
            me.setXRot(0);
            Camera camera = game.client.gameRenderer.mainCamera();
            camera.setup(game.client.level, me, false, false, 1.0F);
            game.tick();
            camera.setup(game.client.level, me, false, false, 1.0F);
            // At size 8 the eye stands 8 × 1.62 = 12.96 blocks above the feet.
            assertEquals(me.getY() + 8 * 1.62, camera.getPosition().y, 1e-3);

            game.client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            camera.setup(game.client.level, me, true, false, 1.0F);
            // The camera first sits 0.3 × 32 = 9.6 blocks back. No tick runs between this and the
            // next setup, only the sleep, so the pull-back eases by real time.
            assertEquals(0.3 * 32, camera.getPosition().distanceTo(me.getEyePosition()), 1e-3, "eases out from 30%");
            Thread.sleep(400);
            camera.setup(game.client.level, me, true, false, 1.0F);
            assertEquals(32, camera.getPosition().distanceTo(me.getEyePosition()), 1e-3, "8 times the usual 4 blocks");
        }

        @Test
        void aTinyPlayersNearPlaneAndBobbingFollowTheirSize() {
            resize(0.125f);
            // The near plane shrinks with the player: 0.05 × 0.125 = 0.00625.
            assertEquals(0.05f * 0.125f, game.client.gameRenderer.getProjectionMatrix(70).perspectiveNear(), 1e-6);
            // At 1/8 the sway is sqrt(1/8) as wide and runs sqrt(8) times as fast: walking sqrt(1/8) / 2
            // blocks swings the view fully aside. (A jump of more than 8 blocks restarts the phase.)
            float root = (float) Math.sqrt(0.125);
            bob(100);
            // With root ≈ 0.3536, walking about 0.1768 blocks should move the view about -0.0177
            // sideways.
            assertEquals(-0.1f * 0.5f * root, bob(0.5f * root), 1e-5);
        }

        /** How far aside the view sways after walking so far, with a bob of 0.1. */
        private float bob(float walked) {
            LocalPlayer me = game.client.player;
            // The current and previous values are equal, so the interpolation at any partial tick
            // gives exactly these numbers.
            me.walkDist = me.walkDistO = walked;
            me.bob = me.oBob = 0.1f;
            PoseStack pose = new PoseStack();
            game.client.gameRenderer.bobView(pose, 1.0F);
            // m30 is the pose's x translation, the sideways shift the bob applies.
            return pose.last().m30();
        }
    }

    @Nested
    class Particles {
        /** The width of a particle the server shows at the point. */
        private double particleAt(Vec3 at) {
            // The packet asks for one particle, so the last one in the client's list is the one
            // just made.
            game.client.getConnection().handleParticleEvent(new ClientboundLevelParticlesPacket(ParticleTypes.POOF, at.x, at.y, at.z, 1));
            List<Particle> particles = game.client.level.particles;
            return particles.get(particles.size() - 1).getBoundingBox().getXsize();
        }

        private double inOpenAir() {
            // A point far from the creatures the tests place, so it gives the width of a particle
            // with no size applied.
            return particleAt(new Vec3(-40, 64, -40));
        }

        @Test
        void particlesFromASizeFourCreatureAreFourTimesAsBig() {
            LivingEntity pig = creature(EntityTypes.PIG, 4, 10.5, 64, 10.5);
            // A size-4 pig at the point makes the particle four times the open-air width.
            assertEquals(4 * inOpenAir(), particleAt(pig.getBoundingBox().getCenter()), 1e-5);
        }

        @Test
        void withParticleScalingOffTheyKeepTheirSize() {
            config(c -> c.client.particleScaling = false);
            LivingEntity pig = creature(EntityTypes.PIG, 4, 10.5, 64, 10.5);
            assertEquals(inOpenAir(), particleAt(pig.getBoundingBox().getCenter()), 1e-5);
        }

        @Test
        void theSmallestBodyAtThePointOwnsTheParticle() {
            creature(EntityTypes.PIG, 4, 10.5, 64, 10.5);
            LivingEntity chick = creature(EntityTypes.CHICKEN, 0.25f, 10.5, 64, 10.5);
            // A size-4 pig and a size-0.25 chicken share the point, and the particle takes the
            // chicken's size: 0.25 × the open-air width.
            assertEquals(0.25 * inOpenAir(), particleAt(chick.getBoundingBox().getCenter()), 1e-5);
        }
    }

    @Nested
    class Pick {
        /** A tiny chicken 2 blocks ahead of the eye, 0.35 beside the crosshair. */
        private LivingEntity chickBesideTheCrosshair() {
            LocalPlayer me = game.client.player;
            me.setYRot(0);
            me.setXRot(0);
            // The chicken stands 2 blocks ahead, 0.35 to the right and 0.05 below the eye line, so
            // a pick straight ahead misses it unless the pick is widened.
            return creature(EntityTypes.CHICKEN, 0.25f, me.getX() + 0.35, me.getEyeY() - 0.05, me.getZ() + 2);
        }

        @Test
        void aMuchBiggerPlayersPickReachesASmallCreature() {
            resize(8);
            LivingEntity chick = chickBesideTheCrosshair();
            game.client.gameRenderer.pick(1.0F);
            assertSame(chick, assertInstanceOf(EntityHitResult.class, game.client.hitResult).getEntity());
            // The chicken's own pick radius stays 0, so the hit comes from widening the player's
            // pick.
            assertEquals(0f, chick.getPickRadius(), "only the crosshair's pick is widened");
        }

        @Test
        void aSizeFourPlayersCrosshairReachesACowEightBlocksAwayAndASizeOnePlayersDoesNot() {
            LocalPlayer me = game.client.player;
            me.setYRot(0);
            me.setXRot(0);
            // At size 1 the cow, 8 blocks ahead and 0.7 below the eye, is out of reach, so the
            // first pick finds nothing.
            LivingEntity cow = creature(EntityTypes.COW, 1, me.getX(), me.getEyeY() - 0.7, me.getZ() + 8);
            game.client.gameRenderer.pick(1.0F);
            assertNull(game.client.hitResult);
            resize(4);
            // Growing to 4 raises the eye to 4 × 1.62 = 6.48 above the feet, so the cow is moved
            // to the same spot relative to the new eye.
            cow.setPos(me.getX(), me.getEyeY() - 0.7, me.getZ() + 8);
            game.client.gameRenderer.pick(1.0F);
            assertSame(cow, assertInstanceOf(EntityHitResult.class, game.client.hitResult).getEntity());
        }

        @Test
        void aPlayerOnlyFourTimesBiggerGetsNoHelp() {
            chickBesideTheCrosshair();
            game.client.gameRenderer.pick(1.0F);
            // At size 1 the player is four times the 0.25 chicken, and the pick is not widened.
            assertNull(game.client.hitResult);
        }
    }

    @Nested
    class Pitch {
        /** The pitch a sound at the entity is played at for the normal-size player. */
        private float heard(Entity from, SoundSource source) {
            // A fresh SoundEngine with base pitch 1.0, so the result is only the pitch the size
            // mixin gives for a sound at that entity's position.
            return new SoundEngine().calculatePitch(new SimpleSoundInstance(SoundEvents.GENERIC_EAT, source, 1.0F, 1.0F,
                    RandomSource.create(), from.getX(), from.getY(), from.getZ()));
        }

        @Test
        void aBigOneSoundsLowerAndBlockSoundsKeepTheirPitch() {
            LivingEntity giant = creature(EntityTypes.PIG, 4, 10.5, 64, 10.5);
            // A size-4 pig heard by a size-1 player comes out at 0.5 on the neutral source, and
            // the block source keeps its pitch of 1.
            assertEquals(0.5f, heard(giant, SoundSource.NEUTRAL), 1e-5);
            assertEquals(1f, heard(giant, SoundSource.BLOCKS));
        }
    }

    /** How loud the client hears a cow of each size at the player's feet cry when hurt. */
    private float[] hurtCows(float... sizes) {
        ServerLevel level = game.server.overworld();
        float[] heard = new float[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // The cows are made on the server, so the hurt sound goes through the server to the
            // client the way a real one does.
            LivingEntity cow = EntityTypes.COW.create(level, EntitySpawnReason.COMMAND);
            cow.setPos(game.player().getX(), game.player().getY(), game.player().getZ());
            level.addFreshEntity(cow);
            added.add(cow);
            ((IResizeableLiving) cow).setBaseSize(sizes[i]);
            game.client.level.sounds.clear();
            cow.hurtServer(level, level.damageSources().generic(), 1);
            game.tick();
            // Only the cow's hurt cry is counted, and orElseThrow fails the test if none reached
            // the client.
            heard[i] = game.client.level.sounds.stream().filter(s -> s.getLocation().equals(SoundEvents.COW_HURT.location()))
                    .findFirst().orElseThrow().getVolume();
        }
        return heard;
    }

    @Test
    void aBigCowCriesLouderWhenHurtAndASmallOneQuieterButAllAlikeWithVolumeScalingOff() {
        float[] heard = hurtCows(4, 1, 0.25f);
        assertTrue(heard[0] > heard[1] && heard[1] > heard[2], Arrays.toString(heard));
        // With volume scaling at 0, cows of size 4, 1 and 0.25 are all heard at volume 1.
        config(c -> c.general.soundVolumeScaling = 0);
        assertArrayEquals(new float[] {1, 1, 1}, hurtCows(4, 1, 0.25f));
    }

    @Test
    void aGlidingTinyPlayerSeesThePaperInFirstPerson() {
        ((IResizeableLiving) game.player()).setBaseSize(0.25f);
        game.tick();
        game.client.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PAPER));
        // Leaving the ground sets up the gliding case; the next tick's frame is what gets checked.
        game.client.player.setOnGround(false);
        game.tick();
        // The item renderer's submitted list shows what the frame drew, so paper there means the
        // first-person hand drew it.
        assertTrue(game.client.getItemRenderer().submitted().stream().anyMatch(s -> s.is(net.minecraft.world.item.Items.PAPER)));
        game.client.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.EMPTY);
        game.tick();
        // With the hand empty, the next frame submits no item at all.
        assertTrue(game.client.getItemRenderer().submitted().isEmpty());
    }
}
