// Stand-in for the client's screen holder: opens and closes screens, printing each opened title.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(WIDTH, HEIGHT);
            System.out.println("screen " + screen.getTitle().getString());
        }
    }

    public Screen getScreen() { return screen; }
}
