// Stand-in for Minecraft's Advancement: parent, display and the named criteria that complete it; with the builder data generation uses.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria,
                          List<List<String>> requirements) {
    /**
     * Only parent, display, criteria and requirements are decoded; Minecraft's Advancement also
     * carries rewards and a telemetry flag, so a rewards field in the data takes effect in the
     * game but is ignored by this stub.
     */
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            DisplayInfo.CODEC.optionalFieldOf("display").forGetter(Advancement::display),
            Codec.unboundedMap(Codec.STRING, Criterion.CODEC).fieldOf("criteria").forGetter(Advancement::criteria),
            Codec.STRING.listOf().listOf().optionalFieldOf("requirements", List.of()).forGetter(Advancement::requirements)
    ).apply(i, Advancement::new));

    public static class Builder {
        private Optional<Identifier> parent = Optional.empty();
        private Optional<DisplayInfo> display = Optional.empty();
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

        public static Builder advancement() {
            return new Builder();
        }

        public Builder parent(AdvancementHolder parent) {
            this.parent = Optional.of(parent.id());
            return this;
        }

        public Builder parent(Identifier parent) {
            this.parent = Optional.of(parent);
            return this;
        }

        public Builder display(ItemLike icon, Component title, Component description, @Nullable Identifier background,
                               AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
            return display(new DisplayInfo(new ItemStackTemplate(icon), title, description, Optional.ofNullable(background),
                    type, showToast, announceChat, hidden));
        }

        public Builder display(DisplayInfo display) {
            this.display = Optional.of(display);
            return this;
        }

        public Builder addCriterion(String name, Criterion<?> criterion) {
            criteria.put(name, criterion);
            return this;
        }

        /** Every criterion is required. */
        public AdvancementHolder build(Identifier id) {
            List<List<String>> requirements = criteria.keySet().stream().map(List::of).toList();
            return new AdvancementHolder(id, new Advancement(parent, display, Map.copyOf(criteria), requirements));
        }

        public AdvancementHolder save(Consumer<AdvancementHolder> output, String id) {
            AdvancementHolder holder = build(Identifier.parse(id));
            output.accept(holder);
            return holder;
        }
    }
}
