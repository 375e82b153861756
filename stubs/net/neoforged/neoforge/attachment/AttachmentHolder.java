// Stand-in for NeoForge's AttachmentHolder: the base class entities, chunks and levels extend to hold
// attachment data. Data is saved under "neoforge:attachments" / <type id> with the type's codec.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_KEY = "neoforge:attachments";

    private Map<AttachmentType<?>, Object> attachments;

    /** The holder handed to default-value factories (NeoForge lets a subclass expose another object). */
    protected IAttachmentHolder getExposedHolder() {
        return this;
    }

    private Map<AttachmentType<?>, Object> map() {
        if (attachments == null) {
            attachments = new LinkedHashMap<>();
        }
        return attachments;
    }

    @Override
    public final boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T value = (T) map().get(type);
        if (value == null) {
            value = Objects.requireNonNull(type.createDefault(getExposedHolder()), "Attachment default was null");
            map().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return attachments == null ? Optional.empty() : Optional.ofNullable((T) attachments.get(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "Attachment data cannot be null; use removeData");
        return (T) map().put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return attachments == null ? null : (T) attachments.remove(type);
    }

    /** Writes every saved attachment into output (the entity, chunk or level save calls this). */
    public final void serializeAttachments(ValueOutput output) {
        if (!hasAttachments()) {
            return;
        }
        ValueOutput all = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            if (all == null && shouldSave(e.getKey(), e.getValue())) {
                all = output.child(ATTACHMENTS_KEY);
            }
            if (all != null) {
                saveOne(all, e.getKey(), e.getValue());
            }
        }
    }

    /** Reads back what serializeAttachments wrote. */
    public final void deserializeAttachments(ValueInput input) {
        // This stub walks the registry and looks for each serializable type's id under the saved
        // node, so saved entries whose id matches no registered type are dropped without a word.
        // NeoForge walks the saved keys instead and logs an error for each key that is invalid,
        // unknown or not serializable.
        input.child(ATTACHMENTS_KEY).ifPresent(all -> {
            for (AttachmentType<?> type : NeoForgeRegistries.ATTACHMENT_TYPES) {
                if (type.isSerializable()) {
                    Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
                    all.child(id.toString()).ifPresent(in -> loadOne(in, type));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean shouldSave(AttachmentType<T> type, Object value) {
        return type.shouldSerialize((T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void saveOne(ValueOutput all, AttachmentType<T> type, Object value) {
        if (type.shouldSerialize((T) value)) {
            Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null) {
                all.child(id.toString()).store(type.codec(), (T) value);
            }
        }
    }

    private <T> void loadOne(ValueInput in, AttachmentType<T> type) {
        in.read(type.codec()).ifPresent(value -> map().put(type, value));
    }
}
