package ralralia.mixin;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code PotionBrewing.addMix} so potions can be registered with the
 * vanilla brewing recipes.
 */
@Mixin(PotionBrewing.class)
public interface PotionBrewingInvoker {

	@Invoker("addMix")
	static void ralralia$addMix(Potion from, Item ingredient, Potion to) {
		// Never runs: Mixin replaces the body with a call to addMix. The throw only marks a call
		// made without the mixin applied.
		throw new AssertionError();
	}
}
