package ralralia.common;

import ralralia.api.IResizeableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Makes items unusable at certain player sizes, per {@link RalraliaConfig.ItemRestrictions}.
 *
 * <p>Every few ticks the held and worn items of a player are checked. A restricted item is taken
 * away and dropped in front of the player, or shattered with {@code penalty = "break"}. With
 * {@code penalty = "deny"} a held item stays in hand and only its use is refused, while worn armour
 * is moved into the inventory.
 *
 * <p>Entries may be item ids, globs or item tags, so modded items can be listed as well.
 */
public final class ItemRestrictions {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private ItemRestrictions() {}

    /** {@code penalty = "break"}: the item is destroyed instead of dropped. */
    private static final String BREAK = "break";
    /** {@code penalty = "deny"}: a held item is only refused, a worn one is moved to the inventory. */
    private static final String DENY = "deny";

    /** The slots a player can wear armour in. */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    /** When each player was last told, so the message is not repeated every check. */
    private static final Map<UUID, Long> TOLD = new HashMap<>();

    /** One item spec, matched three ways: an exact item id, a glob, or an item tag. */
    private record Matcher(String exact, Pattern pattern, TagKey<Item> tag) {
        /**
         * A matcher built by matcher() has exactly one non-null field. The checks run tag first,
         * then exact id, then glob.
         */
        boolean matches(ItemStack stack, String id) {
            if (tag != null) return stack.is(tag);
            if (exact != null) return exact.equals(id);
            return pattern.matcher(id).matches();
        }
    }

    /** A configured rule with its item entries parsed into matchers. */
    private record Compiled(List<Matcher> items, double min, double max, boolean allow, String penalty) {

        /** True if a player of this size is caught by the rule: the size sits outside the band,
         *  which is the {@code allow} case, or inside it, which is the {@code deny} case. */
        boolean restricts(float size) {
            // A bound of zero or less leaves that side open. The 1.0E-4 slack keeps a float size
            // sitting on a bound inside the band; for example, 0.5F against min 0.5 counts as
            // inside.
            boolean inside = (min <= 0 || size >= min - 1.0E-4)
                    && (max <= 0 || size <= max + 1.0E-4);
            // An allow rule catches sizes outside the band; any other mode catches sizes inside
            // it.
            return allow != inside;
        }
    }

    /** The config compiled down to fast matchers, rebuilt only when it changes, instead of parsing
     *  ids and patterns on every held item on every tick. */
    private static List<Compiled> compiled = List.of();
    /**
     * Starts at -1 so that the first call to rules() compiles, as long as the config generation
     * differs from it.
     */
    private static int compiledGeneration = -1;

    /**
     * Returns the cached list until the config generation moves on, then rebuilds it once.
     */
    private static List<Compiled> rules() {
        int gen = RalraliaConfig.generation();
        if (gen != compiledGeneration) {
            compiled = compile(RalraliaConfig.INSTANCE.itemRestrictions);
            compiledGeneration = gen;
        }
        return compiled;
    }

    private static List<Compiled> compile(RalraliaConfig.ItemRestrictions cfg) {
        List<Compiled> out = new ArrayList<>();
        // A missing config or rule list compiles to no rules, which penaltyFor reads as nothing
        // restricted.
        if (cfg == null || cfg.rules == null) return out;
        for (RalraliaConfig.ItemRule rule : cfg.rules) {
            if (rule == null || rule.items == null) continue;
            List<Matcher> matchers = new ArrayList<>();
            for (String raw : rule.items) {
                Matcher m = matcher(raw);
                if (m != null) matchers.add(m);
            }
            // A rule whose entries all fail to parse is dropped, rather than kept as a rule that
            // matches nothing.
            if (matchers.isEmpty()) continue;
            // Any mode other than exactly "allow", null included, makes a deny-band rule. A null
            // or empty rule penalty falls back to the section-wide one.
            out.add(new Compiled(matchers, rule.minSize, rule.maxSize, "allow".equals(rule.mode),
                    rule.penalty != null && !rule.penalty.isEmpty() ? rule.penalty : cfg.penalty()));
        }
        return out;
    }

