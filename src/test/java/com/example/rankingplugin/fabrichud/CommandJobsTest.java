/*
 * Types /rphud commands into the one client that StandInClient starts, then checks both the chat
 * reply and the saved config file, so each assertion shows that a command answered and was written
 * to disk. No server is joined, so nothing is pushed.
 */
package com.example.rankingplugin.fabrichud;

import static com.example.rankingplugin.fabrichud.StandInClient.run;
import static com.example.rankingplugin.fabrichud.StandInClient.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /rphud typed into the registered tree, with no server connected. */
class CommandJobsTest {
    @BeforeAll
    static void start() throws Exception {
        StandInClient.start();
    }

    /**
     * All tests share one started client and one config file, so applying the default preset first
     * keeps one test's changes out of the next.
     */
    @BeforeEach
    void defaultLayout() throws Exception {
        run("/rphud preset default");
    }

    @Test
    void presetReplacesTheLayout() throws Exception {
        assertTrue(run("/rphud preset compact").contains("HUD プリセットを compact に変更しました。"));
        assertEquals("compact", saved().get("lastPreset").getAsString());
        // The compact preset narrows ranking to 156, down from the default 166 that
        // HudLayoutConfigTest expects.
        assertEquals(156, saved("ranking").get("width").getAsInt());
    }

    @Test
    void toggleFlipsAWidgetAndSidebarMeansRanking() throws Exception {
        // "sidebar" is taken as the ranking widget, and a change to one widget marks the layout
        // "custom".
        assertTrue(run("/rphud toggle sidebar").contains("Score Ranking HUD を OFF にしました。"));
        assertFalse(saved("ranking").get("enabled").getAsBoolean());
        assertEquals("custom", saved().get("lastPreset").getAsString());
        run("/rphud toggle ranking");
        assertTrue(saved("ranking").get("enabled").getAsBoolean());
    }

    @Test
    void vanillaHidingSetsOnlyTheNamedFlag() throws Exception {
        run("/rphud vanilla sidebar off");
        assertFalse(saved().get("hideVanillaSidebar").getAsBoolean());
        // Turning the sidebar flag off leaves the boss flag as the default preset set it, on in
        // this edition.
        assertTrue(saved().get("hideVanillaBossBars").getAsBoolean());
        run("/rphud vanilla boss off", "/rphud vanilla sidebar on");
        assertFalse(saved().get("hideVanillaBossBars").getAsBoolean());
        assertTrue(saved().get("hideVanillaSidebar").getAsBoolean());
    }

    @Test
    void opacityScaleAndSpacingAreSavedAndOutOfRangeValuesRefused() throws Exception {
        assertTrue(run("/rphud opacity status 0.5").contains("Status HUD の透明度を 50% にしました。"));
        run("/rphud scale guild 2.0", "/rphud spacing boss 1.8");
        assertEquals(0.5f, saved("status").get("opacity").getAsFloat());
        assertEquals(2.0f, saved("guild").get("scale").getAsFloat());
        assertEquals(1.8f, saved("bossBars").get("lineSpacing").getAsFloat());

        JsonObject before = saved();
        // Each value lies just past a bound that clamp enforces in HudLayoutConfigTest (opacity
        // from 0.15, scale up to 2.0, spacing from 0.65), so the command's float range check
        // refuses it before anything changes.
        for (String refused : new String[] {"/rphud opacity status 0.1", "/rphud scale guild 2.01", "/rphud spacing boss 0.6"}) {
            assertTrue(run(refused).startsWith("[chat:error] Float must not be"), refused);
        }
        // Comparing the whole file shows that no refused command saved anything.
        assertEquals(before, saved());
    }

    @Test
    void colourTakesSixHexDigitsAndABadOneChangesNothing() throws Exception {
        // A 0x prefix and lower-case digits are accepted, and the reply prints the colour as # and
        // six upper-case digits.
        assertTrue(run("/rphud color ranking accent 0x00aa33").contains("の accent 色を #00AA33 にしました。"));
        assertEquals(0x00AA33, saved("ranking").get("accentColor").getAsInt());

        JsonObject before = saved();
        // Rejected here: non-hex digits, five digits, seven digits and a # prefix.
        for (String hex : new String[] {"zzz", "12345", "1234567", "#FFAA33"}) {
            assertTrue(run("/rphud color ranking background " + hex).startsWith("[chat:error]"), hex);
        }
        assertEquals(before, saved());
    }

    @Test
    void everyChangeIsSavedAndTheNextStartLoadsIt() throws Exception {
        run("/rphud scale status 1.5", "/rphud toggle season");
        // load reads the file into a new object, so these values come from disk and not from
        // CONFIG.
        HudLayoutConfig loaded = HudLayoutConfig.load();
        assertEquals(1.5f, loaded.status.scale);
        assertTrue(loaded.season.enabled);
        assertEquals("custom", loaded.lastPreset);
    }
}
