package ralralia.access;

import net.minecraft.world.phys.Vec3;

/**
 * The grapple anchor kept on a fishing hook: where it holds fast, or null while it is not anchored.
 */
public interface IRalraliaHookInternal {
    Vec3 ralralia$getAnchor();

    /** Set by the server when the hook lands on a surface, and on the clients from its payload. */
    void ralralia$setAnchor(Vec3 anchor);
}