    /** Parse one entry: {@code "minecraft:diamond_sword"}, {@code "minecraft:*"} or {@code "#c:swords"}. */
    static Matcher matcher(String raw) {
        if (raw == null) return null;
        // Trimmed and lower-cased, so "Minecraft:Diamond_Sword" is the same entry as
        // "minecraft:diamond_sword".
        String s = raw.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return null;
        if (s.startsWith("#")) {
            // A tag without a namespace gets "minecraft:", so "#swords" means minecraft:swords. An
            // id that tryParse rejects skips the entry.
            Identifier id = Identifier.tryParse(s.substring(1).contains(":") ? s.substring(1) : "minecraft:" + s.substring(1));
            return id == null ? null : new Matcher(null, null, TagKey.create(Registries.ITEM, id));
        }
        if (s.contains("*")) {
            // A glob without a namespace matches in every namespace: "*_sword" becomes
            // "*:*_sword".
            String glob = s.contains(":") ? s : "*:" + s;
            StringBuilder re = new StringBuilder();
            // The -1 limit keeps trailing empty parts, so a trailing "*" still adds ".*". Each
            // literal part is quoted, so "." and other regex characters match literally. Since
            // matches() is used, the whole id must fit.
            for (String part : glob.split("\\*", -1)) {
                if (re.length() > 0) re.append(".*");
                re.append(Pattern.quote(part));
            }
            return new Matcher(null, Pattern.compile(re.toString()), null);
        }
        // A bare id gets the "minecraft:" namespace.
        return new Matcher(s.contains(":") ? s : "minecraft:" + s, null, null);
    }

    /** True when {@code stack} is unusable for {@code player}'s current size. */
    public static boolean isRestricted(Player player, ItemStack stack) {
        return penaltyFor(player, stack) != null;
    }

    /**
     * The {@code penalty} that applies to {@code stack} for {@code player}, or null when nothing
     * applies.
     */
    public static String penaltyFor(Player player, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        RalraliaConfig.ItemRestrictions cfg = RalraliaConfig.INSTANCE.itemRestrictions;
        if (cfg == null || !cfg.enabled) return null;
        if (cfg.exemptCreative && (player.isCreative() || player.isSpectator())) return null;

        List<Compiled> rules = rules();
        if (rules.isEmpty()) return null;
        float size = ((IResizeableEntity) player).getSizeMultiplier();
        // Compared with the lower-cased specs from matcher().
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        // Rules are tried in config order. The first one that catches this size and matches the
        // item decides the penalty.
        for (Compiled rule : rules) {
            if (!rule.restricts(size)) continue;
            for (Matcher m : rule.items()) {
                if (m.matches(stack, id)) return rule.penalty();
            }
        }
        return null;
    }

    private static RalraliaConfig.ItemRestrictions cfg() { return RalraliaConfig.INSTANCE.itemRestrictions; }

    /**
     * Take restricted items from the player's hands and armour slots. Runs every fifth tick per
     * player to avoid hammering inventory changes every tick.
     */
    public static void tick(ServerPlayer player) {
        RalraliaConfig.ItemRestrictions cfg = cfg();
        if (cfg == null || !cfg.enabled || cfg.rules == null || cfg.rules.isEmpty()) return;
        // The fifth-tick check uses each player's own tickCount, so players are checked on
        // different ticks.
        if (!player.isAlive() || player.tickCount % 5 != 0) return;

        if (cfg.checkHeld) {
            for (InteractionHand hand : InteractionHand.values()) {
                String penalty = penaltyFor(player, player.getItemInHand(hand));
                // Under deny, a held item stays in hand; refuseUse blocks it when it is used. Worn
                // armour is still moved under deny.
                if (penalty != null && !DENY.equals(penalty)) {
                    punish(player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, penalty);
                }
            }
        }
        if (cfg.checkWorn) {
            for (EquipmentSlot slot : ARMOR) {
                String penalty = penaltyFor(player, player.getItemBySlot(slot));
                if (penalty != null) punish(player, slot, penalty);
            }
        }
    }

    /**
     * Refuse using the item in {@code hand} when the player's size rules it out, applying the
     * rule's penalty.
     *
     * @return true when the use must be refused.
     */
    public static boolean refuseUse(Player player, InteractionHand hand) {
        // On the client, use is always allowed; refusals and penalties happen only on the server.
        if (!(player instanceof ServerPlayer sp)) return false;
        RalraliaConfig.ItemRestrictions cfg = cfg();
        if (cfg == null || !cfg.enabled || !cfg.checkUsed) return false;

        String penalty = penaltyFor(sp, sp.getItemInHand(hand));
        if (penalty == null) return false;

        // Under a penalty other than deny, the item is also taken from the hand, besides the use
        // being refused.
        punish(sp, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, penalty);
        return true;
    }

