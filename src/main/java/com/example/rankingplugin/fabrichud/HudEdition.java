/*
 * Decides once, when the class loads, whether the HUD runs as the free or pro edition, based on an
 * optional properties resource on the classpath. The result gates which widgets the command
 * handlers may configure: pro allows all of them, while free allows only ranking, status and
 * season.
 */
package com.example.rankingplugin.fabrichud;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public final class HudEdition {
    private static final String EDITION = loadEdition();

    private HudEdition() {
    }

    public static String edition() {
        return EDITION;
    }

    public static boolean isPro() {
        return "pro".equals(EDITION);
    }

    public static boolean isFree() {
        return !isPro();
    }

    /**
     * Keys are normalized before comparison, so any raw alias that normalizes to one of the three
     * free keys is also accepted.
     */
    public static boolean isWidgetAvailable(String rawKey) {
        String key = HudLayoutConfig.normalizeWidgetKey(rawKey);
        if (isPro()) {
            return true;
        }
        return "ranking".equals(key)
                || "status".equals(key)
                || "season".equals(key);
    }

    public static String unavailableMessage(String rawKey) {
        return HudLayoutConfig.displayLabel(rawKey)
                + " は Pro版限定HUDです。Free版では Score Ranking / Player Status / Season HUD のみ設定できます。";
    }

    // Falls back to "pro" when the edition resource is missing or unreadable
    private static String loadEdition() {
        Properties props = new Properties();
        try (InputStream in = HudEdition.class.getClassLoader().getResourceAsStream("rankingplugin_fabric_hud_edition.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (Throwable ignored) {
        }
        String raw = props.getProperty("edition", "pro");
        String normalized = raw == null ? "pro" : raw.toLowerCase(Locale.ROOT).trim();
        // Only an exact "free", after lowercasing and trimming, selects free; any other value,
        // such as "trial", yields pro.
        return "free".equals(normalized) ? "free" : "pro";
    }
}
