package ralralia.access;

/** Lets a particle be scaled whole about where it is. */
public interface IRalraliaParticle {
    /**
     * The argument is a factor, not a target size.
     */
    void ralralia$scaleWhole(float multiplier);
}
