// Stand-in for Minecraft's ListTag: an ordered list of tags in the save tree.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Equality and hash come from AbstractList, so a ListTag equals any List of equal tags, while
 * Minecraft's ListTag only equals another ListTag.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    public ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }

    @Override
    public void add(int index, Tag tag) { list.add(index, tag); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < size() ? get(index).asCompound() : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) { return getCompound(index).orElseGet(CompoundTag::new); }

    public Optional<String> getString(int index) {
        return index >= 0 && index < size() ? get(index).asString() : Optional.empty();
    }

    public String getStringOr(int index, String fallback) { return getString(index).orElse(fallback); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.copy());
        return new ListTag(copy);
    }

    @Override
    public Optional<ListTag> asList() { return Optional.of(this); }
}
