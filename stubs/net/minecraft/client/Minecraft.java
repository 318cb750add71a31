// Stand-in for the Minecraft client (Minecraft is not served by any registry here): the open screen, the player
// and the tasks run at the end of each tick. The window's GUI is 960x540 scaled pixels.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final LocalPlayer player = new LocalPlayer();
    public Screen screen;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        if (screen == null && next != null) {
            System.out.println("[screen] opened " + next.getTitle().getString());
        } else if (screen != null && next == null) {
            System.out.println("[screen] closed " + screen.getTitle().getString());
        }
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void schedule(Runnable task) {
        tasks.add(task);
    }

    /** Host side: runs the scheduled tasks, as the client does each tick. */
    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
