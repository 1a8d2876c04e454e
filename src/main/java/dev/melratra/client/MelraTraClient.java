/*
 * Loaded only on the physical client, the constructor subscribes three static handlers to the mod
 * event bus, which run when NeoForge posts their events, and sets up the wire connection overlay
 * straight away.
 */
package dev.melratra.client;

import dev.melratra.MelraTra;
import dev.melratra.registry.ModContent;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The client entry: screens, block entity renderers, the custom wire item renderer and the cutter
 * overlay.
 */
@Mod(value = MelraTra.MODID, dist = Dist.CLIENT)
public final class MelraTraClient {
    public MelraTraClient(IEventBus modEventBus) {
        modEventBus.addListener(MelraTraClient::registerScreens);
        modEventBus.addListener(MelraTraClient::registerRenderers);
        modEventBus.addListener(MelraTraClient::registerClientExtensions);
        // Called from the constructor itself, not from an event handler, so it runs once as the
        // client mod is built.
        WireConnectionOverlayRenderer.register();
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // When the server opens this menu type, the client builds a BatteryControllerScreen for
        // it.
        event.register(ModContent.BATTERY_CONTROLLER_MENU.get(), BatteryControllerScreen::new);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModContent.BATTERY_LASER_IO_PORT_BLOCK_ENTITY.get(), BatteryLaserBeamRenderer::new);
        // The wire type also covers other mods' wires from ExternalWireRegistry, so this renderer
        // is attached to them too.
        event.registerBlockEntityRenderer(ModContent.WIRE_BLOCK_ENTITY.get(), WirePortOverlayRenderer::new);
    }

    /**
     * The wire item holders are resolved with get() while this event is handled, so they must
     * already be bound by then.
     */
    private static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // CustomWireItemRenderer.INSTANCE is only touched when an item is drawn, once the client
        // exists.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return CustomWireItemRenderer.INSTANCE;
            }
        }, ModContent.CUSTOM_WIRE_ITEMS.stream().map(DeferredHolder::get).toArray(Item[]::new));
    }
}
