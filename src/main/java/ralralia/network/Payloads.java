/*
 * Declares the mod's custom payloads as records, each with a TYPE whose id comes from its name
 * through typeOf and a CODEC that encodes with the record's own write and decodes with its static
 * read. Every read must take its fields in exactly the order write put them, since the buffer
 * holds no field names or tags. Fixed-size values go as raw floats, doubles and booleans, entity
 * ids go as varints, and nullable ids and lists carry a flag or count ahead of their data. Only
 * ServerSettings accepts a shorter buffer.
 */
package ralralia.network;

import ralralia.Ralralia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The mod's packets. Each writes itself to a buffer and reads itself back in the same order.
 */
public final class Payloads {
    /**
     * Only a holder for the nested records and the typeOf helper, so no instance is ever made.
     */
    private Payloads() {
    }

    /**
     * T is inferred from the field the result is assigned to, so each TYPE comes out typed to its
     * own record, keyed by the id that Ralralia.id builds from the given name.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String name) {
        return new CustomPacketPayload.Type<>(Ralralia.id(name));
    }

    /**
     * An entity's action turned on or off, for everyone who sees it: 0 is the breath gust,
     * 1 is chewing.
     */
    public record ActionState(int entityId, byte action, boolean on) implements CustomPacketPayload {
        public static final Type<ActionState> TYPE = typeOf("action_state");
        /**
         * The codec calls the instance write to encode and the static read to decode, so these two
         * methods alone define the wire form.
         */
        public static final StreamCodec<FriendlyByteBuf, ActionState> CODEC = CustomPacketPayload.codec(ActionState::write, ActionState::read);

        public void write(FriendlyByteBuf buf) {
            // A varint keeps small ids short: 0 to 127 take one byte, and an id of 300 takes two.
            buf.writeVarInt(entityId);
            buf.writeByte(action);
            buf.writeBoolean(on);
        }

        public static ActionState read(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the reads run id, action,
            // flag, the same order write used.
            return new ActionState(buf.readVarInt(), buf.readByte(), buf.readBoolean());
        }

        @Override
        public Type<ActionState> type() {
            return TYPE;
        }
    }

    /**
     * A carry action the client asks for: 3 sets down, 4 starts or keeps up the breath gust,
     * 5 stops it, 6 bites.
     */
    public record CarryAction(byte action) implements CustomPacketPayload {
        public static final Type<CarryAction> TYPE = typeOf("carry_action");
        public static final StreamCodec<FriendlyByteBuf, CarryAction> CODEC = CustomPacketPayload.codec(CarryAction::write, CarryAction::read);

        public void write(FriendlyByteBuf buf) {
            // The whole payload is this one byte, and it reads back as the same signed value.
            buf.writeByte(action);
        }

        public static CarryAction read(FriendlyByteBuf buf) {
            return new CarryAction(buf.readByte());
        }

        @Override
        public Type<CarryAction> type() {
            return TYPE;
        }
    }

    /** An entity's size, for everyone who sees it. */
    public record EntitySize(int entityId, float size) implements CustomPacketPayload {
        public static final Type<EntitySize> TYPE = typeOf("entity_size");
        public static final StreamCodec<FriendlyByteBuf, EntitySize> CODEC = CustomPacketPayload.codec(EntitySize::write, EntitySize::read);

        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(entityId);
            // Written as raw float bits, so the client gets exactly the server's multiplier, with
            // no rounding.
            buf.writeFloat(size);
        }

        public static EntitySize read(FriendlyByteBuf buf) {
            return new EntitySize(buf.readVarInt(), buf.readFloat());
        }

