// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A named set of registry ids, read from the data packs on the class path:
 * data/<namespace>/tags/<registry>/<path>.json, whose "values" hold ids and "#" tags.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Identifier id) {
        return id != null && MEMBERS.computeIfAbsent(this, TagKey::read).contains(id);
    }

    /**
     * Joins the matching file from every class-path root and keeps object entries whatever their
     * "required" flag, unlike the game, where "replace": true drops earlier packs' values and
     * missing optional entries are skipped.
     */
    private static Set<Identifier> read(TagKey<?> tag) {
        Set<Identifier> out = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.location().getPath() + "/" + tag.location.getPath() + ".json";
        try {
            Enumeration<URL> found = TagKey.class.getClassLoader().getResources(file);
            while (found.hasMoreElements()) {
                try (InputStream in = found.nextElement().openStream()) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) out.addAll(read(new TagKey<>(tag.registry, Identifier.tryParse(entry.substring(1)))));
                        else out.add(Identifier.tryParse(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + tag.location, e);
        }
        return out;
    }
}
