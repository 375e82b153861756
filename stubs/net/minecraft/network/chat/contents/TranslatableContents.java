// Stand-in for Minecraft's TranslatableContents: a language key filled with %s / %1$s arguments.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    /** The translated pattern split into literal pieces and argument components. */
    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        String pattern = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int pos = 0;
        while (m.find(pos)) {
            // A lone '%' not followed by a format letter stays as text here and at the tail;
            // Minecraft treats it as a format error and shows the raw pattern.
            if (m.start() > pos) parts.add(FormattedText.of(pattern.substring(pos, m.start())));
            String type = m.group(2);
            String whole = pattern.substring(m.start(), m.end());
            if ("%".equals(type) && "%%".equals(whole)) {
                parts.add(FormattedText.of("%"));
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return List.of(FormattedText.of(pattern));
                parts.add(argument(index));
            } else {
                // An unsupported format: the game shows the untouched pattern.
                return List.of(FormattedText.of(pattern));
            }
            pos = m.end();
            if (m.end() == m.start()) break;
        }
        if (pos < pattern.length()) parts.add(FormattedText.of(pattern.substring(pos)));
        return parts;
    }

    private FormattedText argument(int index) {
        Object arg = args[index];
        return arg instanceof Component c ? c : FormattedText.of(String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key)
                && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
