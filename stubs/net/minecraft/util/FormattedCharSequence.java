// Stand-in for Minecraft's FormattedCharSequence: styled text handed out code point by code point.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            // Positions count code points here, while the game passes each code point's char
            // index, so they differ after a surrogate pair.
            int index = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(index++, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.accept(sink)) return false;
            }
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence... parts) {
        return composite(List.of(parts));
    }

    /** The plain text of the sequence (the stand-in's Font and recorded drawing read it). */
    default String getString() {
        StringBuilder out = new StringBuilder();
        accept((pos, style, cp) -> {
            out.appendCodePoint(cp);
            return true;
        });
        return out.toString();
    }
}
