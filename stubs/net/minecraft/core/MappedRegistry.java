// Stand-in for Minecraft's MappedRegistry (and DefaultedMappedRegistry): the one registry implementation.
// Keeps id -> holder, value -> holder, registration order, tags (TagKey -> holders) and NeoForge data maps.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new HashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: getKey answers defaultKey for unknown values, getValue the default's value for unknown ids. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (value == null) {
            throw new NullPointerException("Registering a null value under " + entryKey);
        }
        if (!entryKey.isFor(key)) {
            throw new IllegalArgumentException("Key " + entryKey + " does not belong to registry " + key);
        }
        if (byLocation.containsKey(entryKey.identifier())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        }
        Holder.Reference<T> holder = intrusiveHolders.remove(value);
        if (holder == null) {
            holder = Holder.Reference.createStandAlone(this, entryKey);
        }
        holder.bindKey(entryKey);
        holder.bindValue(value);
        byLocation.put(entryKey.identifier(), holder);
        byKey.put(entryKey, holder);
        byValue.put(value, holder);
        toId.put(value, byIndex.size());
        byIndex.add(holder);
        return holder;
    }

    @Override
    public boolean isEmpty() {
        return byIndex.isEmpty();
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().identifier() : defaultKey;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        Integer id = toId.get(value);
        // Even a defaulted registry gives -1 for an unknown value in this stub, whereas the game's
        // defaulted registry answers the default entry's id instead.
        return id != null ? id : -1;
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byIndex.size() ? byIndex.get(id).value() : defaultValue();
    }

    @Override
    public int size() {
        return byIndex.size();
    }

    private T defaultValue() {
        if (defaultKey == null) {
            return null;
        }
        Holder.Reference<T> holder = byLocation.get(defaultKey);
        return holder != null ? holder.value() : null;
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = byKey.get(entryKey);
        return holder != null ? holder.value() : defaultValue();
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder != null ? holder.value() : defaultValue();
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(id == null ? null : byLocation.get(id)).map(Holder.Reference::value);
    }

    @Override
    public Optional<T> getOptional(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey)).map(Holder.Reference::value);
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey));
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<ResourceKey<T>> registryKeySet() {
        return byIndex.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> holder : byIndex) {
            entries.add(Map.entry(holder.key(), holder.value()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byLocation.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byKey.containsKey(entryKey);
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byIndex.stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(byIndex).stream();
    }

    // ---- tags ----

    @Override
    public synchronized Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /** Unlike vanilla's frozen registries, an unknown tag here is made (empty) on request, as a data-gen lookup would. */
    @Override
    public synchronized HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(this, t));
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set;
        synchronized (this) {
            set = tags.get(tag);
        }
        return set == null ? List.of() : List.copyOf(set.stream().toList());
    }

    @Override
    public synchronized Stream<HolderSet.Named<T>> getTags() {
        return List.copyOf(tags.values()).stream();
    }

    @Override
    public Stream<HolderSet.Named<T>> listTags() {
        return getTags();
    }

    /** Replaces every tag's contents (the host calls this when it loads a data pack's tags) and updates each holder's tag set. */
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.values().forEach(set -> set.bind(List.of()));
        newTags.forEach((tag, holders) -> tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(this, t)).bind(holders));
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        byIndex.forEach(h -> perHolder.put(h, new ArrayList<>()));
        tags.forEach((tag, set) -> set.forEach(h -> {
            if (h instanceof Holder.Reference<T> ref && perHolder.containsKey(ref)) {
                perHolder.get(ref).add(tag);
            }
        }));
        perHolder.forEach(Holder.Reference::bindTags);
    }

    // ---- NeoForge data maps ----

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <A> A getData(DataMapType<T, A> type, ResourceKey<T> entryKey) {
        Map<ResourceKey<T>, ?> map = dataMaps.get(type);
        return map == null ? null : (A) map.get(entryKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        Map<ResourceKey<T>, ?> map = dataMaps.get(type);
        return map == null ? Map.of() : Collections.unmodifiableMap((Map<ResourceKey<T>, A>) map);
    }

    /** Sets a data map's contents (the host calls this when it loads a data pack's data maps). */
    public synchronized <A> void setDataMap(DataMapType<T, A> type, Map<ResourceKey<T>, A> values) {
        dataMaps.put(type, new LinkedHashMap<>(values));
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
