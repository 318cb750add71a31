/*
 * Checks the free edition: the status line lists only its enabled widgets, Pro-only widgets and
 * boss-bar hiding are refused, presets leave them off, and the editor and vanilla elements follow
 * from that.
 */
package com.example.rankingplugin.fabrichud;

import static com.example.rankingplugin.fabrichud.StandInClient.frame;
import static com.example.rankingplugin.fabrichud.StandInClient.rgb;
import static com.example.rankingplugin.fabrichud.StandInClient.run;
import static com.example.rankingplugin.fabrichud.StandInClient.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Run in its own Surefire execution, with edition=free on the classpath. */
class FreeEditionTest {
    @Test
    void freeEditionConfiguresAndListsOnlyRankingStatusAndSeason() throws Exception {
        StandInClient.start();
        // season is allowed but off by default, so only ranking and status are listed, and boss
        // hiding starts OFF.
        assertTrue(run("/rphud").contains("edition=free, preset=default, autoSync=ON, server=none, boards=0, widgets=ranking,status, "
                + "hideVanillaSidebar=ON, hideVanillaBoss=OFF"));
        assertTrue(run("/rphud toggle coinslot").contains("[chat:error] CoinSLOT HUD は Pro版限定HUDです。"));
        assertTrue(run("/rphud vanilla boss on").startsWith("[chat:error]"));
        // Even bossfocus leaves coinslot disabled and boss hiding off in this edition.
        run("/rphud preset bossfocus");
        assertFalse(saved("coinslot").get("enabled").getAsBoolean());
        assertFalse(saved().get("hideVanillaBossBars").getAsBoolean());

        // Three widget buttons, so the toggle row sits at y=58, where Pro has its second row of widgets.
        run("/rphud editor", "click 40 68", "key ESCAPE");
        assertFalse(saved("ranking").get("enabled").getAsBoolean());

        run("join", "send rankingplugin:hud {\"boards\":[]}");
        // After the empty boards the server counts as supporting the HUD, so the vanilla sidebar
        // is hidden while the boss bar, whose flag is off, is still drawn.
        assertNotEquals(StandInClient.BACKDROP, rgb(frame(), 560, 20));
        assertEquals(StandInClient.BACKDROP, rgb(frame(), 950, 300));
    }
}
