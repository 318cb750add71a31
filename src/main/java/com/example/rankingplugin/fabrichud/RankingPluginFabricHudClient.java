/*
 * Client entrypoint named in fabric.mod.json. It loads the layout into CONFIG, registers /rphud, the HUD
 * elements, the editor key and the payload channels, and holds the one HudStateStore that the receivers fill
 * and HudRenderer reads. Every layout change ends in saveConfigAndMaybeSync, which saves and, while auto sync
 * is on, pushes the layout to the server.
 */
package com.example.rankingplugin.fabrichud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class RankingPluginFabricHudClient implements ClientModInitializer {
    public static final String MOD_ID = "rankingplugin_fabric_hud";
    /** Clientbound board contents. */
    public static final CustomPacketPayload.Type<TextPayload> HUD = channel("hud");
    /** A layout as JSON: pushed to the server, or the server's reply to a request. */
    public static final CustomPacketPayload.Type<TextPayload> HUD_PROFILE = channel("hud_profile");
    /** Serverbound request for the server's layout. */
    public static final CustomPacketPayload.Type<TextPayload> HUD_PROFILE_REQUEST = channel("hud_profile_request");
    public static final HudStateStore STATE = new HudStateStore();
    private static final Gson GSON = new Gson();

    /** Set in onInitializeClient, once FabricLoader is ready; replaced whole by presets, Reset All and server profiles. */
    public static HudLayoutConfig CONFIG;
    public static KeyMapping editorKey;
    /** A manual pull applies the next server profile even while auto sync is off. */
    private static boolean manualPullPending;

    @Override
    public void onInitializeClient() {
        CONFIG = HudLayoutConfig.load();
        HudClientCommands.register();

        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "hud"), HudRenderer::render);
        HudElementRegistry.replaceElement(VanillaHudElements.SCOREBOARD, vanilla -> HudRenderer.hiddenWhen(vanilla, () -> CONFIG.hideVanillaSidebar));
        HudElementRegistry.replaceElement(VanillaHudElements.BOSS_BAR, vanilla -> HudRenderer.hiddenWhen(vanilla, () -> CONFIG.hideVanillaBossBars));

        editorKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key." + MOD_ID + ".editor", InputConstants.Type.KEYSYM,
                InputConstants.KEY_H, KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "hud"))));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (editorKey.consumeClick()) {
                if (client.screen == null) {
                    client.setScreen(new HudEditorScreen());
                }
            }
        });

        PayloadTypeRegistry.clientboundPlay().register(HUD, TextPayload.codec(HUD));
        PayloadTypeRegistry.clientboundPlay().register(HUD_PROFILE, TextPayload.codec(HUD_PROFILE));
        PayloadTypeRegistry.serverboundPlay().register(HUD_PROFILE, TextPayload.codec(HUD_PROFILE));
        PayloadTypeRegistry.serverboundPlay().register(HUD_PROFILE_REQUEST, TextPayload.codec(HUD_PROFILE_REQUEST));
        ClientPlayNetworking.registerGlobalReceiver(HUD, (payload, context) -> STATE.applyJson(payload.text()));
        ClientPlayNetworking.registerGlobalReceiver(HUD_PROFILE, (payload, context) -> applyServerProfile(payload.text()));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (CONFIG.syncWithServer) {
                requestServerProfile(false);
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> STATE.clearConnectionState());
    }

    /** Deferred to the next tick, since the chat screen closes itself right after a typed command. */
    public static void openEditor() {
        Minecraft client = Minecraft.getInstance();
        client.schedule(() -> client.setScreen(new HudEditorScreen()));
    }

    public static String statusSummary() {
        List<String> widgets = new ArrayList<>();
        for (HudRenderer.WidgetKey key : HudRenderer.WidgetKey.values()) {
            if (HudEdition.isWidgetAvailable(key.key()) && CONFIG.widget(key.key()).enabled) {
                widgets.add(key.key());
            }
        }
        return "edition=" + HudEdition.edition()
                + ", preset=" + CONFIG.lastPreset
                + ", autoSync=" + onOff(CONFIG.syncWithServer)
                + ", server=" + (STATE.connectedServerSupportsHud() ? "supported" : "none")
                + ", boards=" + STATE.boards().size()
                + ", widgets=" + String.join(",", widgets)
                + ", hideVanillaSidebar=" + onOff(CONFIG.hideVanillaSidebar)
                + ", hideVanillaBoss=" + onOff(CONFIG.hideVanillaBossBars);
    }

    public static void feedback(String message) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.sendSystemMessage(Component.literal(message));
        }
    }

    public static void markCustomAndSave(String reason) {
        CONFIG.lastPreset = "custom";
        saveConfigAndMaybeSync(reason);
    }

    public static void saveConfigAndMaybeSync(String reason) {
        CONFIG.save();
        if (CONFIG.syncWithServer) {
            pushProfileNow(reason);
        }
    }

    /** Sends the layout, with the reason for the push, when the server can receive it. */
    public static void pushProfileNow(String reason) {
        if (!ClientPlayNetworking.canSend(HUD_PROFILE)) {
            return;
        }
        JsonObject profile = GSON.toJsonTree(CONFIG).getAsJsonObject();
        profile.addProperty("reason", reason);
        ClientPlayNetworking.send(new TextPayload(HUD_PROFILE, profile.toString()));
    }

    public static void requestServerProfile(boolean manual) {
        if (!ClientPlayNetworking.canSend(HUD_PROFILE_REQUEST)) {
            return;
        }
        manualPullPending |= manual;
        ClientPlayNetworking.send(new TextPayload(HUD_PROFILE_REQUEST, manual ? "manual" : "join"));
    }

    public static void applyLocalPreset(String presetKey, boolean save) {
        CONFIG = HudLayoutConfig.preset(presetKey);
        if (save) {
            saveConfigAndMaybeSync("preset_" + CONFIG.lastPreset);
        }
    }

    /** Saved without marking the layout custom. */
    public static void setSyncWithServer(boolean enabled) {
        CONFIG.syncWithServer = enabled;
        saveConfigAndMaybeSync("auto_sync");
    }

    public static void resetAllConfig() {
        CONFIG = HudLayoutConfig.defaults();
        saveConfigAndMaybeSync("reset_all");
    }

    /**
     * A reply shows that the server speaks the HUD protocol. Its layout is applied when auto sync is on or a
     * manual pull asked for it, then saved without pushing it back; a malformed one changes nothing.
     */
    private static void applyServerProfile(String json) {
        STATE.markServerSupport();
        boolean wanted = CONFIG.syncWithServer || manualPullPending;
        manualPullPending = false;
        if (!wanted) {
            return;
        }
        try {
            HudLayoutConfig profile = GSON.fromJson(json, HudLayoutConfig.class);
            if (profile != null) {
                CONFIG = profile;
                CONFIG.save();
            }
        } catch (JsonParseException ignored) {
        }
    }

    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }

    private static CustomPacketPayload.Type<TextPayload> channel(String path) {
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("rankingplugin", path));
    }

    /** One UTF string on one of the mod's channels. */
    public record TextPayload(CustomPacketPayload.Type<TextPayload> type, String text) implements CustomPacketPayload {
        static StreamCodec<FriendlyByteBuf, TextPayload> codec(CustomPacketPayload.Type<TextPayload> type) {
            return CustomPacketPayload.codec((payload, buf) -> buf.writeUtf(payload.text()), buf -> new TextPayload(type, buf.readUtf()));
        }
    }
}
