/*
 * Shows an in-game editor where the player picks one HUD widget, changes its settings with
 * buttons, and drags its on-screen box with the left mouse button. All settings live in the shared
 * RankingPluginFabricHudClient.CONFIG object. Button handlers change it, save or call a client
 * helper, and then call refresh. Refresh swaps in a new screen that keeps only the selection, so
 * init rebuilds every label from current values. A drag runs across mouseClicked, mouseDragged and
 * mouseReleased and is saved only on release, and HudEdition.isPro decides which widgets are
 * listed and hit-tested.
 */
package com.example.rankingplugin.fabrichud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class HudEditorScreen extends Screen {
    private static final int PANEL_X = 8;
    private static final int PANEL_Y = 8;
    private static final int PANEL_W = 504;
    private static final int PANEL_H = 294;
    private static final int ROW_H = 22;
    private static final int BUTTON_W = 76;
    /**
     * Colour cycles stepped through by nextColor; matching ignores the top byte, so a stored
     * colour with an alpha byte still finds its place.
     */
    private static final int[] ACCENT_PALETTE = new int[] {
            0x2D6C9B, 0x3D8FA8, 0x2D9B5E, 0xA86F2D, 0x8A4DAD, 0xA33A3A, 0xD49B24
    };
    private static final int[] BACKGROUND_PALETTE = new int[] {
            0x101010, 0x12171C, 0x1B1511, 0x11151E, 0x161616, 0x0F1418
    };
    private static final int[] TEXT_PALETTE = new int[] {
            0xFFFFFF, 0xF6F0D8, 0xDFF8FF, 0xFFEAC7, 0xFFD6D6, 0xE5E5E5
    };

    /**
     * Carried into each rebuilt screen by refresh; the constructor and init both fall back to
     * RANKING when the key is not available.
     */
    private HudRenderer.WidgetKey selection = HudRenderer.WidgetKey.RANKING;
    /**
     * Non-null only from a hit in mouseClicked until the next mouseReleased, and names the widget
     * that moves even if selection changes.
     */
    private HudRenderer.WidgetKey dragging = null;
    /**
     * Keeps the grab point inside the box: widget at x=100 clicked at 130 gives offset 30, so
     * dragging to 200 places it at 170.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    public HudEditorScreen() {
        this(HudRenderer.WidgetKey.RANKING);
    }

    /**
     * Used by refresh; available also rejects null, so a null key falls back to RANKING.
     */
    private HudEditorScreen(HudRenderer.WidgetKey selection) {
        super(Component.literal("RankingPlugin HUD Editor"));
        this.selection = available(selection) ? selection : HudRenderer.WidgetKey.RANKING;
    }

    @Override
    protected void init() {
        // Checked again here so no later line reads settings for a widget the current edition does
        // not allow.
        if (!available(selection)) {
            selection = HudRenderer.WidgetKey.RANKING;
        }

        // Columns are 80 px apart from x=16: col2=96, col3=176, col4=256, col5=336.
        int x = PANEL_X + 8;
        int y = PANEL_Y + 28;
        int col2 = x + BUTTON_W + 4;
        int col3 = x + (BUTTON_W + 4) * 2;
        int col4 = x + (BUTTON_W + 4) * 3;
        int col5 = x + (BUTTON_W + 4) * 4;

        // Widget selection row. The Free edition shows Ranking / Status / Season only;
        // Pro additions appear only in the Pro edition.
        int buttonX = x;
        // Wraps after six buttons; with nine keys the second row gets three, and every later row
        // moves down one ROW_H.
        int buttonsOnRow = 0;
        for (HudRenderer.WidgetKey key : visibleKeys()) {
            if (buttonsOnRow >= 6) {
                buttonX = x;
                buttonsOnRow = 0;
                y += ROW_H;
            }
            // The label is fixed at build time, so the ▶ marker moves only because select, or the
            // release after a box is picked, calls refresh.
            addRenderableWidget(Button.builder(Component.literal(selectedLabel(key)), button -> select(key))
                    .bounds(buttonX, y, BUTTON_W, 20)
                    .build());
            buttonX += BUTTON_W + 4;
            buttonsOnRow++;
        }

        y += ROW_H;
        // The handler reads selectedWidget at click time, not the widget that was selected when
        // the button was built.
        addRenderableWidget(Button.builder(Component.literal(toggleLabel("表示", selectedWidget().enabled)), button -> {
            selectedWidget().enabled = !selectedWidget().enabled;
            save("editor_toggle_enabled");
            refresh();
        }).bounds(x, y, BUTTON_W + 36, 20).build());

        // Placed at x=136 and 150 px wide; it acts on the boss-bar flag when BOSS is selected and
        // on the sidebar flag otherwise.
        addRenderableWidget(Button.builder(Component.literal(toggleLabel("バニラ非表示", selectedHideVanilla())), button -> {
            toggleHideVanilla();
            save("editor_toggle_vanilla");
            refresh();
        }).bounds(x + BUTTON_W + 44, y, BUTTON_W + 74, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Close"), button -> onClose())
                .bounds(col5, y, BUTTON_W, 20)
                .build());

        // Adjust row
        y += ROW_H;
        // Each step is 0.05 and clamp runs before saving; the value text is formatted here, so it
        // updates through the refresh that addAdjustRow runs after each click.
        addAdjustRow(y, "Scale", () -> { selectedWidget().scale -= 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_scale"); }, () -> { selectedWidget().scale += 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_scale"); }, String.format("%.2f", selectedWidget().scale));

        y += ROW_H;
        addAdjustRow(y, "Line Gap", () -> { selectedWidget().lineSpacing -= 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_line_spacing"); }, () -> { selectedWidget().lineSpacing += 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_line_spacing"); }, String.format("%.2f", selectedWidget().lineSpacing));

        y += ROW_H;
        addAdjustRow(y, "Opacity", () -> { selectedWidget().opacity -= 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_opacity"); }, () -> { selectedWidget().opacity += 0.05f; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_opacity"); }, String.format("%.2f", selectedWidget().opacity));

        y += ROW_H;
        // Width down stops at 96 before clamp, so 100 becomes 96 rather than 92; width up adds 8
        // and leaves any upper limit to clamp.
        addAdjustRow(y, "Width", () -> { selectedWidget().width = Math.max(96, selectedWidget().width - 8); RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_width"); }, () -> { selectedWidget().width += 8; RankingPluginFabricHudClient.CONFIG.clamp(); save("editor_width"); }, Integer.toString(selectedWidget().width));

        // Color row
        y += ROW_H;
        // Each click moves to the next palette entry after the current colour, or to the first
        // entry if the colour is not in the palette.
        addRenderableWidget(Button.builder(Component.literal("Accent"), button -> {
            selectedWidget().accentColor = nextColor(selectedWidget().accentColor, ACCENT_PALETTE);
            save("editor_accent");
            refresh();
        }).bounds(x, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Background"), button -> {
            selectedWidget().backgroundColor = nextColor(selectedWidget().backgroundColor, BACKGROUND_PALETTE);
            save("editor_background");
            refresh();
        }).bounds(col2, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Text"), button -> {
            selectedWidget().textColor = nextColor(selectedWidget().textColor, TEXT_PALETTE);
            save("editor_text");
            refresh();
        }).bounds(col3, y, BUTTON_W, 20).build());

        // resetSelected already saves, so this handler only rebuilds.
        addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
            resetSelected();
            refresh();
        }).bounds(col4, y, BUTTON_W, 20).build());

        // Sync / config row
        y += ROW_H;
        // Goes through setSyncWithServer instead of save, so this change does not mark the layout
        // as custom.
        addRenderableWidget(Button.builder(Component.literal(toggleLabel("Sync", RankingPluginFabricHudClient.CONFIG.syncWithServer)), button -> {
            RankingPluginFabricHudClient.setSyncWithServer(!RankingPluginFabricHudClient.CONFIG.syncWithServer);
            refresh();
        }).bounds(x, y, BUTTON_W + 36, 20).build());

        // Push sends the current profile at once, and Pull asks the server for its profile;
        // neither changes the local layout here.
        addRenderableWidget(Button.builder(Component.literal("Push"), button -> RankingPluginFabricHudClient.pushProfileNow("editor_button"))
                .bounds(x + BUTTON_W + 44, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Pull"), button -> RankingPluginFabricHudClient.requestServerProfile(true))
                .bounds(x + 200, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Reset All"), button -> {
            RankingPluginFabricHudClient.resetAllConfig();
            refresh();
        }).bounds(col5, y, BUTTON_W, 20).build());

        // Presets
        y += ROW_H;
        // Each preset goes through applyLocalPreset and then rebuilds so every label shows the new
        // values.
        addRenderableWidget(Button.builder(Component.literal("Default"), button -> applyPreset("default"))
                .bounds(x, y, BUTTON_W, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Compact"), button -> applyPreset("compact"))
                .bounds(col2, y, BUTTON_W, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Minimal"), button -> applyPreset("minimal"))
                .bounds(col3, y, BUTTON_W, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Boss Focus"), button -> applyPreset("bossfocus"))
                .bounds(col4, y, BUTTON_W, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The preview is drawn first, then the panel over it, and super last so the buttons sit on
        // top.
        HudRenderer.renderEditorPreview(graphics, selection);

        // Editor overlay panel
        graphics.fill(PANEL_X, PANEL_Y, PANEL_X + PANEL_W, PANEL_Y + PANEL_H, 0xCC101010);
        graphics.outline(PANEL_X, PANEL_Y, PANEL_W, PANEL_H, 0xFF2D6C9B);
        graphics.text(Minecraft.getInstance().font, Component.literal("RankingPlugin HUD Editor " + HudEdition.edition().toUpperCase()
                        + " - Hで閉じる / HUD枠をドラッグ"), PANEL_X + 8, PANEL_Y + 9, 0xFFFFFFFF);
        // Tells the player which widgets this edition allows, matching what visibleKeys lists.
        String note = HudEdition.isPro()
                ? "Pro版: 追加HUDも個別に表示/非表示・配置変更可能"
                : "Free版: Score / Player Status / Season HUD のみ設定可能";
        graphics.text(Minecraft.getInstance().font, Component.literal("選択中: " + selection.label() + "  /  " + note),
                PANEL_X + 8, PANEL_Y + PANEL_H - 16, 0xFFE5E5E5);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons get the click first, so pressing an editor button never starts a drag.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        // Only left clicks outside the panel can start a drag; a HUD box under the panel cannot be
        // grabbed there.
        if (event.button() == 0 && !insidePanel(event.x(), event.y())) {
            HudRenderer.WidgetKey hit = findHit(event.x(), event.y());
            if (hit != null) {
                selection = hit;
                dragging = hit;
                // selection was set to hit just above, so this is the widget that was clicked.
                HudLayoutConfig.Widget widget = selectedWidget();
                dragOffsetX = (int) Math.round(event.x()) - widget.x;
                dragOffsetY = (int) Math.round(event.y()) - widget.y;
                // Tells the base Screen a drag is in progress so drag events keep arriving here.
                setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Moves the widget named by dragging, keeping the grab offset and stopping at 0 on both
        // axes; lastPreset is set to custom directly and the save waits for release.
        if (dragging != null && event.button() == 0) {
            HudLayoutConfig.Widget widget = RankingPluginFabricHudClient.CONFIG.widget(dragging.key());
            widget.x = Math.max(0, (int) Math.round(event.x()) - dragOffsetX);
            widget.y = Math.max(0, (int) Math.round(event.y()) - dragOffsetY);
            RankingPluginFabricHudClient.CONFIG.lastPreset = "custom";
            RankingPluginFabricHudClient.CONFIG.clamp();
            // Saved on release.
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button release ends the drag and saves once, instead of writing on every move, then
        // rebuilds so every label shows the widget picked by its box.
        if (dragging != null) {
            dragging = null;
            setDragging(false);
            save("editor_drag");
            refresh();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The editor key closes the screen, as the title says; Escape closes it through super.
        if (RankingPluginFabricHudClient.editorKey.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the editor is open.
        return false;
    }

    public boolean shouldPause() {
        return false;
    }

    @Override
    public void onClose() {
        // Saves and possibly syncs before clearing the screen; the Close button comes here too.
        RankingPluginFabricHudClient.saveConfigAndMaybeSync("editor_close");
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    /**
     * Builds four buttons on one row: minus, plus, the current value and the selected widget's
     * label. The last two have empty handlers and only display text. Minus and plus run the given
     * action and then rebuild the screen.
     */
    private void addAdjustRow(int y, String label, Runnable down, Runnable up, String value) {
        int x = PANEL_X + 8;
        int col2 = x + BUTTON_W + 4;
        int col3 = x + (BUTTON_W + 4) * 2;
        int col4 = x + (BUTTON_W + 4) * 3;

        addRenderableWidget(Button.builder(Component.literal(label + " -"), button -> {
            down.run();
            refresh();
        }).bounds(x, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal(label + " +"), button -> {
            up.run();
            refresh();
        }).bounds(col2, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal(value), button -> {
        }).bounds(col3, y, BUTTON_W, 20).build());

        addRenderableWidget(Button.builder(Component.literal(selection.label()), button -> {
        }).bounds(col4, y, BUTTON_W + 64, 20).build());
    }

    /**
     * The first rectangle that contains the point wins, so hitOrder sets which widget is grabbed
     * where boxes overlap.
     */
    private HudRenderer.WidgetKey findHit(double mouseX, double mouseY) {
        for (HudRenderer.WidgetKey key : hitOrder()) {
            HudRenderer.HudRect rect = HudRenderer.hitRectFor(key);
            if (rect.contains(mouseX, mouseY)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Bounds are inclusive: x from 8 to 512 and y from 8 to 302.
     */
    private boolean insidePanel(double mouseX, double mouseY) {
        return mouseX >= PANEL_X && mouseX <= PANEL_X + PANEL_W && mouseY >= PANEL_Y && mouseY <= PANEL_Y + PANEL_H;
    }

    /**
     * An unavailable key only shows the edition's message and leaves selection unchanged.
     */
    private void select(HudRenderer.WidgetKey key) {
        if (!available(key)) {
            RankingPluginFabricHudClient.feedback(HudEdition.unavailableMessage(key.key()));
            return;
        }
        selection = key;
        refresh();
    }

    private String selectedLabel(HudRenderer.WidgetKey key) {
        String base = switch (key) {
            case RANKING -> "Ranking";
            case STATUS -> "Status";
            case SEASON -> "Season";
            case COINSLOT -> "CoinSLOT";
            case GUILD -> "Guild";
            case PARTICIPANTS -> "Daily";
            case ACHIEVEMENTS -> "Achieve";
            case SERVERLAG -> "Lag";
            case BOSS -> "Boss";
        };
        // Only the selected key gets the ▶ prefix, so exactly one button shows it.
        return key == selection ? "▶" + base : base;
    }

    private void applyPreset(String presetKey) {
        RankingPluginFabricHudClient.applyLocalPreset(presetKey, true);
        refresh();
    }

    /**
     * Replaces the selected widget's whole settings object with its default, then saves.
     */
    private void resetSelected() {
        switch (selection) {
            case RANKING -> RankingPluginFabricHudClient.CONFIG.ranking = HudLayoutConfig.defaultRanking();
            case STATUS -> RankingPluginFabricHudClient.CONFIG.status = HudLayoutConfig.defaultStatus();
            case SEASON -> RankingPluginFabricHudClient.CONFIG.season = HudLayoutConfig.defaultSeason();
            case COINSLOT -> RankingPluginFabricHudClient.CONFIG.coinslot = HudLayoutConfig.defaultCoinSlot();
            case GUILD -> RankingPluginFabricHudClient.CONFIG.guild = HudLayoutConfig.defaultGuild();
            case PARTICIPANTS -> RankingPluginFabricHudClient.CONFIG.participants = HudLayoutConfig.defaultParticipants();
            case ACHIEVEMENTS -> RankingPluginFabricHudClient.CONFIG.achievements = HudLayoutConfig.defaultAchievements();
            case SERVERLAG -> RankingPluginFabricHudClient.CONFIG.serverLag = HudLayoutConfig.defaultServerLag();
            case BOSS -> RankingPluginFabricHudClient.CONFIG.bossBars = HudLayoutConfig.defaultBossBars();
        }
        save("editor_reset_selected");
    }

    /**
     * Comparing the low 24 bits lets an entry match a colour that also has an alpha byte. A match
     * at index i returns index i+1, and the last entry wraps to index 0. A colour found in no
     * entry returns palette[0].
     */
    private int nextColor(int current, int[] palette) {
        for (int i = 0; i < palette.length; i++) {
            if ((palette[i] & 0xFFFFFF) == (current & 0xFFFFFF)) {
                return palette[(i + 1) % palette.length];
            }
        }
        return palette[0];
    }

    /**
     * Only the BOSS selection switches the boss-bar flag; every other widget shares the sidebar
     * flag.
     */
    private void toggleHideVanilla() {
        if (selection == HudRenderer.WidgetKey.BOSS) {
            RankingPluginFabricHudClient.CONFIG.hideVanillaBossBars = !RankingPluginFabricHudClient.CONFIG.hideVanillaBossBars;
        } else {
            RankingPluginFabricHudClient.CONFIG.hideVanillaSidebar = !RankingPluginFabricHudClient.CONFIG.hideVanillaSidebar;
        }
    }

    /**
     * Reads the same flag that toggleHideVanilla changes, so the button label matches its action.
     */
    private boolean selectedHideVanilla() {
        return selection == HudRenderer.WidgetKey.BOSS
                ? RankingPluginFabricHudClient.CONFIG.hideVanillaBossBars
                : RankingPluginFabricHudClient.CONFIG.hideVanillaSidebar;
    }

    private HudLayoutConfig.Widget selectedWidget() {
        return RankingPluginFabricHudClient.CONFIG.widget(selection.key());
    }

    /**
     * Every editor save goes through markCustomAndSave with a short reason string.
     */
    private void save(String reason) {
        RankingPluginFabricHudClient.markCustomAndSave(reason);
    }

    /**
     * Builds a new screen instead of changing buttons in place; only selection survives, and drag
     * state resets.
     */
    private void refresh() {
        if (minecraft != null) {
            minecraft.setScreen(new HudEditorScreen(selection));
        }
    }

    /** Widgets surfaced in the editor, gated by the active HUD edition. */
    private static List<HudRenderer.WidgetKey> visibleKeys() {
        // The list order is the order of the buttons in the selection row; the first three are
        // always present.
        List<HudRenderer.WidgetKey> keys = new ArrayList<>();
        keys.add(HudRenderer.WidgetKey.RANKING);
        keys.add(HudRenderer.WidgetKey.STATUS);
        keys.add(HudRenderer.WidgetKey.SEASON);
        if (HudEdition.isPro()) {
            keys.add(HudRenderer.WidgetKey.COINSLOT);
            keys.add(HudRenderer.WidgetKey.GUILD);
            keys.add(HudRenderer.WidgetKey.PARTICIPANTS);
            keys.add(HudRenderer.WidgetKey.ACHIEVEMENTS);
            keys.add(HudRenderer.WidgetKey.SERVERLAG);
            keys.add(HudRenderer.WidgetKey.BOSS);
        }
        return keys;
    }

    /**
     * This is the reverse of the listing order, so boxes listed later are tested first.
     */
    private static List<HudRenderer.WidgetKey> hitOrder() {
        if (HudEdition.isPro()) {
            return List.of(HudRenderer.WidgetKey.BOSS, HudRenderer.WidgetKey.SERVERLAG, HudRenderer.WidgetKey.ACHIEVEMENTS,
                    HudRenderer.WidgetKey.PARTICIPANTS, HudRenderer.WidgetKey.GUILD, HudRenderer.WidgetKey.COINSLOT,
                    HudRenderer.WidgetKey.SEASON, HudRenderer.WidgetKey.STATUS, HudRenderer.WidgetKey.RANKING);
        }
        return List.of(HudRenderer.WidgetKey.SEASON, HudRenderer.WidgetKey.STATUS, HudRenderer.WidgetKey.RANKING);
    }

    /**
     * Null-safe, so the constructor can pass any key through it.
     */
    private static boolean available(HudRenderer.WidgetKey key) {
        return key != null && HudEdition.isWidgetAvailable(key.key());
    }

    /**
     * For example, toggleLabel("Sync", true) gives "Sync: ON".
     */
    private static String toggleLabel(String prefix, boolean enabled) {
        return prefix + ": " + (enabled ? "ON" : "OFF");
    }
}
