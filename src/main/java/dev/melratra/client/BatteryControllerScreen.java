/*
 * Draws the client screen for a battery controller menu: a layered dark panel, centred text rows
 * showing the values the menu reports, and one button that turns the controller on or off. The
 * button does not change anything locally. It sends a button id for the open container through the
 * game mode. Each container tick then re-reads the menu's enabled flag to refresh the button
 * label. Every figure on the screen comes straight from a menu getter. This class only formats and
 * colours those values.
 */
package dev.melratra.client;

import dev.melratra.menu.BatteryControllerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class BatteryControllerScreen extends AbstractContainerScreen<BatteryControllerMenu> {
    private Button enabledButton;

    public BatteryControllerScreen(BatteryControllerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 180;
        this.titleLabelX = 8;
        this.titleLabelY = 8;
        // This puts the inventory label far below the 180-pixel panel, and the overridden
        // renderLabels never draws it anyway.
        this.inventoryLabelY = 1000;
    }

    @Override
    protected void init() {
        super.init();
        // The button is centred because 52 + 72/2 = 88, which is half of 176. It runs from y 152
        // to 172 inside the 180-pixel panel, and clicking it sends BUTTON_TOGGLE_ENABLED.
        this.enabledButton = this.addRenderableWidget(Button.builder(this.enabledButtonLabel(),
                ignored -> this.clickServerButton(BatteryControllerMenu.BUTTON_TOGGLE_ENABLED))
                .bounds(this.leftPos + 52, this.topPos + 152, 72, 20)
                .build());
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // This guards against a tick arriving before init has assigned the button. The label is
        // rebuilt every tick so that it follows the menu's enabled flag, not the flag's value when
        // the screen opened.
        if (this.enabledButton != null) {
            this.enabledButton.setMessage(this.enabledButtonLabel());
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // There are three fills: a slightly translucent outer frame (alpha 0xEE), an opaque panel
        // inset by 4 pixels, and a darker strip from y 36 to 64 behind the structure and energy
        // rows at y 40 and 54.
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight,
                0xEE171A20);
        guiGraphics.fill(this.leftPos + 4, this.topPos + 4, this.leftPos + this.imageWidth - 4,
                this.topPos + this.imageHeight - 4, 0xFF2B3038);
        guiGraphics.fill(this.leftPos + 12, this.topPos + 36, this.leftPos + this.imageWidth - 12,
                this.topPos + 64, 0xFF101218);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's top-left corner, so imageWidth / 2 = 88
        // centres each row.
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFFFFF, false);
        // The formed flag picks both the status text and the colour of that row: green when
        // formed, amber otherwise.
        Component status = Component.translatable(this.menu.isMultiblockFormed()
                ? "status.melratra.battery_controller.formatted"
                : "status.melratra.battery_controller.incomplete");
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.structure", status),
                this.imageWidth / 2, 40, this.menu.isMultiblockFormed() ? 0x80FF9A : 0xFFE07A);
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.energy",
                        formatLong(this.menu.storedEnergy()), formatLong(this.menu.capacity())),
                this.imageWidth / 2, 54, 0x7AE5FF);
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.batteries",
                        this.menu.batteryCount()),
                this.imageWidth / 2, 68, 0xD6D6D6);
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.io",
                        this.menu.ioExpanderCount(), formatLong(this.menu.maxIoAmps())),
                this.imageWidth / 2, 82, 0xD6D6D6);
        // The over-capacity warning sits at y 138, between the leakage row at 124 and the button
        // at 152.
        if (this.menu.isOverCapacity()) {
            guiGraphics.drawCenteredString(this.font,
                    Component.translatable("screen.melratra.battery_controller.over_capacity"),
                    this.imageWidth / 2, 138, 0xFF6666);
        }
        // The four values fill the translation's arguments in this order: heat, heat buffer, heat
        // generation, cooling. The row turns red from 150 on, so 149 stays amber and 150 is red.
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.heat",
                        this.menu.heat(), this.menu.heatBuffer(), this.menu.heatGeneration(), this.menu.cooling()),
                this.imageWidth / 2, 96, this.menu.heat() >= 150
                        ? 0xFF6666 : 0xFFD27A);
        // A translated enabled or disabled word is nested as the first argument, and the fuse
        // count is the second.
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.state",
                        Component.translatable(this.menu.isEnabled()
                                ? "status.melratra.battery_controller.enabled"
                                : "status.melratra.battery_controller.disabled"),
                        this.menu.fuseCount()),
                this.imageWidth / 2, 110, this.menu.isEnabled() ? 0x80FF9A : 0xAEB7C4);
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.melratra.battery_controller.leakage",
                        formatLong(this.menu.leakage())),
                this.imageWidth / 2, 124, 0xB690FF);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear above the widgets and slots.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    private static String formatLong(long value) {
        // The "%,d" format groups digits using the default locale, so 1234567 becomes "1,234,567"
        // in an English locale.
        return String.format("%,d", value);
    }

    private Component enabledButtonLabel() {
        return Component.translatable(this.menu.isEnabled()
                ? "button.melratra.battery_controller.turn_off"
                : "button.melratra.battery_controller.turn_on");
    }

    /**
     * The click is dropped when there is no client or game mode. Otherwise the container id is
     * sent with the button id so the handler can match it to this menu.
     */
    private void clickServerButton(int id) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }
}
