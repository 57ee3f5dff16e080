// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** A level's entities, stored by the 16-block section their position lies in, as the game finds them. */
public class LevelEntityGetter {
    private final List<Entity> all = new ArrayList<>();

    public void add(Entity entity) {
        all.add(entity);
    }

    public void removeIf(java.util.function.Predicate<Entity> removed) {
        all.removeIf(removed);
    }

    public Iterable<Entity> getAll() {
        return List.copyOf(all);
    }

    public Entity get(int id) {
        for (Entity e : all) if (e.getId() == id) return e;
        return null;
    }

    public Entity get(UUID uuid) {
        for (Entity e : all) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** Every entity whose box meets the box, looked up in the sections near the box. */
    public void get(AABB box, Consumer<Entity> out) {
        for (Entity e : sections(box.inflate(2.0))) {
            if (!e.isRemoved() && e.getBoundingBox().intersects(box)) out.accept(e);
        }
    }

    /** The entities whose position lies in a section that the box touches. */
    public List<Entity> sections(AABB box) {
        int x0 = section(box.minX), x1 = section(box.maxX);
        int y0 = section(box.minY), y1 = section(box.maxY);
        int z0 = section(box.minZ), z1 = section(box.maxZ);
        List<Entity> out = new ArrayList<>();
        for (Entity e : all) {
            int x = section(e.getX()), y = section(e.getY()), z = section(e.getZ());
            if (x >= x0 && x <= x1 && y >= y0 && y <= y1 && z >= z0 && z <= z1) out.add(e);
        }
        return out;
    }

    private static int section(double coordinate) {
        return (int) Math.floor(coordinate) >> 4;
    }
}
