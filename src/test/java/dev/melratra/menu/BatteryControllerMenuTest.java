/*
 * Tests the battery controller's menu from both ends: a player's use of the controller opening a
 * client screen, server values reaching that screen, and the toggle button with its reach check.
 * Each test calls TestHost.boot itself. Labels are read by rendering the screen into a GuiGraphics
 * that records each drawn string.
 */
package dev.melratra.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.battery.BatteryTier;
import dev.melratra.client.BatteryControllerScreen;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BatteryControllerMenuTest {
    @Test
    void usingControllerOpensSyncedScreenWhoseButtonToggles() {
        Launcher launcher = TestHost.boot(Map.of());
        BlockPos controllerPos = new BlockPos(0, 64, 0);
        TestHost.Battery battery = TestHost.battery(launcher.level(), controllerPos);
        // The two HV batteries set into the structure give the "Batteries: 2" and the capacity
        // checked below.
        battery.set(0, 0, 1, ModContent.BATTERIES.get(BatteryTier.HV).get());
        battery.set(1, 0, 1, ModContent.BATTERIES.get(BatteryTier.HV).get());
        battery.charge(200_000L);
        ServerPlayer player = launcher.player();
        // Standing at z -2, north of the controller, the player clicks the middle of its north
        // face at z 0.
        player.setPos(0.5, 64, -2);
        player.gameMode.useItemOn(player, launcher.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64.5, 0), Direction.NORTH, controllerPos, false));

        BatteryControllerScreen screen = assertInstanceOf(BatteryControllerScreen.class, Minecraft.getInstance().screen);
        // The values arrive after init built the button, so its label follows on the next tick.
        screen.tick();
        // 200,000 and the capacity of 2 x 1920 V x 64 both need more than one 16-bit slot.
        assertTrue(labels(screen).containsAll(List.of("Structure: Formed", String.format("Energy: %,d / %,d", 200_000L, 245_760L),
                "Batteries: 2", "Turn Off")), labels(screen).toString());

        // While the screen stays open, the server's changing values reach it each tick.
        launcher.tick(10);
        BatteryControllerMenu menu = (BatteryControllerMenu) Minecraft.getInstance().player.containerMenu;
        // The energy must have dropped over those ticks, so an equal value in the menu shows it
        // was resent, not kept from when the screen opened.
        assertTrue(battery.controller().storedEnergy() < 200_000L);
        assertEquals(battery.controller().storedEnergy(), menu.storedEnergy());
        assertEquals(battery.controller().heat(), menu.heat());

        Button button = (Button) screen.children().get(0);
        // Pressing the screen's first child, the toggle, changes the server's state at once; the
        // label changes only after the screen ticks.
        button.onPress();
        assertFalse(battery.controller().isEnabled());
        screen.tick();
        assertTrue(labels(screen).containsAll(List.of("Disabled, fuses: 0", "Turn On")), labels(screen).toString());
        // A second press turns it back on, so the button toggles rather than only switching off.
        button.onPress();
        assertTrue(battery.controller().isEnabled());
    }

    @Test
    void clickFromPlayerOutOfReachDoesNotToggle() {
        Launcher launcher = TestHost.boot(Map.of());
        TestHost.Battery battery = TestHost.battery(launcher.level(), new BlockPos(40, 64, 0));
        ServerPlayer player = launcher.player();
        // Opening the menu directly skips the use-on-block path, so what decides here is the
        // click's own reach check.
        player.openMenu(battery.controller());
        // The block centre is at z 0.5: 7.5 blocks away is in reach, 9.5 is not.
        player.setPos(40.5, 64.5, -9);
        assertFalse(player.containerMenu.clickMenuButton(player, BatteryControllerMenu.BUTTON_TOGGLE_ENABLED));
        assertTrue(battery.controller().isEnabled());
        player.setPos(40.5, 64.5, -7);
        assertTrue(player.containerMenu.clickMenuButton(player, BatteryControllerMenu.BUTTON_TOGGLE_ENABLED));
        assertFalse(battery.controller().isEnabled());
    }

    private static List<String> labels(BatteryControllerScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse at 0, 0 and partial tick 0; the result holds the text of each string the render
        // drew.
        screen.render(graphics, 0, 0, 0);
        return graphics.strings().stream().map(GuiGraphics.DrawnString::text).toList();
    }
}
