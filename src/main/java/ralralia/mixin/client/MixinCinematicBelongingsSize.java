/*
 * This hooks into the optional PersonalScene class. Scenes the player's size does not allow are
 * refused, the scene camera can be replaced with a size-adjusted one, and the scene is drawn under
 * a uniform scale from BelongingsScale. The render hooks bracket the call with a push at HEAD and
 * a pop at RETURN, and the render camera argument is normalized the same way as picking. @Pseudo
 * and require 0 let the game load without the target class.
 */
package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.BelongingsScale;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.cinematicbelongings.scene.PersonalScene", remap = false)
public abstract class MixinCinematicBelongingsSize {

    /**
     * Refuses a belongings scene that the player's current size does not allow.
     */
    @Inject(method = "allowed", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ralralia$sceneAtThisSize(@Coerce Object target,
                                                 LocalPlayer player,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // This only ever forces false; when BelongingsScale allows the target, the original
        // allowed check decides.
        if (!BelongingsScale.allowed(target)) cir.setReturnValue(false);
    }

    /**
     * Replaces the scene camera with the size-adjusted one; a null result keeps the original.
     */
    @Inject(method = "camera", at = @At("RETURN"), cancellable = true, require = 0)
    private static void ralralia$cameraAtSize(Vec3 eye, float yaw, float pitch,
                                              CallbackInfoReturnable<Object> cir) {
        // BelongingsScale receives the eye and the camera the original method already built.
        Object scaled = BelongingsScale.camera(eye, cir.getReturnValue());
        // A null result leaves the original camera return value in place.
        if (scaled != null) cir.setReturnValue(scaled);
    }

    /**
     * The scene is drawn scaled by {@link BelongingsScale#drawScale()}.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private static void ralralia$drawAtSize(PoseStack pose,
                                            @Coerce Object buffers,
                                            Vec3 camera, float partialTick,
                                            CallbackInfo ci) {
        float s = BelongingsScale.drawScale();
        // The pose is pushed even when the scale is 1, so the pop at RETURN always has a matching
        // push.
        pose.pushPose();
        // A scale of exactly 1 skips the scale call and leaves the pose as it was.
        if (s != 1.0f) pose.scale(s, s, s);
    }

    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private static void ralralia$drawAtSizeEnd(PoseStack pose,
                                               @Coerce Object buffers,
                                               Vec3 camera, float partialTick,
                                               CallbackInfo ci) {
        // This undoes the push made at HEAD, so the scale does not leak into rendering after the
        // scene.
        pose.popPose();
    }

    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, require = 0)
    private static Vec3 ralralia$normalCamera(Vec3 camera) {
        // The render camera argument is replaced with its normalized form, matching the position
        // used for picking.
        return BelongingsScale.normalCamera(camera);
    }
}
