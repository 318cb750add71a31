/*
 * Checks HudLayoutConfig on its own: clamp, loading a legacy or broken file from CONFIG_FILE, and
 * how preset names are read.
 */
package com.example.rankingplugin.fabrichud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class HudLayoutConfigTest {
    @Test
    void clampForcesRangesTakesDefaultsForZeroOrNegativeAndMasksColours() {
        HudLayoutConfig config = HudLayoutConfig.defaults();
        config.status.scale = 3.5f;
        config.status.opacity = 0f;
        config.status.lineSpacing = 0.1f;
        config.status.width = 50;
        config.status.x = -4;
        config.status.accentColor = 0xFF2D6C9B;
        config.season.scale = -1f;
        config.season.opacity = 0.05f;
        config.season.lineSpacing = 2.5f;
        config.season.width = 0;
        config.guild = null;
        config.lastPreset = " ";
        config.clamp();

        // Values past a range are pulled to its bound: scale 3.5 to the 2.00 maximum, spacing 0.1
        // to 0.65, width 50 to 96, x -4 to 0.
        assertEquals(2.00f, config.status.scale);
        // Zero is not raised to the minimum but replaced by the widget's default, 0.80 for status,
        // while a small positive 0.05 on season is raised to the 0.15 minimum.
        assertEquals(0.80f, config.status.opacity);
        assertEquals(0.65f, config.status.lineSpacing);
        assertEquals(96, config.status.width);
        assertEquals(0, config.status.x);
        // Only the low 24 bits of a colour are kept, so 0xFF2D6C9B loses its alpha byte.
        assertEquals(0x2D6C9B, config.status.accentColor);
        // A negative scale also takes the default, 0.94 for season, as does width 0, giving 176.
        assertEquals(0.94f, config.season.scale);
        assertEquals(0.15f, config.season.opacity);
        assertEquals(1.80f, config.season.lineSpacing);
        assertEquals(176, config.season.width);
        // A null widget is rebuilt from its defaults, guild with width 172, and a blank preset
        // name becomes custom.
        assertEquals(172, config.guild.width);
        assertEquals("custom", config.lastPreset);
    }

    @Test
    void loadReadsALegacySidebarAsRanking() throws Exception {
        Files.createDirectories(StandInClient.CONFIG_FILE.getParent());
        Files.writeString(StandInClient.CONFIG_FILE, "{\"sidebar\":{\"x\":33,\"y\":44,\"width\":150,\"scale\":1.2}}");
        HudLayoutConfig config = HudLayoutConfig.load();
        assertEquals(33, config.ranking.x);
        assertEquals(1.2f, config.ranking.scale);
        // Fields the old object lacks keep ranking's defaults, such as opacity 0.82, and
        // assertNotSame shows that ranking is its own object, so later edits do not reach sidebar.
        assertEquals(0.82f, config.ranking.opacity);
        assertNotSame(config.ranking, config.sidebar);
    }

    @Test
    void loadReplacesAFileThatIsNotAJsonObjectOrNotJsonWithTheDefaults() throws Exception {
        Files.createDirectories(StandInClient.CONFIG_FILE.getParent());
        // An array, text that is not JSON, and a widget given as a number all fall back to the
        // defaults (ranking width 166), and the file is rewritten with them.
        for (String broken : new String[] {"[1, 2]", "not json {", "{\"ranking\": 5}"}) {
            Files.writeString(StandInClient.CONFIG_FILE, broken);
            HudLayoutConfig config = HudLayoutConfig.load();
            assertEquals(166, config.ranking.width, broken);
            assertTrue(Files.readString(StandInClient.CONFIG_FILE).contains("\"ranking\""), broken);
        }
    }

    @Test
    void presetNamesAreNormalised() {
        // Names are trimmed and lower-cased; custom and null count as default, and an unknown name
        // yields the default layout.
        assertEquals("bossfocus", HudLayoutConfig.normalizePresetKey(" BossFocus "));
        assertEquals("default", HudLayoutConfig.normalizePresetKey("custom"));
        assertEquals("default", HudLayoutConfig.normalizePresetKey(null));
        assertEquals("minimal", HudLayoutConfig.preset("MINIMAL").lastPreset);
        assertEquals(166, HudLayoutConfig.preset("nope").ranking.width);
    }
}
