package ralralia;

import java.util.function.Consumer;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;

/** What several tests share: an entity's size, and a config edited from the one in force. */
public final class TestSupport {
    private TestSupport() {
    }

    public static float size(Object entity) {
        return ((IResizeableEntity) entity).getSizeMultiplier();
    }

    public static void config(Consumer<RalraliaConfig> edit) {
        RalraliaConfig cfg = RalraliaConfig.INSTANCE.copy();
        edit.accept(cfg);
        RalraliaConfig.apply(cfg);
    }
}
