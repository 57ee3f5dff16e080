package ralralia.client;

import java.util.Locale;

/**
 * How a size reads to a player: whole sizes plainly ("2"), common fractions as fractions ("1/8"),
 * anything else with up to two decimals ("1.5").
 */
public final class SizeFormat {
    private SizeFormat() {
    }

    public static String of(float size) {
        if (size > 0 && size < 1) {
            float inverse = 1 / size;
            if (Math.abs(inverse - Math.round(inverse)) < 1e-3f) return "1/" + Math.round(inverse);
        }
        String text = String.format(Locale.ROOT, "%.2f", size);
        return text.replaceAll("\\.?0+$", "");
    }
}
