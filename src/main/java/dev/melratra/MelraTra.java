package dev.melratra;

import dev.melratra.battery.CoolantReloadListener;
import dev.melratra.config.BatteryConfig;
import dev.melratra.config.LaserConfig;
import dev.melratra.integration.mekanism.MekanismCoolantIntegration;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.CustomWireReloadListener;
import dev.melratra.wire.WireCutterEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entry NeoForge constructs. It registers the content, the configs and the game-bus listeners.
 */
@Mod(MelraTra.MODID)
public final class MelraTra {
    public static final String MODID = "melratra";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public MelraTra(IEventBus modEventBus, ModContainer modContainer) {
        ModContent.register(modEventBus);
        // COMMON loads with the mod, so BatteryBlock's tooltip can read it before any world loads.
        modContainer.registerConfig(ModConfig.Type.COMMON, BatteryConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, LaserConfig.SPEC);
        modEventBus.addListener(MelraTra::registerCapabilities);
        NeoForge.EVENT_BUS.addListener(CoolantReloadListener::register);
        NeoForge.EVENT_BUS.addListener(CustomWireReloadListener::register);
        WireCutterEvents.register();
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                ModContent.BATTERY_FLUID_COOLANT_PORT_BLOCK_ENTITY.get(),
                (port, side) -> port.getFluidHandler());
        // The chemical handler's types come from Mekanism, so they are only touched when it is
        // loaded.
        if (ModList.get().isLoaded("mekanism")) {
            MekanismCoolantIntegration.registerCapabilities(event);
        }
    }
}
