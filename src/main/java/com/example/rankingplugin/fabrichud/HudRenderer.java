/*
 * Draws the HUD widgets: in game, each enabled widget the edition allows, with the board the server sent for
 * it; in the editor, a preview of every allowed widget. A widget is a box at its x and y, scaled from its
 * top-left corner, as wide as its width, and as tall as its title and lines at its line spacing. hitRectFor
 * gives that box in screen pixels, so the editor grabs exactly what is drawn.
 */
package com.example.rankingplugin.fabrichud;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class HudRenderer {
    private static final int PADDING = 4;
    private static final int ACCENT_HEIGHT = 2;

    private HudRenderer() {
    }

    public enum WidgetKey {
        RANKING, STATUS, SEASON, COINSLOT, GUILD, PARTICIPANTS, ACHIEVEMENTS, SERVERLAG, BOSS;

        /** The canonical key of HudLayoutConfig.normalizeWidgetKey. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }

        public String label() {
            return HudLayoutConfig.displayLabel(key());
        }
    }

    public record HudRect(int x, int y, int width, int height) {
        public boolean contains(double px, double py) {
            return px >= x && py >= y && px < x + width && py < y + height;
        }
    }

    /** The in-game element: nothing before the server has sent HUD data, nor while the editor is open. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!RankingPluginFabricHudClient.STATE.connectedServerSupportsHud()
                || Minecraft.getInstance().screen instanceof HudEditorScreen) {
            return;
        }
        for (WidgetKey key : WidgetKey.values()) {
            if (HudEdition.isWidgetAvailable(key.key()) && widget(key).enabled) {
                draw(graphics, key, false, false);
            }
        }
    }

    /** Every widget the edition allows; disabled ones dimmed, the selection outlined. */
    public static void renderEditorPreview(GuiGraphicsExtractor graphics, WidgetKey selection) {
        for (WidgetKey key : WidgetKey.values()) {
            if (HudEdition.isWidgetAvailable(key.key())) {
                draw(graphics, key, !widget(key).enabled, key == selection);
            }
        }
    }

    /** Wraps a vanilla element so it is skipped while its hide flag is on and the server supports the HUD. */
    public static HudElement hiddenWhen(HudElement vanilla, BooleanSupplier hidden) {
        return (graphics, deltaTracker) -> {
            if (!(hidden.getAsBoolean() && RankingPluginFabricHudClient.STATE.connectedServerSupportsHud())) {
                vanilla.extractRenderState(graphics, deltaTracker);
            }
        };
    }

    public static HudRect hitRectFor(WidgetKey key) {
        HudLayoutConfig.Widget widget = widget(key);
        return new HudRect(widget.x, widget.y, Math.round(widget.width * widget.scale), Math.round(height(key, widget) * widget.scale));
    }

    private static void draw(GuiGraphicsExtractor graphics, WidgetKey key, boolean dimmed, boolean selected) {
        Font font = Minecraft.getInstance().font;
        HudLayoutConfig.Widget widget = widget(key);
        int height = height(key, widget);
        int alpha = Math.round(widget.opacity * (dimmed ? 0.4f : 1f) * 255);
        int textAlpha = dimmed ? 0x80000000 : 0xFF000000;

        graphics.pose().pushMatrix();
        graphics.pose().translate(widget.x, widget.y);
        graphics.pose().scale(widget.scale, widget.scale);
        graphics.fill(0, 0, widget.width, height, alpha << 24 | widget.backgroundColor);
        graphics.fill(0, 0, widget.width, ACCENT_HEIGHT, textAlpha | widget.accentColor);
        graphics.text(font, Component.literal(title(key)), PADDING, ACCENT_HEIGHT + PADDING, textAlpha | widget.accentColor);
        List<String> lines = lines(key);
        for (int i = 0; i < lines.size(); i++) {
            graphics.text(font, Component.literal(lines.get(i)), PADDING, lineY(font, widget, i), textAlpha | widget.textColor);
        }
        if (selected) {
            graphics.outline(0, 0, widget.width, height, 0xFFFFFF55);
        }
        graphics.pose().popMatrix();
    }

    /** Unscaled height: accent bar, title, each line at the widget's spacing, and padding around them. */
    private static int height(WidgetKey key, HudLayoutConfig.Widget widget) {
        return lineY(Minecraft.getInstance().font, widget, lines(key).size()) + PADDING;
    }

    private static int lineY(Font font, HudLayoutConfig.Widget widget, int index) {
        return ACCENT_HEIGHT + PADDING + font.lineHeight + 2 + Math.round(index * (font.lineHeight + 1) * widget.lineSpacing);
    }

    /** A board the server never sent shows the widget's label. */
    private static String title(WidgetKey key) {
        HudStateStore.BoardState board = RankingPluginFabricHudClient.STATE.boards().get(key.key());
        return board == null ? key.label() : board.title();
    }

    private static List<String> lines(WidgetKey key) {
        return RankingPluginFabricHudClient.STATE.board(key.key()).lines();
    }

    private static HudLayoutConfig.Widget widget(WidgetKey key) {
        return RankingPluginFabricHudClient.CONFIG.widget(key.key());
    }
}
