// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The textures by id: each is looked up once in the resources; a missing one is an error. */
public class TextureManager {
    private final Map<Identifier, Boolean> loaded = new HashMap<>();

    public boolean getTexture(Identifier id) {
        return loaded.computeIfAbsent(id, k -> {
            String path = "assets/" + k.getNamespace() + "/" + k.getPath();
            if (TextureManager.class.getClassLoader().getResource(path) == null) throw new IllegalStateException("Missing texture " + path);
            return true;
        });
    }
}
