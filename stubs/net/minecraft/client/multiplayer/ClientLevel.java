// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** The particles added to it, in order; nothing draws them. */
    public final List<Particle> particles = new ArrayList<>();
    /** The sounds played in it, in order; nothing is heard. */
    public final List<SoundInstance> sounds = new ArrayList<>();

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Particle made = Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
        if (made != null) particles.add(made);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new SimpleSoundInstance(sound, source, volume, pitch, getRandom(), x, y, z));
    }

    /** The entities the client draws: all of its entities here. */
    public Iterable<Entity> entitiesForRendering() {
        return getEntities().getAll();
    }

    /** Ticks each entity that rides nothing, and its passengers with it. */
    @Override
    public void tickEntities() {
        gameTime++;
        for (Entity e : getEntities().getAll()) {
            if (!e.isRemoved() && !e.isPassenger()) tickNonPassenger(e);
        }
        getEntities().removeIf(Entity::isRemoved);
    }

    public void tickNonPassenger(Entity entity) {
        entity.tick();
        tickRiders(entity);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        passenger.tick();
        tickRiders(passenger);
    }

    private void tickRiders(Entity vehicle) {
        for (Entity rider : getEntities().getAll()) {
            if (rider.getVehicle() == vehicle && !rider.isRemoved()) tickPassenger(vehicle, rider);
        }
    }
}
