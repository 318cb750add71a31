/*
 * Holds the latest HUD board contents sent by the server; each board has a normalized key, a title
 * and text lines. applyJson parses a payload, builds a new map and swaps it in whole through a
 * volatile field, so a reader on another thread sees either the old map or the new one, never a
 * half-built one. board() and the sidebar helpers read from that map and fall back to an empty
 * board with a default title. clearConnectionState returns everything to the initial empty state.
 */
package com.example.rankingplugin.fabrichud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HudStateStore {
    private static final Gson GSON = new Gson();
    private static final Type STRING_LIST = new TypeToken<List<String>>() {}.getType();

    /**
     * Always an unmodifiable map and replaced as a whole; it is never changed in place.
     */
    private volatile Map<String, BoardState> boards = Map.of();
    private volatile long updatedAtEpochMs = 0L;
    private volatile boolean connectedServerSupportsHud = false;

    /**
     * Any exception, such as a malformed payload or a title that is not a string, is swallowed
     * before the fields are assigned, so the previous boards stay in place.
     */
    public void applyJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) return;
            Map<String, BoardState> nextBoards = new LinkedHashMap<>();
            long now = System.currentTimeMillis();

            if (root.has("boards") && root.get("boards").isJsonArray()) {
                JsonArray array = root.getAsJsonArray("boards");
                for (JsonElement element : array) {
                    if (element != null && element.isJsonObject()) {
                        BoardState board = parseBoard(element.getAsJsonObject(), now);
                        // Boards that share a normalized key overwrite each other: the last value
                        // wins, while the key keeps its first position in the order.
                        if (board != null) nextBoards.put(board.key(), board);
                    }
                }
            }

            // Single-board payload form, used only when no board was parsed from a "boards" array;
            // it is stored as the ranking board.
            if (nextBoards.isEmpty() && (root.has("title") || root.has("lines"))) {
                List<String> lines = readLines(root.get("lines"));
                String title = root.has("title") ? root.get("title").getAsString() : "Score Ranking";
                nextBoards.put("ranking", new BoardState("ranking", title, lines, now));
            }

            boards = Collections.unmodifiableMap(nextBoards);
            updatedAtEpochMs = now;
            connectedServerSupportsHud = true;
        } catch (Throwable ignored) {
        }
    }

    private BoardState parseBoard(JsonObject boardJson, long now) {
        String rawKey = boardJson.has("key") ? boardJson.get("key").getAsString() : "ranking";
        String key = normalizeKey(rawKey);
        String title = boardJson.has("title") ? boardJson.get("title").getAsString() : defaultTitle(key);
        List<String> lines = readLines(boardJson.get("lines"));
        return new BoardState(key, title, lines, now);
    }

    /**
     * Returns an empty list when "lines" is absent or not an array. The copy is unmodifiable and
     * does not share Gson's list.
     */
    private List<String> readLines(JsonElement element) {
        if (element != null && element.isJsonArray()) {
            List<String> lines = GSON.fromJson(element, STRING_LIST);
            if (lines != null) return Collections.unmodifiableList(new ArrayList<>(lines));
        }
        return List.of();
    }

    public void markServerSupport() {
        connectedServerSupportsHud = true;
    }

    /**
     * Never returns null. An unknown key gets an empty placeholder stamped with the store's last
     * update time, which is 0 before any update.
     */
    public BoardState board(String key) {
        String normalized = normalizeKey(key);
        BoardState board = boards.get(normalized);
        if (board != null) return board;
        return new BoardState(normalized, defaultTitle(normalized), List.of(), updatedAtEpochMs);
    }

    public Map<String, BoardState> boards() {
        return boards;
    }

    public String sidebarTitle() {
        return board("ranking").title();
    }

    public List<String> sidebarLines() {
        return board("ranking").lines();
    }

    public long updatedAtEpochMs() {
        return updatedAtEpochMs;
    }

    public boolean connectedServerSupportsHud() {
        return connectedServerSupportsHud;
    }

    public void clearConnectionState() {
        connectedServerSupportsHud = false;
        updatedAtEpochMs = 0L;
        boards = Map.of();
    }

    /**
     * Works like HudLayoutConfig.normalizeWidgetKey, except that unknown keys are kept (lowercased
     * and trimmed) instead of becoming "ranking". There is no boss alias group, so "Boss_Bars"
     * stays "boss_bars".
     */
    public static String normalizeKey(String raw) {
        if (raw == null) return "ranking";
        String key = raw.toLowerCase(Locale.ROOT).trim();
        return switch (key) {
            case "score", "scores", "sidebar", "ranking" -> "ranking";
            case "stats", "status", "player", "player_status", "self" -> "status";
            case "season", "season_journey" -> "season";
            case "coinslot", "coin_slot", "coin", "slot" -> "coinslot";
            case "guild" -> "guild";
            case "participants", "participant", "daily", "daily_participants", "daily-participants", "server_participants" -> "participants";
            case "achievements", "achievement", "personal", "personal_achievements", "progress" -> "achievements";
            case "serverlag", "server_lag", "server-lag", "lag", "mspt" -> "serverlag";
            default -> key;
        };
    }

    /**
     * Unknown keys, null included, get "Score Ranking".
     */
    public static String defaultTitle(String key) {
        return switch (normalizeKey(key)) {
            case "status" -> "Player Status";
            case "season" -> "Season Journey";
            case "coinslot" -> "Coin SLOT";
            case "guild" -> "Guild Progress";
            case "participants" -> "Daily Participants";
            case "achievements" -> "Personal Achievements";
            case "serverlag" -> "Server Lag";
            default -> "Score Ranking";
        };
    }

    public record BoardState(String key, String title, List<String> lines, long updatedAtEpochMs) {
    }
}
