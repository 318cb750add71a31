// Stand-in for the Minecraft client and Fabric Loader (neither is served by any registry here): starts the
// client entrypoint named in fabric.mod.json, then takes one line of standard input at a time as the player's
// chat commands, keys and mouse, or as a stand-in server, and runs one client tick after each.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class Main {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(Component message) {
            Minecraft.getInstance().player.sendSystemMessage(message);
        }

        @Override
        public void sendError(Component message) {
            System.out.println("[chat:error] " + message.getString());
        }
    };
    private static final ClientPacketListener CONNECTION = new ClientPacketListener();
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                handle(line.strip());
            } catch (RuntimeException ex) {
                System.out.println("[client] error: " + ex);
            }
        }
    }

    public static void start() throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Each entry is taken as a class name with a no-argument constructor; Fabric Loader also
        // accepts field or method references and objects naming a language adapter.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        // Client commands are registered once at startup, whereas Fabric API fires this callback
        // each time the client receives the command tree from a server.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new CommandBuildContext() {
        });
        System.out.println("[client] started " + mod.get("id").getAsString());
    }

    public static void handle(String line) throws IOException {
        Minecraft client = Minecraft.getInstance();
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> {
                ClientPlayNetworking.connection = (id, buf) -> System.out.println("[server] received " + id + " " + buf.readUtf());
                // Fabric API passes a packet sender here; this stub passes null.
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(CONNECTION, null, client);
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(CONNECTION, client);
                ClientPlayNetworking.connection = null;
            }
            case "send" -> {
                FriendlyByteBuf buf = new FriendlyByteBuf().writeUtf(words[2]);
                ClientPlayNetworking.receive(Identifier.parse(words[1]), buf);
            }
            case "key" -> {
                int key = "ESCAPE".equals(words[1]) ? InputConstants.KEY_ESCAPE : words[1].charAt(0);
                if (client.screen != null) {
                    client.screen.keyPressed(new KeyEvent(key, 0, 0));
                } else {
                    KeyMapping.click(key);
                }
            }
            case "click", "drag", "release" -> mouse(client, words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "screenshot" -> screenshot(client, Path.of(words[1]));
            default -> {
                if (line.startsWith("/")) {
                    try {
                        DISPATCHER.execute(line.substring(1), SOURCE);
                    } catch (CommandSyntaxException ex) {
                        SOURCE.sendError(Component.literal(ex.getMessage()));
                    }
                } else if (!line.isEmpty()) {
                    System.out.println("[client] unknown input: " + line);
                }
            }
        }
        // A tick runs only after each input line, not twenty times a second as in the real client.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runAllTasks();
    }

    private static void mouse(Minecraft client, String action, double x, double y) {
        if (client.screen == null) {
            System.out.println("[client] no screen is open");
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
        switch (action) {
            case "click" -> client.screen.mouseClicked(event, false);
            case "drag" -> client.screen.mouseDragged(event, x - mouseX, y - mouseY);
            default -> client.screen.mouseReleased(event);
        }
        mouseX = x;
        mouseY = y;
    }

    private static void screenshot(Minecraft client, Path file) throws IOException {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        graphics.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF6B8F4E);
        HudElementRegistry.extractAll(graphics, DeltaTracker.ZERO);
        if (client.screen != null) {
            client.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        }
        ImageIO.write(image, "png", file.toFile());
        System.out.println("[client] screenshot " + file.toAbsolutePath());
    }
}
