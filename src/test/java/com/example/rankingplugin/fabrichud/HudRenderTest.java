/*
 * Draws frames through the registered elements and reads single pixels: the ranking box appears
 * only while a joined server has sent HUD data, and the vanilla sidebar and boss bar are hidden
 * only then, and only while their flags are on.
 */
package com.example.rankingplugin.fabrichud;

import static com.example.rankingplugin.fabrichud.StandInClient.BACKDROP;
import static com.example.rankingplugin.fabrichud.StandInClient.frame;
import static com.example.rankingplugin.fabrichud.StandInClient.rgb;
import static com.example.rankingplugin.fabrichud.StandInClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Frames drawn through the registered HUD elements: ranking at (8, 24), width 166; vanilla sidebar around (950, 300), boss bar around (560, 20). */
class HudRenderTest {
    private static final String BOARDS = "send rankingplugin:hud "
            + "{\"boards\":[{\"key\":\"ranking\",\"title\":\"Top\",\"lines\":[\"1. alice 120\",\"2. bob 90\"]}]}";

    @BeforeAll
    static void start() throws Exception {
        StandInClient.start();
    }

    @Test
    void boardsAreDrawnAsLaidOutOnlyWhileConnectedAndHideTheVanillaElements() throws Exception {
        // At scale 1.25 the 166-wide box is Math.round(207.5) = 208 pixels wide, from x 8 to 216,
        // so x 200 lies inside and 220 outside; opacity 1.0 gives alpha 255, so the pixel is
        // exactly the background colour.
        run("/rphud scale ranking 1.25", "/rphud opacity ranking 1.0", "/rphud color ranking background 203040");
        BufferedImage before = frame();
        // Before joining, render returns at once and hiddenWhen lets the vanilla sidebar draw.
        assertEquals(BACKDROP, rgb(before, 200, 40));
        assertNotEquals(BACKDROP, rgb(before, 950, 300));

        run("join", BOARDS);
        BufferedImage shown = frame();
        assertEquals(0x203040, rgb(shown, 200, 40));
        assertEquals(BACKDROP, rgb(shown, 220, 40));
        assertEquals(BACKDROP, rgb(shown, 950, 300));
        assertEquals(BACKDROP, rgb(shown, 560, 20));

        run("/rphud vanilla sidebar off");
        assertNotEquals(BACKDROP, rgb(frame(), 950, 300));

        run("/rphud toggle ranking");
        assertEquals(BACKDROP, rgb(frame(), 200, 40));
        // Leaving clears the connection state, so the ranking box goes and the vanilla boss bar
        // returns.
        run("/rphud toggle ranking", "leave");
        BufferedImage left = frame();
        assertEquals(BACKDROP, rgb(left, 200, 40));
        assertNotEquals(BACKDROP, rgb(left, 560, 20));
    }
}
