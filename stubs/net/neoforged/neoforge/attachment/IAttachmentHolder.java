// Stand-in for NeoForge's IAttachmentHolder: reads and writes attachment data.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasAttachments();

    boolean hasData(AttachmentType<?> type);

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    /** The data, made from the type's default (and kept) if there was none. */
    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    /** Sets the data; answers the previous value or null. */
    <T> T setData(AttachmentType<T> type, T data);

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    <T> T removeData(AttachmentType<T> type);

    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
