/*
 * Registers the client-side /rphud command tree, whose subcommands change the local HUD layout
 * configuration held in RankingPluginFabricHudClient.CONFIG, open the editor, apply presets or
 * trigger server sync. Every per-widget subcommand first passes through ensureAvailable, which
 * asks HudEdition whether the widget is allowed in the current edition. Only after that does it
 * change a field on the widget object returned by CONFIG.widget and then call markCustomAndSave
 * with a short reason key. Handlers return 1 on success and 0 after sending an error, which is how
 * Brigadier reports the command result.
 */
package com.example.rankingplugin.fabrichud;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public final class HudClientCommands {
    private HudClientCommands() {
    }

    /**
     * Must be called once during client setup; the tree is only built when Fabric fires the client
     * command registration event, so calling it later or not at all leaves /rphud undefined.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("rphud")
                    .executes(ctx -> {
                        // Bare /rphud and /rphud show both print the same summary from statusText.
                        ctx.getSource().sendFeedback(Component.literal(statusText()));
                        return 1;
                    })
                    .then(ClientCommands.literal("editor")
                            .executes(ctx -> {
                                RankingPluginFabricHudClient.openEditor();
                                ctx.getSource().sendFeedback(Component.literal("HUD エディタを開きました。"));
                                return 1;
                            }))
                    .then(ClientCommands.literal("show")
                            .executes(ctx -> {
                                ctx.getSource().sendFeedback(Component.literal(statusText()));
                                return 1;
                            }))
                    .then(ClientCommands.literal("preset")
                            .then(ClientCommands.literal("default").executes(ctx -> applyPreset(ctx, "default")))
                            .then(ClientCommands.literal("compact").executes(ctx -> applyPreset(ctx, "compact")))
                            .then(ClientCommands.literal("minimal").executes(ctx -> applyPreset(ctx, "minimal")))
                            .then(ClientCommands.literal("bossfocus").executes(ctx -> applyPreset(ctx, "bossfocus"))))
                    .then(ClientCommands.literal("toggle")
                            .then(ClientCommands.literal("ranking").executes(ctx -> toggleWidget(ctx, "ranking")))
                            .then(ClientCommands.literal("status").executes(ctx -> toggleWidget(ctx, "status")))
                            .then(ClientCommands.literal("season").executes(ctx -> toggleWidget(ctx, "season")))
                            .then(ClientCommands.literal("coinslot").executes(ctx -> toggleWidget(ctx, "coinslot")))
                            .then(ClientCommands.literal("guild").executes(ctx -> toggleWidget(ctx, "guild")))
                            .then(ClientCommands.literal("participants").executes(ctx -> toggleWidget(ctx, "participants")))
                            .then(ClientCommands.literal("achievements").executes(ctx -> toggleWidget(ctx, "achievements")))
                            .then(ClientCommands.literal("serverlag").executes(ctx -> toggleWidget(ctx, "serverlag")))
                            // "sidebar" is an alias for the ranking widget
                            .then(ClientCommands.literal("sidebar").executes(ctx -> toggleWidget(ctx, "ranking")))
                            .then(ClientCommands.literal("boss").executes(ctx -> toggleWidget(ctx, "boss"))))
                    .then(ClientCommands.literal("vanilla")
                            .then(ClientCommands.literal("sidebar")
                                    .then(ClientCommands.literal("on").executes(ctx -> setVanillaHidden(ctx, "sidebar", true)))
                                    .then(ClientCommands.literal("off").executes(ctx -> setVanillaHidden(ctx, "sidebar", false))))
                            .then(ClientCommands.literal("boss")
                                    .then(ClientCommands.literal("on").executes(ctx -> setVanillaHidden(ctx, "boss", true)))
                                    .then(ClientCommands.literal("off").executes(ctx -> setVanillaHidden(ctx, "boss", false)))))
                    .then(ClientCommands.literal("opacity")
                            .then(opacityBranch("ranking"))
                            .then(opacityBranch("status"))
                            .then(opacityBranch("season"))
                            .then(opacityBranch("coinslot"))
                            .then(opacityBranch("guild"))
                            .then(opacityBranch("participants"))
                            .then(opacityBranch("achievements"))
                            .then(opacityBranch("serverlag"))
                            .then(opacityBranch("boss"))
                            .then(opacityBranch("sidebar")))
                    .then(ClientCommands.literal("scale")
                            .then(scaleBranch("ranking"))
                            .then(scaleBranch("status"))
                            .then(scaleBranch("season"))
                            .then(scaleBranch("coinslot"))
                            .then(scaleBranch("guild"))
                            .then(scaleBranch("participants"))
                            .then(scaleBranch("achievements"))
                            .then(scaleBranch("serverlag"))
                            .then(scaleBranch("boss"))
                            .then(scaleBranch("sidebar")))
                    .then(ClientCommands.literal("spacing")
                            .then(spacingBranch("ranking"))
                            .then(spacingBranch("status"))
                            .then(spacingBranch("season"))
                            .then(spacingBranch("coinslot"))
                            .then(spacingBranch("guild"))
                            .then(spacingBranch("participants"))
                            .then(spacingBranch("achievements"))
                            .then(spacingBranch("serverlag"))
                            .then(spacingBranch("boss"))
                            .then(spacingBranch("sidebar")))
                    .then(ClientCommands.literal("color")
                            .then(colorBranch("ranking"))
                            .then(colorBranch("status"))
                            .then(colorBranch("season"))
                            .then(colorBranch("coinslot"))
                            .then(colorBranch("guild"))
                            .then(colorBranch("participants"))
                            .then(colorBranch("achievements"))
                            .then(colorBranch("serverlag"))
                            .then(colorBranch("boss"))
                            .then(colorBranch("sidebar")))
                    .then(ClientCommands.literal("sync")
                            .then(ClientCommands.literal("push")
                                    .executes(ctx -> {
                                        RankingPluginFabricHudClient.pushProfileNow("manual_push");
                                        ctx.getSource().sendFeedback(Component.literal("現在の HUD 設定をサーバーへ送信しました。"));
                                        return 1;
                                    }))
                            .then(ClientCommands.literal("pull")
                                    .executes(ctx -> {
                                        // The true argument is passed straight to
                                        // requestServerProfile; what it controls is decided there.
                                        RankingPluginFabricHudClient.requestServerProfile(true);
                                        ctx.getSource().sendFeedback(Component.literal("サーバー側プロフィールの取得を要求しました。"));
                                        return 1;
                                    }))
                            .then(ClientCommands.literal("auto")
                                    .then(ClientCommands.literal("on").executes(ctx -> setAutoSync(ctx, true)))
                                    .then(ClientCommands.literal("off").executes(ctx -> setAutoSync(ctx, false))))));
        });
    }

    /**
     * Builds "opacity <widget> <value>"; Brigadier rejects values outside 0.15 to 1.0 before
     * setOpacity runs, so the handler never sees an out-of-range float.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> opacityBranch(String widgetKey) {
        return ClientCommands.literal(widgetKey)
                .then(ClientCommands.argument("value", FloatArgumentType.floatArg(0.15f, 1.0f))
                        .executes(ctx -> setOpacity(ctx, widgetKey, FloatArgumentType.getFloat(ctx, "value"))));
    }

    /**
     * Same shape as opacityBranch, but the parser limits scale to 0.70 through 2.00.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> scaleBranch(String widgetKey) {
        return ClientCommands.literal(widgetKey)
                .then(ClientCommands.argument("value", FloatArgumentType.floatArg(0.70f, 2.00f))
                        .executes(ctx -> setScale(ctx, widgetKey, FloatArgumentType.getFloat(ctx, "value"))));
    }

    /**
     * Line spacing is limited by the parser to 0.65 through 1.80.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> spacingBranch(String widgetKey) {
        return ClientCommands.literal(widgetKey)
                .then(ClientCommands.argument("value", FloatArgumentType.floatArg(0.65f, 1.80f))
                        .executes(ctx -> setLineSpacing(ctx, widgetKey, FloatArgumentType.getFloat(ctx, "value"))));
    }

    /**
     * Adds three fixed literals per widget, so setColor only ever receives "accent", "background"
     * or "text" as its part argument from these commands; the hex word is validated later by
     * parseHex.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> colorBranch(String widgetKey) {
        return ClientCommands.literal(widgetKey)
                .then(ClientCommands.literal("accent")
                        .then(ClientCommands.argument("hex", StringArgumentType.word())
                                .executes(ctx -> setColor(ctx, widgetKey, "accent", StringArgumentType.getString(ctx, "hex")))))
                .then(ClientCommands.literal("background")
                        .then(ClientCommands.argument("hex", StringArgumentType.word())
                                .executes(ctx -> setColor(ctx, widgetKey, "background", StringArgumentType.getString(ctx, "hex")))))
                .then(ClientCommands.literal("text")
                        .then(ClientCommands.argument("hex", StringArgumentType.word())
                                .executes(ctx -> setColor(ctx, widgetKey, "text", StringArgumentType.getString(ctx, "hex")))));
    }

    /**
     * Presets skip ensureAvailable; the preset key is passed to applyLocalPreset unchanged, and
     * the feedback message echoes it.
     */
    private static int applyPreset(CommandContext<FabricClientCommandSource> ctx, String presetKey) {
        RankingPluginFabricHudClient.applyLocalPreset(presetKey, true);
        ctx.getSource().sendFeedback(Component.literal("HUD プリセットを " + presetKey + " に変更しました。"));
        return 1;
    }

    /**
     * Flips the enabled flag, so running the same toggle twice returns the widget to its first
     * state; the new state is read back after the flip to build the ON/OFF message.
     */
    private static int toggleWidget(CommandContext<FabricClientCommandSource> ctx, String widgetKey) {
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        HudLayoutConfig.Widget widget = widget(widgetKey);
        widget.enabled = !widget.enabled;
        // Saving comes after the mutation so the stored configuration already includes the new
        // flag.
        RankingPluginFabricHudClient.markCustomAndSave("toggle_widget");
        ctx.getSource().sendFeedback(Component.literal(label(widgetKey) + " を " + (widget.enabled ? "ON" : "OFF") + " にしました。"));
        return 1;
    }

    /**
     * widgetKey selects which CONFIG flag changes, and hidden is written as given rather than
     * toggled.
     */
    private static int setVanillaHidden(CommandContext<FabricClientCommandSource> ctx, String widgetKey, boolean hidden) {
        // The edition check runs here too, so on an edition where the key is unavailable the
        // vanilla flag stays untouched.
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        // Only a key that normalizes to "boss" targets boss bars; every other key, including
        // "sidebar", falls through to the sidebar flag.
        if ("boss".equals(HudLayoutConfig.normalizeWidgetKey(widgetKey))) {
            RankingPluginFabricHudClient.CONFIG.hideVanillaBossBars = hidden;
        } else {
            RankingPluginFabricHudClient.CONFIG.hideVanillaSidebar = hidden;
        }
        RankingPluginFabricHudClient.markCustomAndSave("toggle_vanilla");
        ctx.getSource().sendFeedback(Component.literal("バニラ " + label(widgetKey) + " の非表示を " + (hidden ? "ON" : "OFF") + " にしました。"));
        return 1;
    }

    /**
     * The value is stored as given, already bounded by opacityBranch's parser range.
     */
    private static int setOpacity(CommandContext<FabricClientCommandSource> ctx, String widgetKey, float value) {
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        HudLayoutConfig.Widget widget = widget(widgetKey);
        widget.opacity = value;
        RankingPluginFabricHudClient.markCustomAndSave("opacity");
        // Shown as a rounded percentage: 0.5 becomes "50%", and 0.155 becomes 15.5 before
        // rounding, giving "16%".
        ctx.getSource().sendFeedback(Component.literal(label(widgetKey) + " の透明度を " + Math.round(value * 100.0f) + "% にしました。"));
        return 1;
    }

    private static int setScale(CommandContext<FabricClientCommandSource> ctx, String widgetKey, float value) {
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        HudLayoutConfig.Widget widget = widget(widgetKey);
        widget.scale = value;
        RankingPluginFabricHudClient.markCustomAndSave("scale");
        // Scale uses the same percentage display, so 1.25 is reported as "125%".
        ctx.getSource().sendFeedback(Component.literal(label(widgetKey) + " のスケールを " + Math.round(value * 100.0f) + "% にしました。"));
        return 1;
    }

    private static int setLineSpacing(CommandContext<FabricClientCommandSource> ctx, String widgetKey, float value) {
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        HudLayoutConfig.Widget widget = widget(widgetKey);
        widget.lineSpacing = value;
        RankingPluginFabricHudClient.markCustomAndSave("line_spacing");
        // Locale.ROOT keeps the decimal point as "." whatever the player's locale; 1.5 is shown as
        // "1.50".
        ctx.getSource().sendFeedback(Component.literal(label(widgetKey) + " の行間を " + String.format(Locale.ROOT, "%.2f", value) + " にしました。"));
        return 1;
    }

    /**
     * Validation order matters: the edition check comes first, then the hex is parsed, and only if
     * both pass is the widget changed and saved, so a bad colour leaves the config untouched.
     */
    private static int setColor(CommandContext<FabricClientCommandSource> ctx, String widgetKey, String part, String rawHex) {
        if (!ensureAvailable(ctx, widgetKey)) {
            return 0;
        }
        // Declared final and assigned inside try so the catch can return early while the compiler
        // still sees rgb as definitely assigned afterwards.
        final int rgb;
        try {
            rgb = parseHex(rawHex);
        } catch (IllegalArgumentException ex) {
            ctx.getSource().sendError(Component.literal("色は RRGGBB 形式で指定してください。例: FFAA33"));
            return 0;
        }
        HudLayoutConfig.Widget widget = widget(widgetKey);
        // Each part maps to exactly one colour field on the widget; the default branch returns 0
        // without saving.
        switch (part) {
            case "accent" -> widget.accentColor = rgb;
            case "background" -> widget.backgroundColor = rgb;
            case "text" -> widget.textColor = rgb;
            default -> {
                ctx.getSource().sendError(Component.literal("色種別は accent / background / text のいずれかです。"));
                return 0;
            }
        }
        RankingPluginFabricHudClient.markCustomAndSave("color");
        // The mask keeps only the low 24 bits, and %06X pads with zeros, so 0x00AA33 is printed as
        // "#00AA33" instead of "#AA33".
        ctx.getSource().sendFeedback(Component.literal(label(widgetKey) + " の " + part + " 色を #" + String.format("%06X", rgb & 0xFFFFFF) + " にしました。"));
        return 1;
    }

    /**
     * Auto sync is not a per-widget setting, so it skips the edition check and does not call
     * markCustomAndSave.
     */
    private static int setAutoSync(CommandContext<FabricClientCommandSource> ctx, boolean enabled) {
        RankingPluginFabricHudClient.setSyncWithServer(enabled);
        ctx.getSource().sendFeedback(Component.literal("サーバー自動同期を " + (enabled ? "ON" : "OFF") + " にしました。"));
        return 1;
    }

    private static String statusText() {
        return "HUD status: " + RankingPluginFabricHudClient.statusSummary();
    }

    /**
     * Sends the edition's refusal text as an error and returns false, so every caller can stop
     * with a 0 result in one line.
     */
    private static boolean ensureAvailable(CommandContext<FabricClientCommandSource> ctx, String widgetKey) {
        if (HudEdition.isWidgetAvailable(widgetKey)) {
            return true;
        }
        ctx.getSource().sendError(Component.literal(HudEdition.unavailableMessage(widgetKey)));
        return false;
    }

    /**
     * Lookup is delegated entirely to CONFIG.widget with the raw key; any key mapping happens
     * there.
     */
    private static HudLayoutConfig.Widget widget(String key) {
        return RankingPluginFabricHudClient.CONFIG.widget(key);
    }

    /**
     * Labels are chosen after normalizeWidgetKey, and any key it does not map to one of the listed
     * names falls back to "Score Ranking HUD".
     */
    private static String label(String key) {
        return switch (HudLayoutConfig.normalizeWidgetKey(key)) {
            case "ranking" -> "Score Ranking HUD";
            case "status" -> "Status HUD";
            case "season" -> "Season HUD";
            case "coinslot" -> "CoinSLOT HUD";
            case "guild" -> "Guild HUD";
            case "participants" -> "Daily Participants HUD";
            case "achievements" -> "Personal Achievements HUD";
            case "serverlag" -> "Server Lag HUD";
            case "boss" -> "Boss HUD";
            default -> "Score Ranking HUD";
        };
    }

    /**
     * Accepts an optional "#" and then an optional "0X" prefix, in that order, before requiring
     * exactly six hex digits; for example "#ffaa33" is trimmed and uppercased to "#FFAA33",
     * stripped to "FFAA33" and parsed to 0xFFAA33.
     */
    private static int parseHex(String raw) {
        // Null becomes an empty string, which then fails the pattern check and throws like any
        // other malformed input.
        String text = raw == null ? "" : raw.trim().toUpperCase(Locale.ROOT);
        if (text.startsWith("#")) {
            text = text.substring(1);
        }
        if (text.startsWith("0X")) {
            text = text.substring(2);
        }
        // matches needs the whole string to fit, so five or seven digits, or leftover spaces
        // inside the value, are rejected.
        if (!text.matches("[0-9A-F]{6}")) {
            throw new IllegalArgumentException("hex color must be RRGGBB");
        }
        // Six hex digits never exceed 0xFFFFFF, so parseInt cannot overflow here and the result is
        // always a 24-bit RGB value.
        return Integer.parseInt(text, 16) & 0xFFFFFF;
    }
}
