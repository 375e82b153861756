// Stand-in for Minecraft's StringRepresentable: a value with a serialized name, and the enum codec by that name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec that writes an enum constant as its serialized name and reads it back. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        Map<String, E> byName = new HashMap<>();
        for (E e : all) byName.put(e.getSerializedName(), e);
        return Codec.STRING.comapFlatMap(name -> {
            E e = byName.get(name);
            return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}
