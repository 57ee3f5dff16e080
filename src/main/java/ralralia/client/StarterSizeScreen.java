package ralralia.client;

import ralralia.common.StarterSizes;
import ralralia.network.Payloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The size chooser: preset cards plus an optional custom slider, a preview of the player at the
 * highlighted size beside an info panel (height and the size-scaled gameplay perks).
 */
public class StarterSizeScreen extends Screen {
    private static final int GOLD = 0xFFFFD24A;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFFB8B8B8;
    private static final int DIM = 0xFF8A8A8A;

    private final Payloads.StarterSizeOffer offer;
    private final List<Option> options = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private int selected;
    private float customSize;

    private Button start;
    private CustomSlider slider;

    // The preview's size eases toward the selection on a log scale, frame-rate independently.
    private double shownLog = Double.NaN;
    private long lastFrame;

    /** A size option: a named preset, or the custom slider (whose size is whatever is dialled now). */
    private record Option(Component name, boolean custom, float size) {}

    public StarterSizeScreen(Payloads.StarterSizeOffer offer) {
        super(Component.translatable(offer.repick() ? "ralralia.starter.title.repick" : "ralralia.starter.title"));
        this.offer = offer;
        // Bounded by the shorter list, so a names list and a sizes list of different lengths
        // cannot index past either one.
        for (int i = 0; i < Math.min(offer.names().size(), offer.sizes().size()); i++) {
            float s = offer.sizes().get(i);
            options.add(new Option(StarterSizes.choiceName(offer.names().get(i), s), false, s));
        }
        // The custom range's low end is floored at 1/32 and the high end is never below the low
        // end. A custom size therefore starts at 1 clamped into the range; for a 2..8 range it
        // starts at 2.
        float lo = Math.max(offer.customMin(), 0.03125f), hi = Math.max(lo, offer.customMax());
        customSize = Math.max(lo, Math.min(hi, 1.0f));
        if (offer.allowCustom()) options.add(new Option(Component.translatable("ralralia.starter.custom"), true, customSize));
        // A non-positive current size is treated as normal size.
        float currentSize = offer.currentSize() > 0f ? offer.currentSize() : 1.0f;
        float startSize = offer.repick() ? currentSize : 1.0f;
        // An exact match on the starting size wins at once. Otherwise the preset nearest to the
        // current size on a log2 scale is picked. With presets 0.5 and 2 and a current size of
        // 1.2, the distances are 1.26 and 0.74, so 2 is picked.
        int best = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).custom) continue;
            if (Math.abs(options.get(i).size - startSize) < 1.0e-4f) { best = i; break; } // exact match: highlight the named card
            if (Math.abs(log2(options.get(i).size) - log2(currentSize)) < Math.abs(log2(options.get(best).size) - log2(currentSize))) {
                best = i;
            }
        }
        selected = best;
    }

    private float size(int index) {
        Option o = options.get(index);
        return o.custom ? customSize : o.size;
    }

    // ---- layout ----

    private int panelLeft() { return width / 2 - panelWidth() / 2; }

    private int panelWidth() { return Math.min(width - 24, 380); }

    private int bottomButtonsY() { return height - 28; }

    private int sliderY() { return bottomButtonsY() - 26; }

    /**
     * Cards sit above the slider row when custom is allowed, otherwise directly above the buttons.
     */
    private int cardsY() { return (offer.allowCustom() ? sliderY() : bottomButtonsY()) - 40; }

    private int panelTop() { return 44; }

    private int panelBottom() { return cardsY() - 8; }

    @Override
    protected void init() {
        cards.clear();
        int n = options.size(), gap = 6;
        // Divides by at least 1, so an empty option list can't divide by zero. Five cards in a
        // 380-px panel get (380 - 24) / 5 = 71 px each; the width is capped at 96.
        int cardW = Math.min(96, (panelWidth() - gap * (n - 1)) / Math.max(1, n));
        int rowW = n * cardW + (n - 1) * gap;
        int x = width / 2 - rowW / 2;
        for (int i = 0; i < n; i++) {
            Card card = new Card(i, x + i * (cardW + gap), cardsY(), cardW, 32);
            cards.add(addRenderableWidget(card));
        }
        if (offer.allowCustom()) {
            slider = addRenderableWidget(new CustomSlider(width / 2 - 100, sliderY(), 200, 20));
        }
        // Lenient offers put two 150-px buttons side by side; the required screen has one centred
        // 200-px button.
        boolean later = offer.allowLater() || offer.repick();
        int bw = later ? 150 : 200;
        int bx = later ? width / 2 - bw - 4 : width / 2 - bw / 2;
        start = addRenderableWidget(Button.builder(Component.empty(), b -> confirm())
            .bounds(bx, bottomButtonsY(), bw, 20).build());
        if (later) {
            Button decide = Button.builder(Component.translatable(offer.repick()
                    ? "ralralia.starter.cancelButton" : "ralralia.starter.laterButton"), b -> onClose())
                .bounds(width / 2 + 4, bottomButtonsY(), bw, 20).build();
            decide.setTooltip(Tooltip.create(Component.translatable(offer.repick()
                    ? "ralralia.starter.cancelButton.tooltip" : "ralralia.starter.laterButton.tooltip")));
            addRenderableWidget(decide);
        }
        select(selected);
        if (!cards.isEmpty()) setInitialFocus(cards.get(selected));
    }

    private void select(int index) {
        selected = Math.max(0, Math.min(options.size() - 1, index));
        if (start != null) {
            start.setMessage(Component.translatable("ralralia.starter.start", options.get(selected).name));
        }
        if (slider != null) slider.active = options.get(selected).custom;
    }

    @Override
    public void tick() {
        super.tick();
        // Keep the keyboard-focused card selected too (arrow keys move focus across the row).
        if (this.getFocused() instanceof Card c && c.index != selected) {
            select(c.index);
        }
    }

    private void confirm() {
        StarterSizeClient.choose(size(selected));
        // Closes without onClose(), so choosing never also reports a postponement.
        minecraft.gui.setScreen(null);
    }

    // Only the lenient offers ("Pick later" / cancel) close on Escape -- on the required
    // screen Escape is a no-op, so the choice can't be dodged.
    @Override
    public boolean shouldCloseOnEsc() {
        return offer.allowLater() || offer.repick();
    }

    // Closing the lenient offers postpones the choice; the required screen stays open.
    @Override
    public void onClose() {
        // On the required screen this does nothing, so the screen cannot be closed without
        // choosing.
        if (offer.allowLater() || offer.repick()) {
            StarterSizeClient.later();
            super.onClose();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick); // the dimmed world behind
        paint(new Paint(g), mouseX, mouseY);
    }

    // ---- painting ----

    private void paint(Paint p, int mouseX, int mouseY) {
        glide();
        int cx = width / 2;
        p.push();
        p.translate(cx, 12f);
        p.scale(1.5f);
        p.centered(font, title, 0, 0, GOLD, true);
        p.pop();
        Component sub = Component.translatable(offer.repick() ? "ralralia.starter.subtitle.repick"
            : offer.allowLater() ? "ralralia.starter.subtitle" : "ralralia.starter.subtitle.required");
        p.centered(font, sub, cx, 29, GREY, false);

        // The panel window: stage (preview) on the left, info on the right.
        int x0 = panelLeft(), x1 = x0 + panelWidth(), y0 = panelTop(), y1 = panelBottom();
        // The panel is skipped entirely when under 40 px tall.
        if (y1 - y0 < 40) return; // too little room for the panel
        p.fill(x0, y0, x1, y1, 0xA0101018);
        p.frame(x0, y0, x1, y1, 0xFF3C3C46);
        int split = x0 + (x1 - x0) * 11 / 20; // the stage takes 55% of the width
        stage(p, x0 + 1, y0 + 1, split, y1 - 1, mouseX, mouseY);
        p.fill(split, y0 + 6, split + 1, y1 - 6, 0xFF3C3C46);
        info(p, split + 8, y0 + 8, x1 - 8, y1 - 6);
    }

    /** Eases the shown (log2) size toward the selected one, scaled by the real frame time. */
    private void glide() {
        double target = log2(size(selected));
        long now = System.nanoTime();
        if (Double.isNaN(shownLog)) {
            shownLog = target;
        } else {
            // dt is capped at 0.1 s so a stalled frame can't jump the preview. At 60 fps each
            // frame closes about 14% of the remaining gap (1 - e^(-9/60)). Within 0.001 in log2 it
            // snaps to the target.
            double dt = Math.min(0.1, (now - lastFrame) / 1.0e9);
            shownLog += (target - shownLog) * (1.0 - Math.exp(-dt * 9.0));
            if (Math.abs(target - shownLog) < 0.001) shownLog = target;
        }
        lastFrame = now;
    }

    // The player at the shown size beside a column of blocks for scale, with the height stamped
    // above the head.
    private void stage(Paint p, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        p.gradient(x0, y0, x1, y1, 0x5531548C, 0x22101018);
        int ground = y1 - 12;
        p.fill(x0, ground, x1, ground + 2, 0xFF4E9A32);
        p.fill(x0, ground + 2, x1, y1, 0xFF5C4027);

        // Sizing works in block pixels. The height fit leaves 0.3 blocks of headroom with a floor
        // of 1.15 blocks. The width fit allows about (1 + size) blocks for the column plus the
        // body. Scale is rounded, and apx is recomputed from it so the blocks match the body
        // exactly. Example: size 1 and 150 px of room give 150 / 2.1 = 71 px per block.
        double shown = Math.pow(2.0, shownLog);
        double tall = 1.8 * shown; // player height, blocks
        int room = ground - y0 - 18;
        double fit = room / Math.max(1.15, tall + 0.3); // block size (px) fitting the height
        fit = Math.min(fit, (x1 - x0 - 24) / (1.0 + shown)); // the body must fit the width too
        int scale = (int) Math.max(1, Math.round(fit * shown)); // entity scale
        double apx = scale / shown; // block size in px, matching the body's scale
        int colW = (int) Math.max(2, Math.round(apx)); // block column width (whole px)
        int bodyW = Math.max(8, scale);
        int gap = 10;
        int colLeft = (x0 + x1) / 2 - (colW + gap + bodyW) / 2;
        int colRight = colLeft + colW;
        int bodyX = colRight + gap + bodyW / 2;

        // The column: textured blocks while they are big enough, otherwise a plain bar with a
        // tick every five blocks.
        int blocks = Math.max(1, (int) Math.ceil(tall - 0.001));
        int top = y0 + 2;
        if (apx >= 3.0) {
            for (int b = 0; b < blocks; b++) {
                int by1 = (int) Math.round(ground - b * apx);
                int by0 = (int) Math.round(ground - (b + 1) * apx);
                if (by1 <= top) break;
                // The top block is the grass one. by0 is passed unclamped so a block cut off at
                // the top is clipped rather than squashed.
                blockFace(p, colLeft, Math.max(top, by0), colRight, by1, by0, apx, b == blocks - 1);
                if (b > 0) p.fill(colLeft, by1, colRight, by1 + 1, 0x70000000); // block seams
            }
        } else {
            int barTop = Math.max(top, (int) Math.round(ground - blocks * apx));
            p.fill(colLeft, barTop, colRight, ground, 0xFF79553A);
            p.fill(colLeft, barTop, colRight, barTop + 1, 0xFF5DA03A);
            for (int b = 5; b < blocks; b += 5) {
                int ty = (int) Math.round(ground - b * apx);
                if (ty > barTop) p.fill(colLeft, ty, colRight, ty + 1, 0xFFB08A60);
            }
        }
        // The one-block label appears only when the column is a single block tall enough for text.
        if (blocks == 1 && apx >= 9.0) {
            Component one = Component.translatable("ralralia.starter.oneBlock");
            p.centered(font, one, (colLeft + colRight) / 2, (int) Math.round(ground - apx) - 10, DIM, false);
        }

        // The player at the size, feet on the ground line.
        if (minecraft != null && minecraft.player != null) {
            p.entity(minecraft.player, bodyX, ground, scale, mouseX, mouseY);
        }
        // A dotted line at head height from the column to the body.
        int eye = (int) Math.round(ground - 1.875 * scale);
        for (int x = colRight + 2; x < bodyX - scale * 0.3 - 1.0; x += 4) {
            p.fill(x, eye, x + 2, eye + 1, 0x90FFFFFF);
        }
        // The height, stamped above the head.
        p.centered(font, Component.literal(height(size(selected))), bodyX, Math.max(y0 + 3, eye - 12), WHITE, true);
    }

    // One block of the column: drawn whole, or clipped to the visible part when its top is cut.
    private static void blockFace(Paint p, int x0, int y0, int x1, int y1, int faceTop, double apx, boolean grass) {
        String texture = grass ? "block/grass_block_side" : "block/dirt";
        // An uncut face is drawn as is. A cut face is drawn at full height from its real top and
        // scissored to the visible part.
        if (faceTop >= y0) {
            p.texture(texture, x0, y0, x1 - x0, y1 - y0);
            return;
        }
        p.scissor(x0, y0, x1, y1);
        p.texture(texture, x0, faceTop, x1 - x0, y1 - faceTop);
        p.endScissor();
    }

    // Name, the size line, and the size-scaled gameplay perks.
    private void info(Paint p, int x0, int y0, int x1, int y1) {
        Option o = options.get(selected);
        float size = size(selected);
        int w = x1 - x0;
        p.push();
        p.translate(x0, y0);
        p.scale(1.5f);
        p.text(font, o.name, 0, 0, GOLD, true);
        p.pop();
        int y = y0 + 17;
        p.text(font, Component.translatable("ralralia.starter.sizeLine", SizeFormat.of(size), height(size)), x0, y, WHITE, false);
        y += font.lineHeight + 7;
        for (Component perk : perks(size)) {
            // Perks that would run past the panel's bottom are dropped.
            if (y + font.lineHeight > y1) break;
            p.fill(x0, y + 3, x0 + 3, y + 6, GOLD);
            y += p.wrapped(font, perk, x0 + 7, y, w - 7, GREY) + 3;
        }
    }

    /** The player's height at this size, in cm below one metre, otherwise in m. */
    static String height(float size) {
        double m = 1.8 * size;
        if (m < 1.0) return trim(String.format(Locale.ROOT, "%.1f", m * 100.0)) + " cm";
        return trim(String.format(Locale.ROOT, m < 10.0 ? "%.2f" : "%.1f", m)) + " m";
    }

    private static String trim(String s) {
        // Only trailing zeros after a decimal point are stripped: "90.0" becomes "90", and "100"
        // is left alone.
        if (!s.contains(".")) return s;
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** The gameplay perks at this size, bucketed into size tiers. */
    static List<Component> perks(float size) {
        // Tier bounds: ≤0.30 tiny, <0.75 small, ≤1.5 normal, <4 big, else giant.
        String tier = size <= 0.30f ? "tiny" : size < 0.75f ? "small" : size <= 1.5f ? "normal"
            : size < 4.0f ? "big" : "giant";
        int count = switch (tier) {
            case "tiny", "giant" -> 4; // the extremes have the most to say
            case "normal" -> 2;
            default -> 3;
        };
        List<Component> out = new ArrayList<>();
        // Keys run from 1 up to the count, for example "ralralia.starter.perk.big.3".
        for (int n = 1; n <= count; n++) out.add(Component.translatable("ralralia.starter.perk." + tier + "." + n));
        return out;
    }

    private static double log2(double v) {
        // Floored at 1e-4 so zero or negative sizes give a finite value rather than -infinity or
        // NaN.
        return Math.log(Math.max(v, 1.0e-4)) / Math.log(2.0);
    }

    // ---- widgets ----

    /** One size card: name + a "×N" size. */
    private final class Card extends Button {
        final int index;

        Card(int index, int x, int y, int w, int h) {
            super(x, y, w, h, Component.translatable("ralralia.starter.card", options.get(index).name,
                options.get(index).custom
                    ? Component.translatable("ralralia.starter.custom.range", SizeFormat.of(offer.customMin()), SizeFormat.of(offer.customMax()))
                    : Component.literal(SizeFormat.of(options.get(index).size) + "×")),
                b -> select(index), DEFAULT_NARRATION);
            this.index = index;
        }

        private void draw(Paint p) {
            boolean on = index == selected;
            boolean hot = isHoveredOrFocused();
            int x0 = getX(), y0 = getY(), x1 = x0 + getWidth(), y1 = y0 + getHeight();
            p.fill(x0, y0, x1, y1, on ? 0xC0403410 : hot ? 0xB0303038 : 0xA0101018);
            p.frame(x0, y0, x1, y1, on ? GOLD : hot ? 0xFFE0E0E0 : 0xFF46464F);
            if (on) p.frame(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0x80FFD24A);
            Option o = options.get(index);
            int cx = (x0 + x1) / 2;
            p.centered(font, clip(o.name, getWidth() - 6), cx, y0 + 6, on ? GOLD : WHITE, true);
            // the slider's live value as the custom card's subtitle
            Component sub = o.custom ? Component.literal(SizeFormat.of(customSize) + "×") : Component.literal(SizeFormat.of(o.size) + "×");
            p.centered(font, sub, cx, y0 + 19, on ? 0xFFF0E0B0 : DIM, false);
        }

        /** Clips names that are wider than the card, ending them with an ellipsis. */
        private Component clip(Component text, int max) {
            if (font.width(text) <= max) return text;
            String s = text.getString();
            while (s.length() > 1 && font.width(s + "…") > max) s = s.substring(0, s.length() - 1);
            return Component.literal(s + "…");
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            draw(new Paint(g));
        }
    }

    /** The custom size: a slider over fixed size stops within the offered range. */
    private final class CustomSlider extends AbstractSliderButton {
        private final double[] stops; // sizes at equal slider steps

        CustomSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty(), 0.0);
            stops = stops(offer.customMin(), offer.customMax());
            this.value = fraction(customSize);
            updateMessage();
        }

        private double fraction(double v) {
            int best = 0;
            for (int i = 1; i < stops.length; i++) {
                if (Math.abs(stops[i] - v) < Math.abs(stops[best] - v)) best = i;
            }
            // Maps a size to the position of its nearest stop. With a single stop the slider sits
            // at 0.
            return stops.length > 1 ? (double) best / (stops.length - 1) : 0.0;
        }

        @Override
        protected void updateMessage() {
            if (stops == null) return; // called by the base constructor before stops is set
            setMessage(Component.translatable("ralralia.starter.custom.slider", SizeFormat.of(customSize) + "×"));
        }

        @Override
        protected void applyValue() {
            // The slider value snaps to a stop index: 0.5 over 11 stops gives index 5.
            customSize = (float) stops[(int) Math.round(this.value * (stops.length - 1))];
            for (int i = 0; i < options.size(); i++) { // moving the slider selects the custom card
                if (options.get(i).custom) select(i);
            }
            updateMessage();
        }

        /** The range's ends plus fixed steps between them, finer at small sizes. */
        private static double[] stops(float lo, float hi) {
            List<Double> out = new ArrayList<>();
            out.add((double) lo);
            // Step sizes are powers of two, so the running sum stays exact. Inner stops lie
            // strictly inside the range; the ends are added separately. For a range of 0.5..2 the
            // stops are 0.5, 0.5625 … 0.9375, 1, 1.25, 1.5, 1.75, 2.
            for (double v = 0.03125; v <= 32.000001; v += v < 0.125 ? 0.03125 : v < 1.0 ? 0.0625 : v < 4.0 ? 0.25 : v < 8.0 ? 0.5 : 1.0) {
                if (v > lo + 1.0e-6 && v < hi - 1.0e-6) out.add(v);
            }
            // A range whose ends coincide yields a single stop.
            if (hi > lo + 1.0e-6) out.add((double) hi);
            double[] arr = new double[out.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
            return arr;
        }
    }

    // ---- hooks to drive the screen and read its model ----

    boolean repick() { return offer.repick(); }

    int optionCount() { return options.size(); }

    void pick(int index) {
        select(index);
        // select() clamps the index, but focus moves only for an index that names a card.
        if (index >= 0 && index < cards.size()) setFocused(cards.get(index));
    }

    void pressStart() { confirm(); }
}
