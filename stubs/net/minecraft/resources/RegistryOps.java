// Stand-in for Minecraft's RegistryOps: DynamicOps that delegate to another ops (JSON or NBT) and
// carry a HolderLookup.Provider, so codecs of registry-bound values can look entries up.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;

/**
 * compressMaps is not overridden in this stub, so it keeps DynamicOps' default of false even over
 * a compressing delegate. Minecraft's RegistryOps passes compressMaps through to its delegate.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate instanceof RegistryOps<T> r ? r.delegate : delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public DynamicOps<T> delegate() { return delegate; }

    public HolderLookup.Provider lookupProvider() { return lookupProvider; }

    @SuppressWarnings("unchecked")
    public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return lookupProvider.lookup(registryKey).map(l -> (HolderGetter<E>) l);
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<HolderOwner<E>> owner(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return lookupProvider.lookup(registryKey).map(l -> (HolderOwner<E>) l);
    }

    // ---- delegation

    @Override
    public T empty() { return delegate.empty(); }

    @Override
    public T emptyMap() { return delegate.emptyMap(); }

    @Override
    public T emptyList() { return delegate.emptyList(); }

    @Override
    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    @Override
    public T createByte(byte value) { return delegate.createByte(value); }

    @Override
    public T createShort(short value) { return delegate.createShort(value); }

    @Override
    public T createInt(int value) { return delegate.createInt(value); }

    @Override
    public T createLong(long value) { return delegate.createLong(value); }

    @Override
    public T createFloat(float value) { return delegate.createFloat(value); }

    @Override
    public T createDouble(double value) { return delegate.createDouble(value); }

    @Override
    public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    @Override
    public T createString(String value) { return delegate.createString(value); }

    @Override
    public T createList(Stream<T> values) { return delegate.createList(values); }

    @Override
    public T createMap(Map<T, T> map) { return delegate.createMap(map); }

    @Override
    public T createByteList(ByteBuffer bytes) { return delegate.createByteList(bytes); }

    @Override
    public T createIntList(IntStream values) { return delegate.createIntList(values); }

    @Override
    public T createLongList(LongStream values) { return delegate.createLongList(values); }

    @Override
    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    @Override
    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    @Override
    public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }

    @Override
    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(T input) { return delegate.getByteBuffer(input); }

    @Override
    public DataResult<IntStream> getIntStream(T input) { return delegate.getIntStream(input); }

    @Override
    public DataResult<LongStream> getLongStream(T input) { return delegate.getLongStream(input); }

    @Override
    public DataResult<T> mergeToList(T list, T value) { return delegate.mergeToList(list, value); }

    @Override
    public DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }

    @Override
    public DataResult<T> mergeToMap(T map, Map<T, T> values) { return delegate.mergeToMap(map, values); }

    @Override
    public T remove(T input, String key) { return delegate.remove(input, key); }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, T input) {
        return delegate.convertTo(outOps instanceof RegistryOps<U> r ? r.delegate : outOps, input);
    }

    @Override
    public String toString() { return "RegistryOps[" + delegate + "]"; }
}