        @Override
        public Type<EntitySize> type() {
            return TYPE;
        }
    }

    /** Who holds an entity, and what it holds in its hand and on its shoulders; null where nobody is. */
    public record CarryState(int entityId, UUID holding, UUID hand, UUID right, UUID left) implements CustomPacketPayload {
        public static final Type<CarryState> TYPE = typeOf("carry_state");
        public static final StreamCodec<FriendlyByteBuf, CarryState> CODEC = CustomPacketPayload.codec(CarryState::write, CarryState::read);

        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(entityId);
            // The temporary array fixes the order holding, hand, right, left, which read mirrors
            // as ids[0] to ids[3].
            for (UUID id : new UUID[] {holding, hand, right, left}) {
                // A presence flag goes ahead of each id, so a null costs one byte and a set id
                // costs seventeen: with all four set, the body after the entity id is 68 bytes.
                buf.writeBoolean(id != null);
                if (id != null) {
                    buf.writeLong(id.getMostSignificantBits());
                    buf.writeLong(id.getLeastSignificantBits());
                }
            }
        }

        public static CarryState read(FriendlyByteBuf buf) {
            int entityId = buf.readVarInt();
            UUID[] ids = new UUID[4];
            for (int i = 0; i < ids.length; i++) {
                // The two readLong calls are evaluated left to right, so the most significant half
                // comes first, as written. A slot whose flag is false stays null.
                if (buf.readBoolean()) ids[i] = new UUID(buf.readLong(), buf.readLong());
            }
            return new CarryState(entityId, ids[0], ids[1], ids[2], ids[3]);
        }

        @Override
        public Type<CarryState> type() {
            return TYPE;
        }
    }

    /** A giant's landing: the clients draw the shock ring. */
    public record GroundShock(double x, double y, double z, float size, float blast) implements CustomPacketPayload {
        public static final Type<GroundShock> TYPE = typeOf("ground_shock");
        public static final StreamCodec<FriendlyByteBuf, GroundShock> CODEC = CustomPacketPayload.codec(GroundShock::write, GroundShock::read);

        public void write(FriendlyByteBuf buf) {
            // The position goes as full doubles so the ring is drawn at the exact landing point.
            // Size and blast go as floats.
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
            buf.writeFloat(size);
            buf.writeFloat(blast);
        }

        public static GroundShock read(FriendlyByteBuf buf) {
            return new GroundShock(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat());
        }

        @Override
        public Type<GroundShock> type() {
            return TYPE;
        }
    }

    /** Where a fishing hook anchored, so every copy anchors at the same point. */
    public record HookAnchor(int hookEntityId, double x, double y, double z) implements CustomPacketPayload {
        public static final Type<HookAnchor> TYPE = typeOf("hook_anchor");
        public static final StreamCodec<FriendlyByteBuf, HookAnchor> CODEC = CustomPacketPayload.codec(HookAnchor::write, HookAnchor::read);

        public void write(FriendlyByteBuf buf) {
            // The hook's id comes first, then its anchor point as three doubles, matching the
            // argument order in read.
            buf.writeVarInt(hookEntityId);
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
        }

        public static HookAnchor read(FriendlyByteBuf buf) {
            return new HookAnchor(buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public Type<HookAnchor> type() {
            return TYPE;
        }
    }

    /** The server's settings that the clients follow. */
    public record ServerSettings(boolean dyeResizing, float minSize, float maxSize, float soundVolumeScaling,
                                 boolean smallBlocks) implements CustomPacketPayload {
        public static final Type<ServerSettings> TYPE = typeOf("server_settings");
        public static final StreamCodec<FriendlyByteBuf, ServerSettings> CODEC = CustomPacketPayload.codec(ServerSettings::write, ServerSettings::read);

        public void write(FriendlyByteBuf buf) {
            buf.writeBoolean(dyeResizing);
            buf.writeFloat(minSize);
            buf.writeFloat(maxSize);
            buf.writeFloat(soundVolumeScaling);
            // smallBlocks is written last so that read can treat a buffer that ends before it as
            // false.
            buf.writeBoolean(smallBlocks);
        }

        /** An older server sends no small-block flag; it reads as off. */
        public static ServerSettings read(FriendlyByteBuf buf) {
            // The && short-circuits, so readBoolean runs only while a byte remains; an exhausted
            // buffer gives false without a read past its end.
            return new ServerSettings(buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.isReadable() && buf.readBoolean());
        }

        @Override
        public Type<ServerSettings> type() {
            return TYPE;
        }
    }

    /** The player's answer to the starter-size picker: a size, or later. */
    public record StarterSizeChoice(float size, boolean later) implements CustomPacketPayload {
        public static final Type<StarterSizeChoice> TYPE = typeOf("starter_size_choice");
        public static final StreamCodec<FriendlyByteBuf, StarterSizeChoice> CODEC = CustomPacketPayload.codec(StarterSizeChoice::write, StarterSizeChoice::read);

        public void write(FriendlyByteBuf buf) {
            // size is written even when later is true, so the layout stays fixed at five bytes.
            buf.writeFloat(size);
            buf.writeBoolean(later);
        }

        public static StarterSizeChoice read(FriendlyByteBuf buf) {
            return new StarterSizeChoice(buf.readFloat(), buf.readBoolean());
        }

        @Override
        public Type<StarterSizeChoice> type() {
            return TYPE;
        }
    }

    /** The starter-size picker offered to a player: the named sizes, then the custom range and options. */
    public record StarterSizeOffer(List<String> names, List<Float> sizes, boolean allowCustom, float customMin,
                                   float customMax, boolean allowLater, float currentSize,
                                   boolean repick) implements CustomPacketPayload {
        public static final Type<StarterSizeOffer> TYPE = typeOf("starter_size_offer");
        public static final StreamCodec<FriendlyByteBuf, StarterSizeOffer> CODEC = CustomPacketPayload.codec(StarterSizeOffer::write, StarterSizeOffer::read);

        public void write(FriendlyByteBuf buf) {
            // The count is taken from names, and sizes.get(i) is read for each index, so sizes
            // must have at least as many entries as names. With names of two and sizes of three,
            // only the first two sizes are sent.
            buf.writeVarInt(names.size());
            for (int i = 0; i < names.size(); i++) {
                buf.writeUtf(names.get(i));
                buf.writeFloat(sizes.get(i));
            }
            buf.writeBoolean(allowCustom);
            buf.writeFloat(customMin);
            buf.writeFloat(customMax);
            buf.writeBoolean(allowLater);
            buf.writeFloat(currentSize);
            buf.writeBoolean(repick);
        }

        public static StarterSizeOffer read(FriendlyByteBuf buf) {
            // The lists are presized to the count. A count of zero leaves both empty, and the
            // fixed fields follow at once.
            int count = buf.readVarInt();
            List<String> names = new ArrayList<>(count);
            List<Float> sizes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Each entry arrives as a name followed by its size, interleaved as write sent
                // them, so the two lists stay paired by index.
                names.add(buf.readUtf());
                sizes.add(buf.readFloat());
            }
            // The six fixed fields follow the list in write's order: allowCustom, customMin,
            // customMax, allowLater, currentSize, repick.
            return new StarterSizeOffer(names, sizes, buf.readBoolean(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readFloat(), buf.readBoolean());
        }

        @Override
        public Type<StarterSizeOffer> type() {
            return TYPE;
        }
    }
}
