// Stand-in for NeoForge's ConfigurationScreen: the generic config screen; lists each of the mod's configs with its values (a config that is not loaded, as a server config outside a world, says so), scrolled by the wheel.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

/**
 * Shows each config's kind and raw values as read-only text lines, scrolled one line per wheel
 * notch; NeoForge's screen instead offers a button per config kind and widgets to edit each value.
 */
public class ConfigurationScreen extends Screen {
    private static final int ROW = 12;
    private final ModContainer container;
    private final @Nullable Screen parent;
    private int scroll;

    public ConfigurationScreen(ModContainer container, @Nullable Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    /** The lines shown: per config its kind, then "name: value" per entry. */
    public List<Component> lines() {
        List<Component> out = new ArrayList<>();
        for (ModConfig config : container.getConfigs()) {
            String kind = config.getType().name().charAt(0) + config.getType().name().substring(1).toLowerCase(java.util.Locale.ROOT);
            out.add(Component.literal(kind + " Configuration"));
            if (!config.getSpec().isLoaded()) {
                out.add(Component.literal("  Not loaded (only available in a world)"));
            } else if (config.getSpec() instanceof ModConfigSpec spec) {
                for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                    String key = value.getTranslationKey() != null ? value.getTranslationKey() : container.getModId() + ".configuration." + value.getPath().getLast();
                    Component name = net.minecraft.locale.Language.getInstance().has(key) ? Component.translatable(key) : Component.literal(String.join(".", value.getPath()));
                    out.add(Component.literal("  " + name.getString() + ": " + value.getRaw()));
                }
            }
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title, (width - font.width(title)) / 2, 8, 0xFFFFFFFF, true);
        List<Component> lines = lines();
        for (int i = scroll, y = 24; i < lines.size() && y + ROW <= height; i++, y += ROW) {
            g.text(font, lines.get(i), 16, y, 0xFFE0E0E0, false);
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        scroll = Math.max(0, Math.min(Math.max(0, lines().size() - 1), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
