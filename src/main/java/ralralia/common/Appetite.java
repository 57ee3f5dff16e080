package ralralia.common;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.init.RalraliaDamageTypes;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Giant appetite: a large eater holds a much smaller living entity in its hand and
 * eats it over a few bites.
 *
 * <p>Hostile mobs snatch prey in a fight ({@link #swallowsInFight}, {@link #snatch});
 * players eat what they hold by repeating their bite request ({@link #bite}).
 * {@link #tick(LivingEntity)} counts {@code chewTicks} up from zero, lifts the prey
 * to the mouth and bites it at fixed intervals. Prey killed by a bite is swallowed;
 * prey that survives the last bite is spat out and left alone for a while.
 */
public final class Appetite {

	/** Only prey at most this fraction of the eater's size gets eaten. */
	public static final float MAX_MEAL_RATIO = 0.25f;

	/** At or below this fraction of its max health, a target is swallowed even by a mob smaller than {@link #GIANT}. */
	public static final float SWALLOW_HEALTH = 1f / 3f;

	/** Size at which a hostile swallows a target regardless of its health. */
	public static final float GIANT = 2f;

	/** Ticks during which spat-out or dropped prey is not snatched again. */
	private static final int SAFE_TICKS = 60;

	/** Bites in one meal. */
	public static final int BITES = 4;

	/** Longest gap between two bite requests the server treats as one meal (see {@link #bite}). */
	private static final int REQUEST_GAP = 8;

	private Appetite() {
	}

	/** Ticks spent lifting the prey to the mouth before the bites start. */
	public static int liftTicks(Entity eater) {
		return eater instanceof Player ? 10 : 30;
	}

	/** Ticks between two bites. */
	public static int biteEvery(Entity eater) {
		return eater instanceof Player ? 4 : 10;
	}

	/** Chew tick of the first bite. */
	public static int firstBite(Entity eater) {
		return liftTicks(eater) + (eater instanceof Player ? 2 : 6);
	}

	/** Chew tick of the last bite. */
	public static int lastBite(Entity eater) {
		// Worked out, a player bites at chew ticks 12, 16, 20 and 24, so its last bite is 12 + 3 ×
		// 4 = 24. A mob bites at 36, 46, 56 and 66.
		return firstBite(eater) + (BITES - 1) * biteEvery(eater);
	}

	/** A player's current meal: what is being eaten, and when it was last requested. */
	private static final class Meal {
		UUID food;
		long last;
	}

	/** Server: each biting player's current meal. */
	private static final Map<UUID, Meal> MEALS = new ConcurrentHashMap<>();

	/** Server: prey recently spat out or dropped, with the game time it happened. */
	private static final Map<UUID, Long> SAFE = new ConcurrentHashMap<>();

	/** Entities being dealt a bite, and those a bite has killed. */
	private static final Set<Entity> EATEN = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private static float size(Entity e) {
		return ((IResizeableEntity) e).getSizeMultiplier();
	}

	private static IRalraliaShoulderInternal carry(Entity e) {
		return (IRalraliaShoulderInternal) e;
	}

	// ---- what may be eaten ----

	/**
	 * May {@code eater} eat {@code meal}? The appetite must be enabled, the meal a small
	 * enough living entity not held by anyone else, not a creative, spectating or
	 * unharmable player, and not spared by {@link GiantAoe#spares}.
	 */
	public static boolean canEat(LivingEntity eater, Entity meal) {
		if (!RalraliaConfig.INSTANCE.general.giantAppetite) return false;
		if (!(meal instanceof LivingEntity live) || meal == eater || !live.isAlive()) return false;
		if (eater.isSpectator() || eater.isDeadOrDying()) return false;
		// Things never meant to be held are not prey.
		if (meal instanceof ArmorStand || ShoulderHelper.isUnholdable(meal)) return false;
		// For example, an eater of size 2 eats prey up to size 0.5.
		if (size(meal) > size(eater) * MAX_MEAL_RATIO) return false;
		// Prey held by someone else is not ours to eat.
		UUID holder = carry(meal).ralralia$getHoldingEntity();
		// Prey held by nobody, or by the eater itself, passes this check.
		if (holder != null && !holder.equals(eater.getUUID())) return false;
		if (meal instanceof Player p) {
			if (p.isCreative() || p.isSpectator()) return false;
			if (eater instanceof Player ep && !ep.canHarmPlayer(p)) return false;
		}
		return !GiantAoe.spares(eater, meal);
	}

	/** Does a mob's grab at {@code target} miss, by the size-based miss chance? */
	public static boolean grabMisses(Mob attacker, Entity target) {
		return attacker.getRandom().nextFloat() < SizeScaling.mobMissChance(size(attacker), size(target));
	}

	/**
	 * Does a hostile mob swallow {@code target} in a fight instead of just hitting it?
	 * Only when it is free-handed, not already chewing, the target is edible and not
	 * recently spat out, and the mob is a {@link #GIANT} or the target is weak enough.
	 */
	public static boolean swallowsInFight(Mob attacker, Entity target) {
		if (!(attacker instanceof Enemy)) return false;
		// A mob already busy with one meal does not take the next.
		if (isChewing(attacker) || carry(attacker).ralralia$getHandEntity() != null) return false;
		// This rejects any holder, the attacker included, whereas canEat allows prey held by the
		// eater itself.
		if (carry(target).ralralia$getHoldingEntity() != null) return false;
		if (!canEat(attacker, target)) return false;
		// Recently spat-out or dropped prey is left alone for a while.
		Long safe = SAFE.get(target.getUUID());
		// Subtracting game times keeps an entry safe for exactly 60 ticks after it was set.
		return (safe == null
				|| attacker.level().getGameTime() - safe >= SAFE_TICKS)
				&& (size(attacker) >= GIANT || ((LivingEntity) target).getHealth() <= ((LivingEntity) target).getMaxHealth() * SWALLOW_HEALTH);
	}

	// ---- lifecycle: snatch, chew, swallow, unchew ----

	/** Grabs {@code prey} into the eater's hand and starts chewing. */
	public static void snatch(Mob eater, LivingEntity prey) {
		// The prey is dismounted before it is grabbed.
		if (prey.isPassenger()) prey.stopRiding();
		// The offset from eater to prey is recorded before the grab.
		carry(eater).ralralia$setGrabOffset(prey.position().subtract(eater.position()));
		ShoulderHelper.grab(eater, prey);
		startChewing(eater);
		// Snap sound at the prey.
		Vec3 at = prey.position();
		eater.level().playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.HOSTILE,
				SizeSound.scaleVolume((IResizeableEntity) eater, 0.8f), 0.5f);
	}

	public static boolean isChewing(Entity e) {
		// A count of -1 means not chewing, and 0 or more means chewing.
		return carry(e).ralralia$getChewTicks() >= 0;
	}

	public static boolean isEaten(Entity e) {
		return EATEN.contains(e);
	}

	// ---- mouth pose ----

	/**
	 * 0..1 smooth ease lifting the held prey to the mouth over {@link #liftTicks}.
	 * Returns 0 when not chewing.
	 */
	public static float lift(Entity e, float partialTick) {
		int ticks = carry(e).ralralia$getChewTicks();
		if (ticks < 0) return 0f;
		// This is clamped, so the lift stays at 1 once the lift ticks have passed.
		float t = Mth.clamp((ticks + partialTick) / liftTicks(e), 0f, 1f);
		// This is a smoothstep curve. At halfway (t = 0.5) it gives 0.5.
		return t * t * (3f - 2f * t);
	}

	/** Head dip per bite, as a fraction of the entity's height. */
	private static final double NOD = 0.02;

	/**
	 * How low the head dips while chewing: a sine bounce, one per bite interval,
	 * starting once the lift is done. 0 before that.
	 */
	public static double chomp(Entity e, float partialTick) {
		int ticks = carry(e).ralralia$getChewTicks();
		int lift = liftTicks(e);
		if (ticks < lift) return 0.0;
		// The absolute sine repeats once per bite interval and is zero when the lift ends. For a
		// player the first bite, two ticks in, falls at the deepest dip.
		double phase = Math.abs(Math.sin(Math.PI * (ticks + partialTick - lift) / biteEvery(e)));
		// The result is negative, so the head moves down. For example, a height of 1.8 gives a dip
		// of at most 0.036.
		return -phase * e.getBbHeight() * NOD;
	}

	/** Starts the chew count unconditionally; callers have already checked the meal. */
	static void startChewing(LivingEntity eater) {
		carry(eater).ralralia$setChewTicks(0);
		// Tell everyone tracking, and the eater itself, that it is chewing.
		Services.platform().sendToTrackingAndSelf(eater, new Payloads.ActionState(eater.getId(), (byte) 1, true));
	}

	/**
	 * Ends the meal and the chew. Safe to call when not chewing, so every exit can
	 * call it.
	 */
	public static void stopChewing(LivingEntity eater) {
		// The meal and grab offset are cleared before the chewing check, so a pending meal is
		// dropped even when the eater is not chewing.
		MEALS.remove(eater.getUUID());
		carry(eater).ralralia$setGrabOffset(null);
		// When the eater is not chewing, nothing is sent and the count is left as it is.
		if (!isChewing(eater)) return;
		carry(eater).ralralia$setChewTicks(-1);
		if (!eater.level().isClientSide()) {
			Services.platform().sendToTrackingAndSelf(eater, new Payloads.ActionState(eater.getId(), (byte) 1, false));
		}
	}

	/**
	 * Counts the chew up. On the server, ends the meal when the hand is empty, the
	 * eater is dead or a player stopped requesting bites, and bites on each bite tick.
	 */
	public static void tick(LivingEntity eater) {
		IRalraliaShoulderInternal c = carry(eater);
		int ticks = c.ralralia$getChewTicks();
		if (ticks < 0) return;
		// The count rises on both sides so the client can animate lift and chomp. Everything below
		// this runs on the server only.
		c.ralralia$setChewTicks(ticks + 1);
		if (eater.level().isClientSide()) return;

		// These are checked on every tick, not only on bite ticks, so an empty hand or a dead
		// eater ends the chew at once.
		if (c.ralralia$getHandEntity() == null || !eater.isAlive()) {
			stopChewing(eater);
			return;
		}

		// A player must keep requesting bites (see bite()/REQUEST_GAP), or the meal lapses.
		if (eater instanceof Player) {
			Meal offered = MEALS.get(eater.getUUID());
			// If the last request was at game time 100, the meal ends at 109, the first tick more
			// than 8 ticks later.
			if (offered == null || eater.level().getGameTime() - offered.last > REQUEST_GAP) {
				stopChewing(eater);
				return;
			}
		}

		// This is the count just stored above, so bite ticks are matched against the updated
		// value.
		int now = ticks + 1;
		int first = firstBite(eater);
		// Only bite ticks pass this check. For a player (first 12, every 4) those are 12, 16, 20
		// and 24. Every other tick returns here.
		if (now < first || (now - first) % biteEvery(eater) != 0) return;

		Entity food = ShoulderHelper.resolve((ServerLevel) eater.level(), c.ralralia$getHandEntity());
		// Edibility is checked again at each bite, so prey that has grown, gone creative or been
		// spared is let go.
		if (!(food instanceof LivingEntity prey) || !canEat(eater, prey)) {
			// Gone or no longer edible: let go.
			ShoulderHelper.detachHand(eater);
			stopChewing(eater);
			return;
		}
		// Prey that survives the last bite is spat out.
		if (!chew(eater, prey) && now >= lastBite(eater)) {
			spitOut(eater, prey);
		}
	}

	// ---- response to hits ----

	/**
	 * A chewing mob that gets hurt drops its prey, stops chewing and leaves the prey
	 * alone for a while. Chewing players are not affected.
	 */
	public static void onHurt(LivingEntity eater) {
		if (eater instanceof Player || !isChewing(eater) || eater.level().isClientSide()) return;
		Entity prey = ShoulderHelper.detachHand(eater);
		stopChewing(eater);
		// The hand may already be empty, and then nothing is marked.
		if (prey != null) markSafe(eater, prey);
	}

	/** Remembers {@code prey} as safe from snatching, forgetting expired entries. */
	private static void markSafe(LivingEntity eater, Entity prey) {
		long now = eater.level().getGameTime();
		// Expired entries are removed only here, whenever something new is marked.
		SAFE.values().removeIf(t -> now - t >= SAFE_TICKS);
		SAFE.put(prey.getUUID(), now);
	}

	/**
	 * A player's bite request: eat the held entity for as long as the requests keep
	 * coming. A new or changed meal starts the chew again.
	 *
	 * @return whether the request belongs to a meal: something edible is held, or the
	 *         last request was no more than {@link #REQUEST_GAP} ticks ago
	 */
	public static boolean bite(ServerPlayer player) {
		UUID handId = carry(player).ralralia$getHandEntity();
		Entity held = handId == null ? null : ShoulderHelper.resolve(player.level(), handId);
		Meal meal = MEALS.get(player.getUUID());
		long now = player.level().getGameTime();
		if (held != null && canEat(player, held)) {
			// The chew restarts at zero when the held entity changes or the chew has ended, for
			// example after a spit or a lapsed meal.
			if (meal == null || !held.getUUID().equals(meal.food) || !isChewing(player)) {
				meal = new Meal();
				meal.food = held.getUUID();
				MEALS.put(player.getUUID(), meal);
				startChewing(player);
			}
			meal.last = now;
			return true;
		}
		// Holding nothing edible still counts as part of the meal while the last request is within
		// the gap. A player with no meal gets false.
		return meal != null && now - meal.last <= REQUEST_GAP;
	}

	// ---- the bite and the swallow ----

	/** Eating sound and crumbs at the mouth for a bite that did not kill. */
	private static void chewingSound(LivingEntity eater) {
		Vec3 mouth = mouth(eater);
		SoundSource source = eater instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
		eater.level().playSound(null, mouth.x, mouth.y, mouth.z, SoundEvents.GENERIC_EAT, source,
				SizeSound.scaleVolume((IResizeableEntity) eater, 0.5f), 0.6f + eater.getRandom().nextFloat() * 0.3f);
		((ServerLevel) eater.level()).sendParticles(ParticleTypes.POOF, mouth.x, mouth.y, mouth.z, 2,
				0.08 * eater.getBbWidth(), 0.05 * eater.getBbHeight(), 0.08 * eater.getBbWidth(), 0.01);
	}

	/** Per-bite damage: a player's attack damage (at least 2), half of a mob's (at least 1.5). */
	static float biteDamage(LivingEntity eater) {
		AttributeInstance attack = eater.getAttribute(Attributes.ATTACK_DAMAGE);
		// An eater without an attack attribute falls back to the minimum damage.
		double value = attack == null ? 0.0 : attack.getValue();
		// For example, a mob with attack 3 bites for 1.5 and one with attack 6 bites for 3. A
		// player with attack 1 still bites for 2.
		return eater instanceof Player
				? (float) Math.max(2.0, value)
				: (float) Math.max(1.5, value * 0.5);
	}

	/**
	 * Deals one bite.
	 *
	 * @return true when the bite killed the meal and it was swallowed
	 */
	static boolean chew(LivingEntity eater, LivingEntity meal) {
		ServerLevel level = (ServerLevel) eater.level();
		// Max health is read before the bite, because feeding uses the meal's max health and not
		// what is left of it.
		float mealHealth = meal.getMaxHealth();

		// Every bite lands, regardless of the hurt cooldown.
		meal.invulnerableTime = 0;
		// Marked while the bite is dealt; stays marked if the bite kills it.
		EATEN.add(meal);
		meal.hurtServer(level, RalraliaDamageTypes.eaten(level, eater), biteDamage(eater));

		// A surviving meal is unmarked at once. A killed meal stays in the weak set until it is
		// collected.
		if (meal.isAlive()) {
			// Survived the bite: chew again next interval.
			EATEN.remove(meal);
			chewingSound(eater);
			return false;
		}

		// The prey leaves the hand and the chew ends before the swallow discards a mob.
		ShoulderHelper.takeFromHand(eater);
		stopChewing(eater);
		swallowed(eater, meal, mealHealth);
		return true;
	}

	/** Throws surviving prey out of the mouth and leaves it alone for a while. */
	private static void spitOut(LivingEntity eater, LivingEntity meal) {
		Vec3 mouth = mouth(eater);
		ShoulderHelper.detachHand(eater);
		stopChewing(eater);
		markSafe(eater, meal);
		// The spit grows with the square root of size. Size 4 gives 0.3 + 0.2 = 0.5 along the look
		// direction, and the vertical speed is fixed at 0.25.
		Vec3 out = eater.getLookAngle().scale(0.3 + 0.1 * Math.sqrt(size(eater)));
		meal.setDeltaMovement(out.x, 0.25, out.z);
		meal.hurtMarked = true;
		eater.level().playSound(null, mouth.x, mouth.y, mouth.z, SoundEvents.LLAMA_SPIT,
				eater instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE,
				SizeSound.scaleVolume((IResizeableEntity) eater, 0.8f), 0.7f);
	}

	/**
	 * The swallow: a mob is removed from the world (a player is left to its death),
	 * the eater is fed, and the gulp is played.
	 */
	private static void swallowed(LivingEntity eater, LivingEntity meal, float mealHealth) {
		ServerLevel level = (ServerLevel) eater.level();
		Vec3 mouth = mouth(eater);

		// A player is not discarded and dies through the normal path.
		if (!(meal instanceof Player)) {
			meal.discard();
		}
		feed(eater, meal, mealHealth);

		double spread = 0.12 * eater.getBbWidth();
		level.sendParticles(ParticleTypes.POOF, mouth.x, mouth.y, mouth.z, 8, spread, spread, spread, 0.02);
		float volume = SizeSound.scaleVolume((IResizeableEntity) eater, 0.8f);
		SoundSource source = eater instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
		level.playSound(null, mouth.x, mouth.y, mouth.z, SoundEvents.GENERIC_EAT, source, volume, 0.5f);
		level.playSound(null, mouth.x, mouth.y, mouth.z, SoundEvents.PLAYER_BURP, source, volume, 0.6f);

		if (eater instanceof ServerPlayer player) RalraliaAdvancements.award(player, RalraliaAdvancements.FEE_FI_FO_FUM);
	}

	/** What swallowing actually feeds you: nutrition for a player, health for a mob. */
	private static void feed(LivingEntity eater, LivingEntity meal, float mealHealth) {
		if (eater instanceof Player player) {
			// One nutrition point per 2.5 of the meal's max health, from 1 to 10.
			int nutrition = Math.max(1, Math.min(10, Math.round(mealHealth / 2.5f)));
			player.getFoodData().eat(nutrition, 0.3f);
		} else {
			// A mob heals by the meal's max health.
			eater.heal(mealHealth);
		}
		// Undead meals usually cause hunger; arthropods poison.
		if (isUndead(meal) && eater.getRandom().nextFloat() < 0.8f) {
			// Hunger lasts 600 ticks and poison 100 ticks, both at the lowest level.
			eater.addEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 0));
		} else if (isArthropod(meal)) {
			// This is an else branch, so undead arthropod prey that escapes the hunger roll is
			// poisoned instead.
			eater.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
		}

	}

	private static boolean isUndead(LivingEntity e) {
		return e.getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD);
	}

	private static boolean isArthropod(LivingEntity e) {
		return e.getType().builtInRegistryHolder().is(EntityTypeTags.ARTHROPOD);
	}

	/**
	 * Where the jaw is: forward of the eater's eyes and slightly below them, scaled
	 * with the eater's size.
	 */
	private static Vec3 mouth(LivingEntity eater) {
		return eater.getEyePosition().add(eater.getLookAngle().scale(eater.getBbWidth() * 0.4))
				.subtract(0, eater.getBbHeight() * 0.06, 0);
	}

	/** Drops a player's pending meal. */
	public static void forget(ServerPlayer player) {
		// Without a meal, the player's chew lapses on the next tick.
		MEALS.remove(player.getUUID());
	}
}
