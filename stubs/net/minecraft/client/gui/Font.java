// Stand-in for Minecraft's Font: a fixed-width font (every character 6 px wide, lines 9 px apart), so widths, wrapping and truncation can be worked out and read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.getString()); }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / ADVANCE);
        return text.codePointCount(0, text.length()) <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** Word-wraps the text to lines no wider than the width (a word longer than a line is cut); newlines break. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / ADVANCE);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (!line.isEmpty()) { out.add(seq(line.toString())); line.setLength(0); }
                    out.add(seq(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) { out.add(seq(line.toString())); line.setLength(0); }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            out.add(seq(line.toString()));
        }
        return out;
    }

    /**
     * Lines come back with Style.EMPTY, dropping the text's styles; Minecraft's split keeps them.
     */
    private static FormattedCharSequence seq(String s) { return FormattedCharSequence.forward(s, net.minecraft.network.chat.Style.EMPTY); }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
