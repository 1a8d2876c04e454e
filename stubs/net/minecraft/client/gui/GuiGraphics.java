// Stand-in for Minecraft's GuiGraphics: records the strings it draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<DrawnString> strings = new ArrayList<>();

    /**
     * Draws nothing in this stub; the game's fill paints the rectangle in the given colour.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String shown = text.getString();
        strings.add(new DrawnString(shown));
        return x + font.width(shown);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    public List<DrawnString> strings() {
        return strings;
    }

    public record DrawnString(String text) {
    }
}
