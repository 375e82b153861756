// Stand-in for Minecraft's FormattedCharSink: receives text one code point at a time with its style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
