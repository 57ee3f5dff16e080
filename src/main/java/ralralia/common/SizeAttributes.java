package ralralia.common;

import ralralia.Ralralia;
import ralralia.api.IResizeableEntity;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The attributes a size changes: health, walking speed, step height and, for players, reach.
 */
public final class SizeAttributes {
    private static final Identifier SIZE = Ralralia.id("size");
    /** The step height of a normal body. */
    private static final float VANILLA_STEP = 0.6F;

    private SizeAttributes() {
    }

    /** Sets the size's modifiers, replacing those of the previous size. */
    public static void applyForSize(LivingEntity entity, float size) {
        boolean weighted = ((IResizeableEntity) entity).isWeighted();
        // Health grows with the square root of the size, as hits do: four times the size, twice the hearts.
        set(entity, Attributes.MAX_HEALTH, Math.sqrt(Movement.safeSize(size)) - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        if (entity.getHealth() > entity.getMaxHealth()) entity.setHealth(entity.getMaxHealth());
        set(entity, Attributes.MOVEMENT_SPEED, Movement.speedMultiplier(size, weighted) - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        set(entity, Attributes.STEP_HEIGHT, Movement.stepHeight(VANILLA_STEP, size) - VANILLA_STEP,
                AttributeModifier.Operation.ADD_VALUE);
        if (entity instanceof Player player) {
            double reach = reachFactor(player, size) - 1.0;
            set(entity, Attributes.ENTITY_INTERACTION_RANGE, reach, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            set(entity, Attributes.BLOCK_INTERACTION_RANGE, reach, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        instance.removeModifier(SIZE);
        if (amount != 0.0) instance.addPermanentModifier(new AttributeModifier(SIZE, amount, operation));
    }

    /** Reach follows the body: a size-2 player reaches twice as far, a size-0.5 one half as far. */
    public static float reachFactor(Player player, float size) {
        return Movement.safeSize(size);
    }
}
