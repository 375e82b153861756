// Stand-in for Jade's ProgressView: a bar's fill (0..1) and its text.
package snownee.jade.api.view;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class ProgressView {
    public final float progress;
    public @Nullable Component text;

    public ProgressView(float progress) {
        this.progress = progress;
    }

    public static ProgressView read(Data data) {
        return new ProgressView(data.progress());
    }

    public record Data(float progress) {
    }
}
