// Stand-in for Minecraft's GuiGraphics: records the rectangles it fills and the strings it draws, moved by its pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Fill> fills = new ArrayList<>();
    private final List<DrawnString> strings = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int offsetX = (int) pose.last().x();
        int offsetY = (int) pose.last().y();
        fills.add(new Fill(minX + offsetX, minY + offsetY, maxX + offsetX, maxY + offsetY, color));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String shown = text.getString();
        strings.add(new DrawnString(shown, x + (int) pose.last().x(), y + (int) pose.last().y(), color));
        return x + font.width(shown);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    public List<Fill> fills() {
        return fills;
    }

    public List<DrawnString> strings() {
        return strings;
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public record DrawnString(String text, int x, int y, int color) {
    }
}
