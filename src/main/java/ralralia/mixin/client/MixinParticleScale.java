package ralralia.mixin.client;

import ralralia.access.IRalraliaParticle;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

// Scales a particle as a whole: quad, bounding box, motion and gravity,
// at most once per particle.
@Mixin(Particle.class)
public abstract class MixinParticleScale implements IRalraliaParticle {

    @Shadow protected double xd;
    @Shadow protected double yd;
    @Shadow protected double zd;
    @Shadow protected float gravity;
    @Shadow protected float bbWidth;
    @Shadow protected float bbHeight;
    @Unique private boolean ralralia$scaled;

    @Shadow public abstract Particle scale(float size);
    @Shadow protected abstract void setSize(float width, float height);

    @Override
    public void ralralia$scaleWhole(final float scale) {
        // Repeat calls do nothing. Scaling by 2 twice still yields 2, not 4.
        if (this.ralralia$scaled) {
            return;
        }
        this.ralralia$scaled = true;
        final float w = this.bbWidth;
        final float h = this.bbHeight;
        this.scale(scale);
        // Size the box from the dimensions captured before scale() changed them.
        this.setSize(w * scale, h * scale);
        this.xd *= scale;
        this.yd *= scale;
        this.zd *= scale;
        // Motion and gravity shrink with the quad. A half-size particle moves half as fast and
        // falls under half the pull.
        this.gravity *= scale;
    }
}
