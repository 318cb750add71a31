/*
 * Drives the editor with clicks at the button positions listed below, then checks the saved file
 * or, where a choice shows only on screen, compares frames. Each test starts closed, disconnected
 * and on the default preset. Closing by Close, Escape or H saves, and with auto sync on and a
 * server joined it pushes the layout with the reason editor_close.
 */
package com.example.rankingplugin.fabrichud;

import static com.example.rankingplugin.fabrichud.StandInClient.frame;
import static com.example.rankingplugin.fabrichud.StandInClient.run;
import static com.example.rankingplugin.fabrichud.StandInClient.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The editor as the player uses it; Pro layout in GUI pixels: widget buttons on rows y=36 and y=58, then
 * 表示 / バニラ非表示 / Close at y=80, Scale 102, Line Gap 124, Opacity 146, Width 168, palettes and Reset 190,
 * Sync / Push / Pull / Reset All 212, presets 234; columns start at x=16, 96, 176, 256, 336.
 */
class EditorTest {
    private static final String OPENED = "[screen] opened RankingPlugin HUD Editor";
    private static final String CLOSED = "[screen] closed RankingPlugin HUD Editor";
    /**
     * Appears in the output only when a layout is pushed, which needs a joined server, since
     * pushProfileNow returns early when HUD_PROFILE cannot be sent.
     */
    private static final String CLOSE_PUSHED = "\"reason\":\"editor_close\"";

    @BeforeAll
    static void start() throws Exception {
        StandInClient.start();
    }

    @BeforeEach
    void closedAndDisconnectedWithDefaults() throws Exception {
        // Escape closes an editor a previous test may have left open, and the preset comes last so
        // the file holds the defaults whatever that close saved.
        run("key ESCAPE", "leave", "/rphud preset default");
    }

    @Test
    void opensByCommandOrHAndCloseEscapeOrHSaveAndSync() throws Exception {
        run("join");
        assertTrue(run("/rphud editor").contains(OPENED));
        // Close is the button in column 336 of the y=80 row.
        String closed = run("click 370 90");
        assertTrue(closed.contains(CLOSED) && closed.contains(CLOSE_PUSHED), closed);

        assertTrue(run("key H").contains(OPENED));
        closed = run("key ESCAPE");
        assertTrue(closed.contains(CLOSED) && closed.contains(CLOSE_PUSHED), closed);

        // H opens the editor only when no screen is shown, since the tick handler checks
        // client.screen; the second H reaches the open editor and closes it.
        run("key H");
        closed = run("key H");
        assertTrue(closed.contains(CLOSED) && closed.contains(CLOSE_PUSHED), closed);
    }

    @Test
    void buttonRowsChangeTheSelectedWidget() throws Exception {
        // 134,46 hits the second widget button, so status is selected and the buttons that follow
        // act on it.
        run("/rphud editor", "click 134 46");
        // One click each on the toggle, vanilla hiding, Scale, Line Gap, Opacity, Width, a palette
        // colour and Sync; the asserts below give the value each step reaches from the default
        // layout.
        run("click 54 90", "click 200 90", "click 134 112", "click 54 134", "click 54 156", "click 134 178", "click 54 200", "click 54 222");
        assertFalse(saved("status").get("enabled").getAsBoolean());
        assertFalse(saved().get("hideVanillaSidebar").getAsBoolean());
        assertEquals(1.05f, saved("status").get("scale").getAsFloat(), 1e-4);
        assertEquals(0.95f, saved("status").get("lineSpacing").getAsFloat(), 1e-4);
        assertEquals(0.75f, saved("status").get("opacity").getAsFloat(), 1e-4);
        assertEquals(218, saved("status").get("width").getAsInt());
        assertEquals(0x2D9B5E, saved("status").get("accentColor").getAsInt());
        assertFalse(saved().get("syncWithServer").getAsBoolean());
        assertEquals("custom", saved().get("lastPreset").getAsString());

        // A preset replaces the whole layout, so lastPreset is no longer custom and bossBars takes
        // the preset's width, 268.
        run("click 294 244");
        assertEquals("bossfocus", saved().get("lastPreset").getAsString());
        assertEquals(268, saved("bossBars").get("width").getAsInt());
    }

    @Test
    void pickResetDragAndResetAll() throws Exception {
        // A click away from every button picks the widget whose box, as hitRectFor computes it,
        // holds the point; here that is bossBars.
        run("/rphud editor", "click 600 80", "release 600 80");
        BufferedImage pickedByBox = frame();
        run("click 214 68");
        // Identical frames show that picking by box and the widget button at 214,68 select the
        // same widget.
        assertArrayEquals(pixels(pickedByBox), pixels(frame()));
        run("click 134 112");
        assertEquals(1.05f, saved("bossBars").get("scale").getAsFloat(), 1e-4);
        // Reset in the y=190 row returns the selected widget's scale from 1.05 to 1.0.
        run("click 294 200");
        assertEquals(1.0f, saved("bossBars").get("scale").getAsFloat());

        run("click 600 80", "drag 650 120");
        // While the drag is under way the saved x is still 394, so the move is saved only on
        // release.
        assertEquals(394, saved("bossBars").get("x").getAsInt());
        run("release 650 120");
        // On release the widget has moved by the 50 pixels dragged, from x 394 to 444.
        assertEquals(444, saved("bossBars").get("x").getAsInt());
        assertEquals(112, saved("bossBars").get("y").getAsInt());

        // Reset All in the y=212 row brings back the defaults, so x returns to 394 and lastPreset
        // to default.
        run("click 374 222");
        assertEquals(394, saved("bossBars").get("x").getAsInt());
        assertEquals("default", saved().get("lastPreset").getAsString());
    }

    /**
     * Reads every pixel as ARGB so two frames can be compared whole.
     */
    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
