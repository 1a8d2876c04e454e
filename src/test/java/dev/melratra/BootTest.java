/*
 * Boots the mod with an empty run folder and checks, in one test, what startup must leave in
 * place: registry entries under the melratra namespace, the creative tab, the default water
 * coolant, the fluid capability on the fluid coolant port, and the client screen and renderers.
 * Blocks are placed with TestHost.set at fixed positions in the launcher's level, so a port and
 * its block entity exist before the capability or renderer is looked up.
 */
package dev.melratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.block.entity.BatteryCoolantPortBlockEntity;
import dev.melratra.client.BatteryLaserBeamRenderer;
import dev.melratra.client.CustomWireItemRenderer;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void bootRegistersContentListenersCapabilitiesAndClientParts() {
        // The empty map writes no files into the new run folder, so nothing from the test
        // overrides configuration or data.
        Launcher launcher = TestHost.boot(Map.of());

        // Comparing against the holder's value, not just checking non-null, proves the block is
        // registered under exactly melratra:battery_controller.
        assertEquals(ModContent.BATTERY_CONTROLLER.get(),
                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("melratra", "battery_controller")));
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("melratra", "wire_cutter")));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("melratra", "wire")));
        assertNotNull(BuiltInRegistries.MENU.get(ResourceLocation.fromNamespaceAndPath("melratra", "battery_controller")));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("melratra", "wire_cutter")));
        assertTrue(ModContent.CREATIVE_TAB.get().getDisplayItems().stream()
                .anyMatch(stack -> stack.is(ModContent.BATTERY_CONTROLLER.get().asItem())));

        // The reload listener loaded the mod's default coolant, water.
        assertTrue(dev.melratra.battery.CoolantDefinitions.get(Fluids.WATER).isPresent());

        // The fluid capability answers on the fluid coolant port.
        BlockPos portPos = new BlockPos(0, 64, 0);
        TestHost.set(launcher.level(), portPos, ModContent.BATTERY_FLUID_COOLANT_PORT.get());
        IFluidHandler handler = launcher.level().getCapability(Capabilities.FluidHandler.BLOCK, portPos, Direction.UP);
        // A return of 1000 with EXECUTE means the whole stack went in, so the port takes water as
        // coolant without any test datapack.
        assertEquals(1000, handler.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE));
        assertInstanceOf(BatteryCoolantPortBlockEntity.class, launcher.level().getBlockEntity(portPos));

        // The client entry registered the screen and the custom wire item renderer.
        assertNotNull(MenuScreens.getConstructor(ModContent.BATTERY_CONTROLLER_MENU.get()));
        // The custom renderer must be the shared INSTANCE object itself, reached through the item
        // of the first custom wire entry.
        assertEquals(CustomWireItemRenderer.INSTANCE,
                IClientItemExtensions.of(new ItemStack(ModContent.CUSTOM_WIRE_ITEMS.get(0).get()).getItem()).getCustomRenderer());
        // The laser port goes one block above the coolant port so it does not replace it; the
        // dispatcher needs a block entity there to choose a renderer.
        TestHost.set(launcher.level(), portPos.relative(Direction.UP), ModContent.BATTERY_LASER_IO_PORT.get());
        assertInstanceOf(BatteryLaserBeamRenderer.class, Minecraft.getInstance().getBlockEntityRenderDispatcher()
                .getRenderer(launcher.level().getBlockEntity(portPos.relative(Direction.UP))));
    }
}
