package ralralia.access;

/**
 * The size state kept on every entity, for the mod's own code.
 */
public interface IRalraliaEntityInternal {
    /** Whether the entity has had its first-join size roll. */
    boolean ralralia$isSizeInitialized();

    void ralralia$setSizeInitialized(boolean initialized);

    float ralralia$getSizeBaseMultiplier();

    void ralralia$setSizeBaseMultiplier(float base);

    /** The base size being grown or shrunk toward. */
    float ralralia$getSizeBaseDestMultiplier();

    void ralralia$setSizeBaseDestMultiplier(float base);

    float ralralia$getSizePotionMultiplier();

    void ralralia$setSizePotionMultiplier(float potion);

    float ralralia$getSizeItemMultiplier();

    void ralralia$setSizeItemMultiplier(float item);

    /** Fits the body to the size when it changed, and on the server tells the clients and the rest of the mod. */
    void ralralia$applySize();

    /** Records the size the body was last fitted to. */
    void ralralia$setAppliedSize(float size);

    /** The size the entity is headed for: the destination base with the potion and item multipliers, clamped. */
    float ralralia$getEffectiveDestSize();

    /** Ticks left for the body-fit retries. */
    int ralralia$getSettleTicks();

    void ralralia$setSettleTicks(int ticks);
}
