// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** The advancements in the data packs on the class path: data/<namespace>/advancement/<path>.json. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            var roots = ServerAdvancementManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only pack folders on disk are read, while the game also loads data packs inside
                // mod jars.
                if ("file".equals(root.getProtocol())) read(Path.of(root.toURI()));
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the advancements", e);
        }
    }

    private void read(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                Path rel = data.relativize(file);
                if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("advancement")) continue;
                String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                Identifier id = Identifier.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                try (InputStream in = Files.newInputStream(file)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonObject display = json.getAsJsonObject("display");
                    // Only a translate key is read as the title, while the game accepts any text
                    // component there.
                    Component title = display == null ? Component.literal(id.toString())
                            : Component.translatable(display.getAsJsonObject("title").get("translate").getAsString());
                    boolean announce = display != null && (!display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean());
                    // The requirements key is ignored here, so every criterion is needed, while
                    // the game honours requirements when they are given.
                    Set<String> criteria = new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet());
                    advancements.put(id, new AdvancementHolder(id, title, criteria, announce));
                }
            }
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public java.util.Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
