// Stand-in for Minecraft's Font: measures text as the game's default font does for plain letters.
package net.minecraft.client.gui;

public class Font {
    // Most glyphs of the default font are 5 pixels wide plus 1 pixel of spacing.
    public int width(String text) {
        return text.length() * 6;
    }
}
