/*
 * Drives the client through join, leave and the /rphud sync commands, and checks what it sends on
 * the hud_profile and hud_profile_request channels and what it saves. Output from the server is
 * found by its printed prefix, and pushed() parses the JSON that follows it. start() runs once for
 * the whole class, so all tests share one client and its config file. Each test first leaves the
 * server and resets to the default preset, so every test starts disconnected with the default
 * layout.
 */
package com.example.rankingplugin.fabrichud;

import static com.example.rankingplugin.fabrichud.StandInClient.run;
import static com.example.rankingplugin.fabrichud.StandInClient.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Layout sync with the stand-in server over the registered payload channels. */
class SyncTest {
    /**
     * This is the prefix the server prints before each profile it receives. Tests that expect no
     * push check that this text is absent.
     */
    private static final String PUSHED = "[server] received rankingplugin:hud_profile ";
    /**
     * This command makes the server send a profile that turns autoSync off, names the preset
     * server and moves ranking to x 40. Tests detect that the profile was applied by that x or
     * that preset.
     */
    private static final String SERVER_PROFILE = "send rankingplugin:hud_profile "
            + "{\"syncWithServer\":false,\"lastPreset\":\"server\",\"ranking\":{\"x\":40,\"y\":50,\"width\":150,\"scale\":1.1}}";

    @BeforeAll
    static void start() throws Exception {
        StandInClient.start();
    }

    @BeforeEach
    void disconnectedWithDefaults() throws Exception {
        // Tests that need a server call join themselves.
        run("leave", "/rphud preset default");
    }

    private static JsonObject pushed(String output) {
        int at = output.indexOf(PUSHED);
        // Only the first line after the first prefix is parsed, so when one command pushes more
        // than once, the earliest profile is returned.
        return JsonParser.parseString(output.substring(at + PUSHED.length()).lines().findFirst().orElseThrow()).getAsJsonObject();
    }

    @Test
    void pushSendsTheLayoutWithItsReasonAndEachChangePushesWhileAutoSyncIsOn() throws Exception {
        run("join");
        JsonObject profile = pushed(run("/rphud sync push"));
        assertEquals("manual_push", profile.get("reason").getAsString());
        // 166 is the default ranking width, expected because the layout was reset to the default
        // preset before this test.
        assertEquals(166, profile.getAsJsonObject("ranking").get("width").getAsInt());

        assertEquals(1.5f, pushed(run("/rphud scale ranking 1.5")).getAsJsonObject("ranking").get("scale").getAsFloat());
        // With auto sync off, a layout change must send nothing, so the prefix must be absent from
        // the output of both commands.
        assertFalse(run("/rphud sync auto off", "/rphud scale ranking 1.2").contains(PUSHED));
    }

    @Test
    void autoSyncIsSavedWithoutMarkingTheLayoutCustom() throws Exception {
        run("/rphud sync auto off");
        assertFalse(saved().get("syncWithServer").getAsBoolean());
        assertEquals("default", saved().get("lastPreset").getAsString());
        run("join");
        // Turning auto sync back on while connected pushes once, with reason auto_sync.
        assertEquals("auto_sync", pushed(run("/rphud sync auto on")).get("reason").getAsString());
    }

    @Test
    void joinWithAutoSyncRequestsTheProfileAndAppliesTheReplyWithoutPushingBack() throws Exception {
        // Joining with auto sync on sends a profile request tagged join.
        assertTrue(run("join").contains("[server] received rankingplugin:hud_profile_request join"));
        String output = run(SERVER_PROFILE);
        // Applying the server's reply must not send it back as a push.
        assertFalse(output.contains(PUSHED));
        assertEquals(40, saved("ranking").get("x").getAsInt());
        assertEquals("server", saved().get("lastPreset").getAsString());
    }

    @Test
    void manualPullAppliesTheReplyEvenWithAutoSyncOff() throws Exception {
        run("/rphud sync auto off");
        // With auto sync off, joining sends no request; only the manual pull asks, and its request
        // is tagged manual.
        assertFalse(run("join").contains("hud_profile_request"));
        assertTrue(run("/rphud sync pull").contains("[server] received rankingplugin:hud_profile_request manual"));
        run(SERVER_PROFILE);
        assertEquals(40, saved("ranking").get("x").getAsInt());
    }

    @Test
    void anUnaskedProfileWithAutoSyncOffChangesNothing() throws Exception {
        run("/rphud sync auto off", "join");
        JsonObject before = saved();
        run(SERVER_PROFILE);
        // The whole saved config must be unchanged, compared as JSON objects.
        assertEquals(before, saved());
        // 8 is the default ranking x. Checking it in memory as well as in the file means a change
        // applied without saving would still fail the test.
        assertEquals(8, RankingPluginFabricHudClient.CONFIG.ranking.x);
    }
}
