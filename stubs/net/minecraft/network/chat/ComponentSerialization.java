// Stand-in for Minecraft's ComponentSerialization: the component codec (a plain string, or an object with
// text/translate/with, the style fields and extra).
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    private static final Codec<TextColor> COLOR = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(TextColor.parseColor(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid colour: " + text);
        }
    }, TextColor::serialize);

    public static final MapCodec<Style> STYLE_MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            COLOR.optionalFieldOf("color").forGetter(s -> Optional.ofNullable(s.getColor())),
            Codec.BOOL.optionalFieldOf("bold").forGetter(s -> flag(s.isBold())),
            Codec.BOOL.optionalFieldOf("italic").forGetter(s -> flag(s.isItalic())),
            Codec.BOOL.optionalFieldOf("underlined").forGetter(s -> flag(s.isUnderlined())),
            Codec.BOOL.optionalFieldOf("strikethrough").forGetter(s -> flag(s.isStrikethrough())),
            Codec.BOOL.optionalFieldOf("obfuscated").forGetter(s -> flag(s.isObfuscated()))
    ).apply(i, (color, bold, italic, underlined, strikethrough, obfuscated) -> Style.EMPTY
            .withColor(color.orElse(null)).withBold(bold.orElse(null)).withItalic(italic.orElse(null))
            .withUnderlined(underlined.orElse(null)).withStrikethrough(strikethrough.orElse(null))
            .withObfuscated(obfuscated.orElse(null))));

    /**
     * Reads only a string or an object; Minecraft also accepts a list, whose first entry takes the
     * rest as siblings.
     */
    public static final Codec<Component> CODEC = Codec.recursive("Component", self -> Codec.either(
            Codec.STRING, fullCodec(self)).xmap(
                    either -> either.map(Component::literal, c -> c),
                    c -> isPlainText(c) ? Either.left(c.getString()) : Either.right(c)));

    /**
     * Uses the trusted, size-unlimited variant; Minecraft's STREAM_CODEC is the size-limited one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistriesTrusted(CODEC);

    private ComponentSerialization() {
    }

    /**
     * Drops false, so an explicit false such as italic:false decodes as unset and inherits;
     * Minecraft writes false too.
     */
    private static Optional<Boolean> flag(boolean value) {
        return value ? Optional.of(Boolean.TRUE) : Optional.empty();
    }

    private static boolean isPlainText(Component c) {
        return c.getContents() instanceof PlainTextContents && c.getStyle().isEmpty() && c.getSiblings().isEmpty();
    }

    private static Codec<Component> fullCodec(Codec<Component> self) {
        return RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("text").forGetter(c -> c.getContents() instanceof PlainTextContents p
                        ? Optional.of(p.text()) : Optional.empty()),
                Codec.STRING.optionalFieldOf("translate").forGetter(c -> c.getContents() instanceof TranslatableContents t
                        ? Optional.of(t.getKey()) : Optional.empty()),
                Codec.STRING.optionalFieldOf("fallback").forGetter(c -> c.getContents() instanceof TranslatableContents t
                        ? Optional.ofNullable(t.getFallback()) : Optional.empty()),
                self.listOf().optionalFieldOf("with", List.of()).forGetter(ComponentSerialization::arguments),
                STYLE_MAP_CODEC.forGetter(Component::getStyle),
                self.listOf().optionalFieldOf("extra", List.of()).forGetter(Component::getSiblings)
        ).apply(i, (text, translate, fallback, with, style, extra) -> {
            MutableComponent out = translate.isPresent()
                    ? Component.translatableWithFallback(translate.get(), fallback.orElse(null), with.toArray())
                    : Component.literal(text.orElse(""));
            out.setStyle(style);
            extra.forEach(out::append);
            return out;
        }));
    }

    /** A translation's arguments as components; plain values become their text. */
    private static List<Component> arguments(Component c) {
        if (!(c.getContents() instanceof TranslatableContents t)) return List.of();
        List<Component> out = new ArrayList<>();
        for (Object arg : t.getArgs()) {
            // Numbers and booleans turn into literal text here; Minecraft's argument codec keeps
            // them as primitives.
            out.add(arg instanceof Component component ? component : Component.literal(String.valueOf(arg)));
        }
        return out;
    }
}
