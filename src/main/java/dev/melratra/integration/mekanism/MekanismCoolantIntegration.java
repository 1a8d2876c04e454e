/*
 * Registers a chemical capability on the chemical coolant port block entity. Each query builds a
 * new handler that exposes the port as one tank and holds nothing but the port. The handler
 * converts between Mekanism stacks and chemical registry ids, and the port does the actual
 * storage, capacity and acceptance checks.
 */
package dev.melratra.integration.mekanism;

import dev.melratra.block.entity.BatteryCoolantPortBlockEntity;
import dev.melratra.registry.ModContent;

import java.util.Optional;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Exposes Mekanism chemical capabilities on battery coolant ports.
 */
public final class MekanismCoolantIntegration {
    private MekanismCoolantIntegration() {
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side is ignored, so every face reaches the same single tank.
        event.registerBlockEntity(
                Capabilities.CHEMICAL.block(),
                ModContent.BATTERY_CHEMICAL_COOLANT_PORT_BLOCK_ENTITY.get(),
                (port, side) -> new CoolantChemicalHandler(port));
    }

    private static final class CoolantChemicalHandler implements IChemicalHandler {
        private final BatteryCoolantPortBlockEntity port;

        private CoolantChemicalHandler(BatteryCoolantPortBlockEntity port) {
            this.port = port;
        }

        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            // Tank 0 is the only tank; any other index reads as empty.
            if (tank != 0) {
                return ChemicalStack.EMPTY;
            }
            ResourceLocation chemicalId = port.storedChemicalId();
            if (chemicalId == null) {
                return ChemicalStack.EMPTY;
            }
            // If the stored id is Mekanism's empty chemical or is not registered, the tank reads
            // as empty even though the port still holds an amount.
            return chemicalHolderFor(chemicalId)
                    .map(chemical -> new ChemicalStack(chemical, port.storedChemicalAmount()))
                    .orElse(ChemicalStack.EMPTY);
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (tank != 0) {
                return;
            }
            // Replacement works as two executed steps: drain everything that is present, then fill
            // with the new stack. An empty stack therefore just clears the tank.
            ResourceLocation currentId = port.storedChemicalId();
            if (currentId != null) {
                port.drainChemical(currentId, port.storedChemicalAmount(), true);
            }
            if (!stack.isEmpty()) {
                port.fillChemical(chemicalIdOf(stack), stack.getAmount(), true);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            // Capacity comes from the port and applies to tank 0 only.
            return tank == 0 ? port.chemicalCapacity() : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            // Acceptance of a chemical is decided by the port.
            return tank == 0 && !stack.isEmpty() && port.canAcceptChemical(chemicalIdOf(stack));
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            // Mekanism treats the returned stack as the remainder, so a refused insert hands back
            // a copy of the whole input.
            if (tank != 0 || stack.isEmpty()) {
                return stack.copy();
            }
            // With a simulate action, execute() is false, so the port only reports how much it
            // would take.
            long inserted = port.fillChemical(chemicalIdOf(stack), stack.getAmount(), action.execute());
            if (inserted <= 0L) {
                return stack.copy();
            }
            if (inserted >= stack.getAmount()) {
                return ChemicalStack.EMPTY;
            }
            // Example: offering 1000 when the port takes 600 returns a stack of the same chemical
            // with 400.
            return stack.copyWithAmount(stack.getAmount() - inserted);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // Extraction does not take a chemical type; it drains whatever the port currently
            // stores.
            if (tank != 0 || amount <= 0L) {
                return ChemicalStack.EMPTY;
            }
            ResourceLocation chemicalId = port.storedChemicalId();
            if (chemicalId == null) {
                return ChemicalStack.EMPTY;
            }
            Optional<Holder.Reference<Chemical>> chemical = chemicalHolderFor(chemicalId);
            if (chemical.isEmpty()) {
                return ChemicalStack.EMPTY;
            }
            // The drained amount can be less than the amount requested; the returned stack reports
            // what was actually taken.
            long drained = port.drainChemical(chemicalId, amount, action.execute());
            return drained > 0L ? new ChemicalStack(chemical.get(), drained) : ChemicalStack.EMPTY;
        }

        private static ResourceLocation chemicalIdOf(ChemicalStack stack) {
            return MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
        }

        private static Optional<Holder.Reference<Chemical>> chemicalHolderFor(ResourceLocation id) {
            // Mekanism's empty chemical key is treated as no chemical, so it never becomes a
            // stack.
            if (id.equals(MekanismAPI.EMPTY_CHEMICAL_KEY.location())) {
                return Optional.empty();
            }
            return MekanismAPI.CHEMICAL_REGISTRY.getHolder(ResourceKey.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, id));
        }
    }
}
