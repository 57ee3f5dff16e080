package ralralia.access;

import net.minecraft.world.entity.HumanoidArm;

/**
 * Ralralia fields carried on a render state; each setter pairs with the getter of the same name,
 * and setEat writes both eat values at once.
 */
public interface IGlideRenderState {
    boolean ralralia$isGliding();

    boolean ralralia$doesUmbrella();

    boolean ralralia$isRafting();

    boolean ralralia$hasHandPassenger();

    float ralralia$getSizeMultiplier();

    HumanoidArm ralralia$getPropArm();

    void ralralia$setPropArm(HumanoidArm arm);

    void ralralia$setGliding(boolean gliding);

    void ralralia$setDoesUmbrella(boolean doesUmbrella);

    void ralralia$setRafting(boolean rafting);

    void ralralia$setHandPassenger(boolean handPassenger);

    void ralralia$setSizeMultiplier(float sizeMultiplier);

    float ralralia$getExtractScale();

    void ralralia$setExtractScale(float scale);

    float ralralia$getEatLift();

    float ralralia$getEatBite();

    void ralralia$setEat(float lift, float bite);

    float ralralia$getMobGrip();

    void ralralia$setMobGrip(float grip);
}
