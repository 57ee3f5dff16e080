/*
 * Setters only; no getters are declared, so the flags are read through the implementing type.
 */
package ralralia.access;

public interface IRalraliaTargeting {
    void ralralia$setSeesSmall(boolean seesSmall);

    void ralralia$setOverlooksSmall(boolean overlooksSmall);
}
