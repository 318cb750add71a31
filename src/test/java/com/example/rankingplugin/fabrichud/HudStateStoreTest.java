/*
 * Checks how HudStateStore reads HUD payloads: key aliases and case, duplicate keys, the
 * single-board form, malformed input, and the reset on disconnect.
 */
package com.example.rankingplugin.fabrichud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HudStateStoreTest {
    /**
     * JUnit creates a new test instance per method, so each test gets an empty store.
     */
    private final HudStateStore store = new HudStateStore();

    @Test
    void boardsArrayKeepsTheFirstPositionAndTheLastValueOfADuplicateKey() {
        // "score" and "stats" are read as ranking and status, and "Ranking" is lower-cased, so the
        // third board's values replace the first's at the first's place.
        store.applyJson("{\"boards\":[{\"key\":\"score\",\"title\":\"A\"},{\"key\":\"stats\",\"lines\":[\"x\"]},{\"key\":\"Ranking\",\"title\":\"B\"}]}");
        assertEquals(List.of("ranking", "status"), List.copyOf(store.boards().keySet()));
        assertEquals("B", store.board("sidebar").title());
        // A board sent without a title shows the widget's label.
        assertEquals("Player Status", store.board("status").title());
        assertEquals(List.of("x"), store.board("status").lines());
        assertTrue(store.connectedServerSupportsHud());
    }

    @Test
    void singleBoardFormIsStoredAsRanking() {
        store.applyJson("{\"title\":\"Solo\",\"lines\":[\"a\",\"b\"]}");
        assertEquals("Solo", store.sidebarTitle());
        assertEquals(List.of("a", "b"), store.sidebarLines());
    }

    @Test
    void aMalformedPayloadKeepsThePreviousBoards() {
        store.applyJson("{\"boards\":[{\"key\":\"season\",\"title\":\"S\"}]}");
        store.applyJson("not json {");
        // Non-JSON text and a title given as an object are each rejected whole, keeping the season
        // board.
        store.applyJson("{\"boards\":[{\"key\":\"guild\",\"title\":{}}]}");
        assertEquals(List.of("season"), List.copyOf(store.boards().keySet()));
    }

    @Test
    void clearConnectionStateReturnsToTheEmptyState() {
        store.applyJson("{\"boards\":[{\"key\":\"ranking\",\"title\":\"T\",\"lines\":[\"1\"]}]}");
        store.clearConnectionState();
        assertTrue(store.boards().isEmpty());
        assertFalse(store.connectedServerSupportsHud());
        assertEquals(0L, store.updatedAtEpochMs());
        // board still returns a board for a key with none stored, holding the label and no lines,
        // which HudRenderer.lines relies on.
        assertEquals("Score Ranking", store.board("ranking").title());
        assertTrue(store.board("ranking").lines().isEmpty());
    }
}
