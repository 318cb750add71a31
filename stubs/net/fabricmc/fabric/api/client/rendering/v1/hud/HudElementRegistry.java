// Stand-in for Fabric API (not served by any registry here): the HUD layers in drawing order. The vanilla boss
// bar and scoreboard sidebar stand in as labelled boxes, the way the game places them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        ELEMENTS.put(VanillaHudElements.BOSS_BAR, (graphics, delta) -> vanillaBox(graphics, graphics.guiWidth() / 2 - 91, 12, 182, 12, "Boss Bar"));
        ELEMENTS.put(VanillaHudElements.SCOREBOARD, (graphics, delta) -> vanillaBox(graphics, graphics.guiWidth() - 104, graphics.guiHeight() / 2 - 40, 102, 80, "Sidebar"));
    }

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        ELEMENTS.put(id, replacer.apply(ELEMENTS.get(id)));
    }

    /** Host side: draws every layer in order, as the game's Gui does each frame. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : ELEMENTS.values()) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }

    private static void vanillaBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String label) {
        graphics.fill(x, y, x + width, y + height, 0x80000000);
        graphics.outline(x, y, width, height, 0xFFAAAAAA);
        graphics.text(Minecraft.getInstance().font, Component.literal(label), x + 3, y + 2, 0xFFFFFFFF);
    }
}
