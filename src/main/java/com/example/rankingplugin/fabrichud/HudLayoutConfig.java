/*
 * Stores the client HUD layout: position, width, scale, visibility, opacity, line spacing and
 * colours for each widget, plus flags for hiding the vanilla sidebar and boss bars and for server
 * sync, saved as pretty-printed JSON in the Fabric config directory. load() reads the file, maps a
 * legacy top-level "sidebar" object onto "ranking" and then runs clamp(). If the file is missing
 * or unreadable, it builds defaults() and writes them back. preset() and the default* factories
 * build fixed layouts. Every path that creates or saves a config ends in clamp(), which fills null
 * widgets, forces values into range and keeps the deprecated sidebar field a copy of ranking.
 */
package com.example.rankingplugin.fabrichud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class HudLayoutConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initializes, so FabricLoader must be ready before this class is
     * first touched.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rankingplugin_fabric_hud.json");
    /**
     * The only names normalizePresetKey accepts; anything else is treated as "default".
     */
    private static final List<String> PRESET_KEYS = List.of("default", "compact", "minimal", "bossfocus");

    public boolean hideVanillaSidebar = true;
    public boolean hideVanillaBossBars = true;
    public boolean syncWithServer = true;
    public String lastPreset = "default";

    /**
     * Legacy name for the ranking widget. clamp() reads it only when ranking is null, and then
     * always overwrites it with a copy of ranking, so it is written to JSON but never edited on
     * its own.
     */
    @Deprecated
    public Widget sidebar;
    /**
     * These initializers give a new instance full defaults; Gson may replace them with file values
     * or an explicit null, which clamp() repairs.
     */
    public Widget ranking = defaultRanking();
    public Widget status = defaultStatus();
    public Widget season = defaultSeason();
    public Widget coinslot = defaultCoinSlot();
    public Widget guild = defaultGuild();
    public Widget bossBars = defaultBossBars();
    public Widget participants = defaultParticipants();
    public Widget achievements = defaultAchievements();
    public Widget serverLag = defaultServerLag();

    /**
     * Copying "sidebar" into "ranking" before deserializing lets older files keep their ranking
     * layout; an existing "ranking" entry always wins.
     */
    public static HudLayoutConfig load() {
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // getAsJsonObject throws IllegalStateException when the top level is not an
                // object, and parseReader throws JsonParseException when the file is not JSON; the
                // catch below sends both cases to the defaults path.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                if (!root.has("ranking") && root.has("sidebar")) {
                    root.add("ranking", root.get("sidebar"));
                }
                HudLayoutConfig config = GSON.fromJson(root, HudLayoutConfig.class);
                if (config != null) {
                    config.clamp();
                    return config;
                }
            } catch (IOException | IllegalStateException | JsonParseException ignored) {
            }
        }
        // Reached when the file is absent, unreadable, not JSON or not an object; saving here replaces such
        // a file with the default layout.
        HudLayoutConfig config = defaults();
        config.save();
        return config;
    }

    public static HudLayoutConfig defaults() {
        HudLayoutConfig config = new HudLayoutConfig();
        config.lastPreset = "default";
        config.clamp();
        return config;
    }

    public static List<String> presetKeys() {
        return PRESET_KEYS;
    }

    /**
     * Matching ignores case and surrounding spaces, so " BossFocus " gives "bossfocus", while
     * null, blank and unknown names such as "custom" all give "default".
     */
    public static String normalizePresetKey(String raw) {
        if (raw == null || raw.isBlank()) return "default";
        String key = raw.toLowerCase(Locale.ROOT).trim();
        return PRESET_KEYS.contains(key) ? key : "default";
    }

    /**
     * Builds a new config for the named preset. Unknown names resolve to "default", whose widgets
     * come from the default* factories. The nine-argument Widget constructor used here sets line
     * spacing to 1.00 for every widget.
     */
    public static HudLayoutConfig preset(String raw) {
        String key = normalizePresetKey(raw);
        HudLayoutConfig config = new HudLayoutConfig();
        config.hideVanillaSidebar = true;
        config.hideVanillaBossBars = true;
        config.syncWithServer = true;
        config.lastPreset = key;

        switch (key) {
            case "compact" -> {
                config.ranking = new Widget(6, 20, 156, 0.92f, true, 0.78f, 0x2D6C9B, 0x101010, 0xFFFFFF);
                config.status = new Widget(6, 126, 178, 0.88f, true, 0.74f, 0x3D8FA8, 0x101010, 0xFFFFFF);
                config.season = new Widget(190, 20, 158, 0.86f, false, 0.70f, 0xA86F2D, 0x101010, 0xFFFFFF);
                config.coinslot = new Widget(190, 140, 178, 0.88f, true, 0.78f, 0xD49B24, 0x101010, 0xFFFFFF);
                config.guild = new Widget(376, 140, 158, 0.86f, false, 0.70f, 0x8A4DAD, 0x101010, 0xFFFFFF);
                config.bossBars = new Widget(372, 40, 220, 0.92f, true, 0.78f, 0x2D9B5E, 0x101010, 0xFFFFFF);
                config.participants = new Widget(6, 244, 174, 0.84f, true, 0.72f, 0x2D9B5E, 0x101010, 0xFFFFFF);
                config.achievements = new Widget(190, 244, 190, 0.84f, true, 0.72f, 0x5F7FDB, 0x101010, 0xFFFFFF);
                config.serverLag = new Widget(390, 244, 190, 0.84f, true, 0.72f, 0xA33A3A, 0x101010, 0xFFFFFF);
            }
            case "minimal" -> {
                config.ranking = new Widget(8, 22, 148, 0.84f, true, 0.58f, 0x3D8FA8, 0x0F1418, 0xF6F0D8);
                config.status = new Widget(8, 118, 168, 0.80f, true, 0.54f, 0x3D8FA8, 0x0F1418, 0xF6F0D8);
                config.season = new Widget(184, 22, 154, 0.80f, false, 0.52f, 0xA86F2D, 0x0F1418, 0xF6F0D8);
                config.coinslot = new Widget(184, 130, 176, 0.82f, true, 0.66f, 0xD49B24, 0x0F1418, 0xF6F0D8);
                config.guild = new Widget(368, 130, 154, 0.80f, false, 0.52f, 0x8A4DAD, 0x0F1418, 0xF6F0D8);
                config.bossBars = new Widget(360, 46, 206, 0.84f, true, 0.54f, 0x4BAA92, 0x0F1418, 0xF6F0D8);
                config.participants = new Widget(8, 224, 160, 0.76f, true, 0.50f, 0x2D9B5E, 0x0F1418, 0xF6F0D8);
                config.achievements = new Widget(178, 224, 178, 0.76f, true, 0.50f, 0x5F7FDB, 0x0F1418, 0xF6F0D8);
                config.serverLag = new Widget(366, 224, 178, 0.76f, true, 0.50f, 0xA33A3A, 0x0F1418, 0xF6F0D8);
            }
            case "bossfocus" -> {
                config.ranking = new Widget(8, 24, 154, 0.90f, true, 0.70f, 0x2D6C9B, 0x101010, 0xFFFFFF);
                config.status = new Widget(8, 130, 176, 0.86f, true, 0.66f, 0x3D8FA8, 0x101010, 0xFFFFFF);
                config.season = new Widget(198, 24, 158, 0.86f, false, 0.65f, 0xA86F2D, 0x101010, 0xFFFFFF);
                config.coinslot = new Widget(198, 146, 180, 0.88f, true, 0.78f, 0xD49B24, 0x101010, 0xFFFFFF);
                config.guild = new Widget(384, 146, 158, 0.86f, false, 0.65f, 0x8A4DAD, 0x101010, 0xFFFFFF);
                config.bossBars = new Widget(384, 56, 268, 1.04f, true, 0.88f, 0xA86F2D, 0x101010, 0xFFFFFF);
                config.participants = new Widget(8, 250, 172, 0.82f, true, 0.68f, 0x2D9B5E, 0x101010, 0xFFFFFF);
                config.achievements = new Widget(188, 250, 190, 0.82f, true, 0.68f, 0x5F7FDB, 0x101010, 0xFFFFFF);
                config.serverLag = new Widget(386, 250, 190, 0.82f, true, 0.68f, 0xA33A3A, 0x101010, 0xFFFFFF);
            }
            default -> {
                config.ranking = defaultRanking();
                config.status = defaultStatus();
                config.season = defaultSeason();
                config.coinslot = defaultCoinSlot();
                config.guild = defaultGuild();
                config.bossBars = defaultBossBars();
                config.participants = defaultParticipants();
                config.achievements = defaultAchievements();
                config.serverLag = defaultServerLag();
            }
        }

        // Applies the range rules and edition restrictions, so a preset picked in a free edition
        // still comes back with the premium widgets disabled.
        config.clamp();
        return config;
    }

    public static Widget defaultRanking() {
        return new Widget(8, 24, 166, 1.00f, true, 0.82f, 0x2D6C9B, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultStatus() {
        return new Widget(8, 156, 210, 1.00f, true, 0.80f, 0x3D8FA8, 0x101010, 0xFFFFFF);
    }

    /**
     * Returns the same layout as defaultRanking as a new instance on each call.
     */
    public static Widget defaultSidebar() {
        return defaultRanking();
    }

    public static Widget defaultSeason() {
        return new Widget(186, 24, 176, 0.94f, false, 0.76f, 0xA86F2D, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultCoinSlot() {
        return new Widget(372, 24, 188, 0.94f, true, 0.82f, 0xD49B24, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultGuild() {
        return new Widget(186, 172, 172, 0.92f, false, 0.74f, 0x8A4DAD, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultBossBars() {
        return new Widget(394, 72, 260, 1.00f, true, 0.82f, 0x2D9B5E, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultParticipants() {
        return new Widget(8, 292, 188, 0.92f, true, 0.78f, 0x2D9B5E, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultAchievements() {
        return new Widget(208, 292, 216, 0.92f, true, 0.78f, 0x5F7FDB, 0x101010, 0xFFFFFF);
    }

    public static Widget defaultServerLag() {
        return new Widget(436, 292, 216, 0.92f, true, 0.78f, 0xA33A3A, 0x101010, 0xFFFFFF);
    }

    /**
     * Returns the live widget object, not a copy, so callers change this config directly. Null or
     * unknown keys resolve to ranking, and the "boss" key maps to the bossBars field.
     */
    public Widget widget(String key) {
        return switch (normalizeWidgetKey(key)) {
            case "status" -> status;
            case "season" -> season;
            case "coinslot" -> coinslot;
            case "guild" -> guild;
            case "boss" -> bossBars;
            case "participants" -> participants;
            case "achievements" -> achievements;
            case "serverlag" -> serverLag;
            default -> ranking;
        };
    }

    /**
     * Folds aliases to the canonical keys that widget() and displayLabel() switch on. Anything
     * unrecognised, including null, becomes "ranking": "Server-Lag" gives "serverlag", and "foo"
     * gives "ranking".
     */
    public static String normalizeWidgetKey(String raw) {
        if (raw == null) return "ranking";
        String key = raw.toLowerCase(Locale.ROOT).trim();
        return switch (key) {
            case "score", "scores", "sidebar", "ranking" -> "ranking";
            case "stats", "status", "player", "player_status", "self" -> "status";
            case "season", "season_journey" -> "season";
            case "coinslot", "coin_slot", "coin", "slot" -> "coinslot";
            case "guild" -> "guild";
            case "boss", "bossbars", "boss_bars" -> "boss";
            case "participants", "participant", "daily", "daily_participants", "daily-participants", "server_participants" -> "participants";
            case "achievements", "achievement", "personal", "personal_achievements", "progress" -> "achievements";
            case "serverlag", "server_lag", "server-lag", "lag", "mspt" -> "serverlag";
            default -> "ranking";
        };
    }

    public static String displayLabel(String raw) {
        return switch (normalizeWidgetKey(raw)) {
            case "status" -> "Player Status HUD";
            case "season" -> "Season HUD";
            case "coinslot" -> "CoinSLOT HUD";
            case "guild" -> "Guild HUD";
            case "boss" -> "Boss HUD";
            case "participants" -> "Daily Participants HUD";
            case "achievements" -> "Personal Achievements HUD";
            case "serverlag" -> "Server Lag HUD";
            default -> "Score Ranking HUD";
        };
    }

    /**
     * Repair step run after load, defaults() and preset() and before save(). Running it twice
     * changes nothing further, because every value is already in range and sidebar is simply
     * re-copied.
     */
    public void clamp() {
        // A ranking missing from the file is recovered from the legacy sidebar before falling back
        // to defaults. The copy keeps the two fields from sharing one object.
        if (ranking == null && sidebar != null) ranking = sidebar.copy();
        if (ranking == null) ranking = defaultRanking();
        if (status == null) status = defaultStatus();
        if (season == null) season = defaultSeason();
        if (coinslot == null) coinslot = defaultCoinSlot();
        if (guild == null) guild = defaultGuild();
        if (bossBars == null) bossBars = defaultBossBars();
        if (participants == null) participants = defaultParticipants();
        if (achievements == null) achievements = defaultAchievements();
        if (serverLag == null) serverLag = defaultServerLag();
        // Each widget is checked against its own factory default, which is used only to replace
        // zero or negative values.
        normalizeWidget(ranking, defaultRanking());
        normalizeWidget(status, defaultStatus());
        normalizeWidget(season, defaultSeason());
        normalizeWidget(coinslot, defaultCoinSlot());
        normalizeWidget(guild, defaultGuild());
        normalizeWidget(bossBars, defaultBossBars());
        normalizeWidget(participants, defaultParticipants());
        normalizeWidget(achievements, defaultAchievements());
        normalizeWidget(serverLag, defaultServerLag());
        // In a free edition, the premium widgets and boss-bar hiding are switched off on every
        // clamp, so values loaded from the file cannot turn them back on.
        if (HudEdition.isFree()) {
            coinslot.enabled = false;
            guild.enabled = false;
            bossBars.enabled = false;
            participants.enabled = false;
            achievements.enabled = false;
            serverLag.enabled = false;
            hideVanillaBossBars = false;
        }
        // Refreshing the mirror on every clamp means the saved sidebar always equals ranking.
        sidebar = ranking.copy();
        // An explicit null or blank lastPreset becomes "custom". Any other string is kept, even if
        // it is not one of PRESET_KEYS.
        lastPreset = lastPreset == null || lastPreset.isBlank() ? "custom" : lastPreset;
    }

    /**
     * Clamps first, so the JSON written is already normalized. Write failures are ignored, which
     * leaves the in-memory config unchanged and the file possibly stale.
     */
    public void save() {
        clamp();
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Example: scale 0 takes the default, such as 1.00, and scale 3.5 becomes 2.00. Width 50
     * becomes 96, and x = -4 becomes 0. Zero x and y are valid and stay as they are.
     */
    private static void normalizeWidget(Widget widget, Widget defaults) {
        widget.scale = clampScale(widget.scale <= 0 ? defaults.scale : widget.scale);
        widget.opacity = clampOpacity(widget.opacity <= 0 ? defaults.opacity : widget.opacity);
        widget.lineSpacing = clampLineSpacing(widget.lineSpacing <= 0 ? defaults.lineSpacing : widget.lineSpacing);
        widget.width = Math.max(96, widget.width <= 0 ? defaults.width : widget.width);
        widget.x = Math.max(0, widget.x);
        widget.y = Math.max(0, widget.y);
        // Keeps only the low 24 bits, so 0xFF2D6C9B becomes 0x2D6C9B; any alpha byte from the file
        // is dropped.
        widget.accentColor &= 0xFFFFFF;
        widget.backgroundColor &= 0xFFFFFF;
        widget.textColor &= 0xFFFFFF;
    }

    private static float clampScale(float value) {
        return Math.max(0.70f, Math.min(2.00f, value));
    }

    private static float clampOpacity(float value) {
        return Math.max(0.15f, Math.min(1.00f, value));
    }

    private static float clampLineSpacing(float value) {
        return Math.max(0.65f, Math.min(1.80f, value));
    }

    /**
     * Mutable holder for one widget's settings. Gson uses the no-argument constructor, so fields
     * missing from JSON keep zero or their field defaults until normalizeWidget replaces zero
     * values with the matching factory default.
     */
    public static final class Widget {
        public int x, y, width;
        public float scale;
        public boolean enabled = true;
        public float opacity = 0.82f;
        public float lineSpacing = 1.00f;
        public int accentColor = 0x2D6C9B;
        public int backgroundColor = 0x101010;
        public int textColor = 0xFFFFFF;

        public Widget(int x, int y, int width, float scale, boolean enabled, float opacity, int accentColor, int backgroundColor, int textColor) {
            this(x, y, width, scale, enabled, opacity, 1.00f, accentColor, backgroundColor, textColor);
        }

        public Widget(int x, int y, int width, float scale, boolean enabled, float opacity, float lineSpacing, int accentColor, int backgroundColor, int textColor) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.scale = scale;
            this.enabled = enabled;
            this.opacity = opacity;
            this.lineSpacing = lineSpacing;
            this.accentColor = accentColor;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public Widget() {
        }

        /**
         * Field-by-field copy that clamp() uses so the sidebar mirror and ranking never alias one
         * object.
         */
        public Widget copy() {
            return new Widget(x, y, width, scale, enabled, opacity, lineSpacing, accentColor, backgroundColor, textColor);
        }
    }
}