    /** Take the stack out of {@code slot}, then drop, shatter, or warn per {@code penalty}. */
    private static void punish(ServerPlayer player, EquipmentSlot slot, String penalty) {
        ItemStack stack = player.getItemBySlot(slot);
        // An empty slot gets no penalty and no message.
        if (stack.isEmpty()) return;
        // The message goes out before anything is done, so a held item refused under deny is
        // announced too.
        tell(player);

        boolean armor = slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND;

        // With "deny" a held item stays where it is; worn armour is moved into the inventory, or
        // dropped when the inventory is full.
        if (DENY.equals(penalty)) {
            if (!armor) return;
            // The copy goes to the inventory or the ground after the slot is cleared.
            ItemStack off = stack.copy();
            player.setItemSlot(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(off)) {
                dropAway(player, off);
            }
            return;
        }

        // Otherwise the item is removed from its slot and either shattered or dropped in front of
        // the player.
        player.setItemSlot(slot, ItemStack.EMPTY);
        if (BREAK.equals(penalty)) {
            shatter(player, slot, stack);
        } else {
            dropAway(player, stack);
        }
        // Sends the emptied slot to the client right away.
        player.inventoryMenu.broadcastChanges();
    }

    /** Drop a stack into the world in front of the player. */
    private static void dropAway(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.level();
        // Dropped a little below the eyes, by an amount that scales with size; at size 2 it is 0.6
        // below.
        double y = player.getEyeY() - 0.3 * ((IResizeableEntity) player).getSizeMultiplier();
        ItemEntity item = new ItemEntity(level, player.getX(), y, player.getZ(), stack);
        // A 40-tick (two-second) pickup delay, so the player does not grab the item straight back
        // and restart the cycle.
        item.setPickUpDelay(40);
        Vec3 look = player.getLookAngle();
        // Thrown horizontally along the look direction, with a fixed upward push.
        item.setDeltaMovement(look.x * 0.2, 0.15, look.z * 0.2);
        level.addFreshEntity(item);
    }

    /**
     * Consume the item without giving anything back: the stack is already gone, and the drop is
     * replaced by a burst of the item's own particles and the item break sound at the player.
     */
    private static void shatter(ServerPlayer player, EquipmentSlot slot, ItemStack stack) {
        ServerLevel level = player.level();
        float size = ((IResizeableEntity) player).getSizeMultiplier();
        var particle = new ItemParticleOption(ParticleTypes.ITEM, stack.getItem());
        // The spread scales with size. The speed is floored at a size of 0.25, so a tiny player
        // still sees a visible burst.
        level.sendParticles(particle, player.getX(), player.getY() + player.getBbHeight() * 0.6,
                player.getZ(), 12, 0.15 * size, 0.15 * size, 0.15 * size, 0.08 * Math.max(0.25, size));
        // Pitch is random, between 0.8 and 1.2.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_BREAK.value(),
                SoundSource.PLAYERS, 0.8F, 0.8F + level.getRandom().nextFloat() * 0.4F);
    }

    /** Tell the player why, at most once a second, since this fires for whatever they carry. */
    private static void tell(ServerPlayer player) {
        RalraliaConfig.ItemRestrictions cfg = cfg();
        if (cfg == null || !cfg.showMessage) return;
        long now = player.level().getGameTime();
        Long told = TOLD.get(player.getUUID());
        // 20 ticks is one second. A stored time later than now, meaning the clock went back, does
        // not keep the player silent.
        if (told != null && now - told < 20 && now >= told) return;
        TOLD.put(player.getUUID(), now);

        // Overlay, not chat: this can repeat, so it must not land in the chat history every time.
        player.sendOverlayMessage(Component.translatable("ralralia.restricted"));
    }

    /** Forget a player's message cooldown. */
    public static void forget(ServerPlayer player) {
        // Without this, the map keeps one entry for every player it has ever seen.
        TOLD.remove(player.getUUID());
    }
}
