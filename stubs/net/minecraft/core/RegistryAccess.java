// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** The registries that data packs fill: here the damage types, read from data/<namespace>/damage_type. */
public class RegistryAccess {
    private final Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);

    public RegistryAccess() {
        try {
            var roots = RegistryAccess.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only folders on the class path are read and jar entries are skipped, while the
                // game also loads damage types from data packs inside jars.
                if (!"file".equals(root.getProtocol())) continue;
                Path data = Path.of(root.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve("damage_type");
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.list(dir)) {
                            for (Path file : files.toList()) {
                                String name = file.getFileName().toString().replace(".json", "");
                                try (InputStream in = Files.newInputStream(file)) {
                                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                                    Registry.register(damageTypes, Identifier.fromNamespaceAndPath(ns.getFileName().toString(), name),
                                            new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the damage types", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only damage types are kept, and any other key throws here, unlike the game's registry
        // access, which holds every data-pack registry.
        if (key.equals(Registries.DAMAGE_TYPE)) return (Registry<T>) damageTypes;
        throw new IllegalStateException("Missing registry " + key.location());
    }
}
