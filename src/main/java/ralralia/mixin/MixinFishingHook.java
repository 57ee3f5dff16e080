package ralralia.mixin;

import ralralia.access.IRalraliaHookInternal;
import ralralia.api.IResizeableEntity;
import ralralia.common.Grapple;
import ralralia.common.RalraliaAdvancements;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Grapple + sized pull-in. A hook that lands on a surface anchors there and
 * reeling in pulls the thrower toward it; hooking an entity at least twice the
 * thrower's size pulls the thrower toward that entity; other pulls are scaled
 * by size.
 */
@Mixin(FishingHook.class)
public abstract class MixinFishingHook implements IRalraliaHookInternal {

    @Shadow
    private Entity hookedIn;

    @Shadow
    public abstract Player getPlayerOwner();

    /**
     * Null while not anchored. Once set, the tick keeps the hook here and reeling in pulls the
     * owner here. It is cleared whenever hookedIn is non-null.
     */
    @Unique private Vec3 ralralia$anchor;
    /**
     * Target velocity captured at the pullEntity HEAD. It is consumed and nulled at RETURN, so one
     * pull's value never leaks into another.
     */
    @Unique private Vec3 ralralia$prePull;

    @Override
    @Unique
    public Vec3 ralralia$getAnchor() {
        return ralralia$anchor;
    }

    @Override
    @Unique
    public void ralralia$setAnchor(Vec3 anchor) {
        this.ralralia$anchor = anchor;
    }

    /** Anchor a hook touching a surface (not in water) and keep an anchored hook frozen in place. */
    @Inject(method = "tick", at = @At("RETURN"))
    private void ralralia$anchor(CallbackInfo ci) {
        FishingHook self = (FishingHook) (Object) this;
        if (self.isRemoved()) {
            return;
        }
        // A non-null hookedIn wins over any anchor. Dropping the anchor here sends reeling to the
        // entity branch instead of the anchor branch.
        if (this.hookedIn != null) {
            this.ralralia$anchor = null;
            return;
        }
        // This runs before the isClientSide check, so any copy holding an anchor, including one set
        // through setAnchor, is re-placed and zeroed every tick.
        if (this.ralralia$anchor != null) {
            self.setPos(this.ralralia$anchor.x, this.ralralia$anchor.y, this.ralralia$anchor.z);
            self.setDeltaMovement(Vec3.ZERO);
            return;
        }
        // New anchors are decided only past this check. Other copies learn of them through the
        // HookAnchor payload below.
        if (self.level().isClientSide()) {
            return;
        }
        Player owner = this.getPlayerOwner();
        if (owner == null || !Grapple.canGrapple(owner)) {
            return;
        }
        boolean touching = self.onGround() || self.horizontalCollision || self.verticalCollision;
        // A touching hook anchors only when the fluid at its block is not in the
        // FluidTags.WATER tag.
        if (touching && !self.level().getFluidState(self.blockPosition()).is(FluidTags.WATER)) {
            this.ralralia$anchor = self.position();
            self.setDeltaMovement(Vec3.ZERO);
            // The payload goes to tracking players and the entity itself, carrying the hook id and
            // exact anchor coordinates so every copy anchors at the same point.
            Services.platform().sendToTrackingAndSelf(self,
                new Payloads.HookAnchor(self.getId(), this.ralralia$anchor.x, this.ralralia$anchor.y, this.ralralia$anchor.z));
        }
    }

    /** Anchored → pull to the anchor and discard the hook; a much larger hooked entity pulls the thrower to it. */
    @Inject(method = "retrieve", at = @At("HEAD"), cancellable = true)
    private void ralralia$reelIn(ItemStack rod, CallbackInfoReturnable<Integer> cir) {
        FishingHook self = (FishingHook) (Object) this;
        Player owner = this.getPlayerOwner();
        if (owner == null || self.level().isClientSide()) {
            return;
        }
        // The anchor branch is checked first. It discards the hook and sets a return value, so the
        // vanilla retrieve body never runs.
        if (this.ralralia$anchor != null) {
            Grapple.pullToward(owner, this.ralralia$anchor);
            if (owner instanceof ServerPlayer sp) RalraliaAdvancements.award(sp, RalraliaAdvancements.UP_WE_GO);
            self.discard();
            cir.setReturnValue(1);
            return;
        }
        // This branch never cancels, so vanilla retrieve still runs afterwards. Example: an owner
        // at 0.5 needs hookedIn at 1.0 or more to be pulled.
        if (this.hookedIn != null && Grapple.canGrapple(owner)) {
            if (((IResizeableEntity) this.hookedIn).getSizeMultiplier()
                >= ((IResizeableEntity) owner).getSizeMultiplier() * 2.0F) {
                Grapple.pullToward(owner, this.hookedIn.position().add(0.0, this.hookedIn.getBbHeight() * 0.8, 0.0));
                if (owner instanceof ServerPlayer sp) RalraliaAdvancements.award(sp, RalraliaAdvancements.UP_WE_GO);
            }
        }
    }

    /** Bracket vanilla pullEntity with the target's pre-pull momentum. */
    @Inject(method = "pullEntity", at = @At("HEAD"))
    private void ralralia$beforePull(Entity target, CallbackInfo ci) {
        this.ralralia$prePull = target.getDeltaMovement();
    }

    /** Only the velocity vanilla added this pull is re-scaled by the catcher size. */
    @Inject(method = "pullEntity", at = @At("RETURN"))
    private void ralralia$scalePull(Entity target, CallbackInfo ci) {
        // The field is cleared before any early return, so a skipped scale still leaves no stale
        // value.
        Vec3 before = this.ralralia$prePull;
        this.ralralia$prePull = null;
        Player owner = this.getPlayerOwner();
        if (owner == null || before == null) {
            return;
        }
        float scale = Grapple.pullScale(owner, target);
        if (scale == 1.0F) {
            return;
        }
        // Only the change vanilla made is scaled. Example: before (0, 0.1, 0), after (0, 0.5, 0),
        // scale 0.5 gives a tug of (0, 0.4, 0) and a result of (0, 0.3, 0).
        Vec3 tug = target.getDeltaMovement().subtract(before);
        target.setDeltaMovement(before.add(tug.scale(scale)));
        target.hurtMarked = true;
    }
}
