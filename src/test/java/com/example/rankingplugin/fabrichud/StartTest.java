/*
 * Starts the client and checks that this writes a config file whose lastPreset is default, and
 * that /rphud with or without show prints the same complete HUD status line.
 */
package com.example.rankingplugin.fabrichud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startWritesDefaultsAndRphudShowsTheSummary() throws Exception {
        assertTrue(StandInClient.start().contains("[client] started rankingplugin_fabric_hud"));
        assertTrue(Files.exists(StandInClient.CONFIG_FILE));
        assertEquals("default", StandInClient.saved().get("lastPreset").getAsString());

        // The expected line fixes the default values and the widget order, so changing a default
        // or reordering widgets changes this string.
        String summary = "[chat] HUD status: edition=pro, preset=default, autoSync=ON, server=none, boards=0, "
                + "widgets=ranking,status,coinslot,participants,achievements,serverlag,boss, "
                + "hideVanillaSidebar=ON, hideVanillaBoss=ON";
        // strip() removes the surrounding whitespace of the command output, such as a trailing
        // line break.
        assertEquals(summary, StandInClient.run("/rphud show").strip());
        assertEquals(summary, StandInClient.run("/rphud").strip());
    }
}
