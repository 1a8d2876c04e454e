/*
 * Runs the controller of a battery multiblock: it holds stored energy, an enabled flag, a
 * temperature and a heat buffer, and saves all four to NBT. Capacity, voltage, amps and part
 * counts are not cached; they come from a fresh multiblock scan on each query. Ports move energy
 * through receiveFromPort and extractToPort, both limited by an amp budget that resets when the
 * game time changes. Each server tick applies leakage, heat generation and cooling from fans and
 * coolant, then moves the temperature and, on overheat, trips a fuse or blows up a battery. A menu
 * reads the derived values through a read-only ContainerData.
 */
package dev.melratra.block.entity;

import dev.melratra.battery.BatteryMultiblockValidator;
import dev.melratra.battery.BatteryStabilizerKind;
import dev.melratra.battery.CoolantDefinition;
import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.battery.CoolantPortKind;
import dev.melratra.block.BatteryControllerBlock;
import dev.melratra.energy.WireEnergyTransfer;
import dev.melratra.menu.BatteryControllerMenu;
import dev.melratra.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class BatteryControllerBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * With a base of zero, maxIoAmps equals the amps the scan adds, so a formed structure that
     * adds none can neither take nor give energy.
     */
    private static final long BASE_IO_AMPS = 0L;
    private static final String ENABLED_TAG = "Enabled";
    private static final String ENERGY_TAG = "Energy";
    private static final String HEAT_TAG = "Heat";
    private static final String TEMPERATURE_TAG = "Temperature";
    private static final int AMBIENT_TEMPERATURE = 25;
    private static final int OVERHEAT_TEMPERATURE = 150;
    /**
     * Each 100 units in the heat buffer move the temperature by one degree.
     */
    private static final int THERMAL_BUFFER_STEP = 100;
    /**
     * The heat buffer is held within -1000..1000, so at most ten degrees of change can be banked
     * in either direction.
     */
    private static final int THERMAL_BUFFER_LIMIT = 1000;
    /**
     * The first fan cools 8 per tick, and each further fan cools three quarters of the one before
     * it, but never less than 1.
     */
    private static final int COOLING_FIRST_FAN = 8;
    /**
     * Leakage per tick is energy times a coefficient divided by this value, so the coefficient is
     * in parts per billion of stored energy.
     */
    private static final long STORAGE_LEAKAGE_DENOMINATOR = 1_000_000_000L;
    /**
     * Stabilizers with a negative modifier can cut a value by at most 90 percent in total.
     */
    private static final int STABILIZER_REDUCTION_CAP_PERCENT = 90;

    private long energy;
    private boolean enabled = true;
    private int temperature = AMBIENT_TEMPERATURE;
    private int heatBuffer;
    /**
     * Starting at Long.MIN_VALUE makes the first budget check see a new tick and reset the
     * counters.
     */
    private long ioBudgetTick = Long.MIN_VALUE;
    /**
     * Input is counted in micro-amps, so small transfers at high voltage still add up against the
     * amp limit.
     */
    private long inputMicroAmpsThisTick;
    /**
     * Output is counted as energy and compared with voltage times amps.
     */
    private long outputPowerThisTick;

    public BatteryControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModContent.BATTERY_CONTROLLER_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.melratra.battery_controller");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new BatteryControllerMenu(containerId, playerInventory, this);
    }

    /**
     * Each 64-bit value is sent as four 16-bit slots, part 0 lowest, so large numbers fit the
     * menu's int slots. Each get call runs its own scan, so one sync rescans the structure many
     * times.
     */
    public ContainerData createMenuData() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case BatteryControllerMenu.DATA_MULTIBLOCK_FORMED -> isMultiblockFormed() ? 1 : 0;
                    case BatteryControllerMenu.DATA_STORED_0 -> part(storedEnergy(), 0);
                    case BatteryControllerMenu.DATA_STORED_1 -> part(storedEnergy(), 1);
                    case BatteryControllerMenu.DATA_STORED_2 -> part(storedEnergy(), 2);
                    case BatteryControllerMenu.DATA_STORED_3 -> part(storedEnergy(), 3);
                    case BatteryControllerMenu.DATA_CAPACITY_0 -> part(capacity(), 0);
                    case BatteryControllerMenu.DATA_CAPACITY_1 -> part(capacity(), 1);
                    case BatteryControllerMenu.DATA_CAPACITY_2 -> part(capacity(), 2);
                    case BatteryControllerMenu.DATA_CAPACITY_3 -> part(capacity(), 3);
                    case BatteryControllerMenu.DATA_BATTERY_COUNT -> scanMultiblock().batteryCount();
                    case BatteryControllerMenu.DATA_OVER_CAPACITY -> isOverCapacity() ? 1 : 0;
                    case BatteryControllerMenu.DATA_IO_EXPANDER_COUNT -> scanMultiblock().ioExpanderCount();
                    case BatteryControllerMenu.DATA_MAX_IO_AMPS_0 -> part(maxIoAmps(), 0);
                    case BatteryControllerMenu.DATA_MAX_IO_AMPS_1 -> part(maxIoAmps(), 1);
                    case BatteryControllerMenu.DATA_MAX_IO_AMPS_2 -> part(maxIoAmps(), 2);
                    case BatteryControllerMenu.DATA_MAX_IO_AMPS_3 -> part(maxIoAmps(), 3);
                    case BatteryControllerMenu.DATA_HEAT -> heat();
                    case BatteryControllerMenu.DATA_HEAT_BUFFER -> heatBuffer();
                    case BatteryControllerMenu.DATA_HEAT_GENERATION -> heatGenerationPerTick();
                    case BatteryControllerMenu.DATA_COOLING -> coolingPerTick();
                    case BatteryControllerMenu.DATA_ENABLED -> isEnabled() ? 1 : 0;
                    case BatteryControllerMenu.DATA_FUSE_COUNT -> scanMultiblock().fuseCount();
                    case BatteryControllerMenu.DATA_LEAKAGE_0 -> part(leakagePerTick(), 0);
                    case BatteryControllerMenu.DATA_LEAKAGE_1 -> part(leakagePerTick(), 1);
                    case BatteryControllerMenu.DATA_LEAKAGE_2 -> part(leakagePerTick(), 2);
                    case BatteryControllerMenu.DATA_LEAKAGE_3 -> part(leakagePerTick(), 3);
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Read-only view; all values are computed from the controller state.
            }

            @Override
            public int getCount() {
                return BatteryControllerMenu.DATA_COUNT;
            }
        };
    }

    /**
     * Static ticker entry point that hands off to the instance tick.
     */
    public static void serverTick(
            ServerLevel level,
            BlockPos pos,
            BlockState blockState,
            BatteryControllerBlockEntity controller
    ) {
        controller.serverTick(level);
    }

    public boolean isMultiblockFormed() {
        return scanMultiblock().formed();
    }

    /**
     * Returns NOT_FORMED while the entity has no level or its block state is no longer the
     * controller block; otherwise scans from this position along the block's FACING.
     */
    public BatteryMultiblockValidator.ScanResult scanMultiblock() {
        Level level = getLevel();
        BlockState blockState = getBlockState();
        if (level == null || !(blockState.getBlock() instanceof BatteryControllerBlock)) {
            return BatteryMultiblockValidator.ScanResult.NOT_FORMED;
        }
        return BatteryMultiblockValidator.scan(
                level,
                getBlockPos(),
                blockState.getValue(BatteryControllerBlock.FACING)
        );
    }

    public long storedEnergy() {
        return energy;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the entity changed only on a real change, so repeated calls with the same value cause
     * no save.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        setChanged();
    }

    public void toggleEnabled() {
        setEnabled(!enabled);
    }

    public int heat() {
        return temperature;
    }

    public int heatBuffer() {
        return heatBuffer;
    }

    public long capacity() {
        return scanMultiblock().capacity();
    }

    public long maxVoltage() {
        return scanMultiblock().maxVoltage();
    }

    /**
     * Nothing is accepted while disabled, unformed, with zero capacity, or when the source voltage
     * is above the structure's maximum. The amount taken is the smallest of the request, the free
     * space and the input budget left this tick at that voltage. Example: capacity 1000, energy
     * 900, request 500 and a large budget accept 100. A simulated call returns the same amount but
     * changes nothing.
     */
    public long receiveFromPort(long energyAmount, long voltage, boolean simulate) {
        if (energyAmount <= 0L) {
            return 0L;
        }

        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        if (
                !enabled
                        || !scan.formed()
                        || scan.capacity() <= 0L
                        || voltage > scan.maxVoltage()
        ) {
            return 0L;
        }

        // A voltage of zero or less is treated as 1, so the budget and amp sums never use a zero
        // voltage.
        long sourceVoltage = Math.max(1L, voltage);
        // Free space is clamped at zero because energy can be above capacity once the structure
        // shrinks.
        long acceptedEnergy = Math.min(
                Math.min(energyAmount, Math.max(0L, scan.capacity() - energy)),
                remainingInputPowerBudget(sourceVoltage)
        );
        if (!simulate && acceptedEnergy > 0L) {
            energy += acceptedEnergy;
            inputMicroAmpsThisTick = saturatedAdd(
                    inputMicroAmpsThisTick,
                    WireEnergyTransfer.toMicroAmps(acceptedEnergy, sourceVoltage)
            );
            setChanged();
        }
        return acceptedEnergy;
    }

    /**
     * The budget uses the structure's maximum voltage, and the result is capped by stored energy.
     * No output happens while energy is above capacity.
     */
    public long extractToPort(long energyAmount, boolean simulate) {
        if (energyAmount <= 0L) {
            return 0L;
        }

        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        if (!canOutputWithScan(scan)) {
            return 0L;
        }

        long extractedEnergy = Math.min(
                Math.min(energyAmount, energy),
                remainingOutputPowerBudget(scan.maxVoltage())
        );
        if (!simulate && extractedEnergy > 0L) {
            energy -= extractedEnergy;
            outputPowerThisTick = saturatedAdd(outputPowerThisTick, extractedEnergy);
            setChanged();
        }
        return extractedEnergy;
    }

    /**
     * Same limits as extractToPort, reported without drawing energy or using budget.
     */
    public long availableOutputPower() {
        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        if (!canOutputWithScan(scan)) {
            return 0L;
        }
        return Math.min(energy, remainingOutputPowerBudget(scan.maxVoltage()));
    }

    public long maxIoAmps() {
        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        if (!scan.formed()) {
            return 0L;
        }
        return saturatedAdd(BASE_IO_AMPS, scan.addedIoAmps());
    }

    /**
     * Capacity is read from each scan while energy is kept, so removing batteries can leave energy
     * above capacity; this blocks output until leakage brings it back down.
     */
    public boolean isOverCapacity() {
        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        return scan.formed()
                && scan.capacity() > 0L
                && energy > scan.capacity();
    }

    public int heatGenerationPerTick() {
        return heatGenerationPerTick(scanMultiblock());
    }

    /**
     * Passes false so that a display query checks coolant without draining it.
     */
    public int coolingPerTick() {
        return coolingPerTick(scanMultiblock(), false).cooling();
    }

    public long leakagePerTick() {
        return leakagePerTick(scanMultiblock());
    }

    /**
     * Clamps on load: negative energy becomes 0, a missing Enabled flag means enabled, the heat
     * buffer is held within its limit, and temperature is never below ambient.
     */
    @Override
    protected void loadAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.loadAdditional(nbt, registries);
        energy = Math.max(0L, nbt.getLong(ENERGY_TAG));
        enabled = !nbt.contains(ENABLED_TAG) || nbt.getBoolean(ENABLED_TAG);
        heatBuffer = nbt.contains(HEAT_TAG)
                ? clamp(nbt.getInt(HEAT_TAG), -THERMAL_BUFFER_LIMIT, THERMAL_BUFFER_LIMIT)
                : 0;
        temperature = nbt.contains(TEMPERATURE_TAG)
                ? Math.max(AMBIENT_TEMPERATURE, nbt.getInt(TEMPERATURE_TAG))
                : AMBIENT_TEMPERATURE;
    }

    @Override
    protected void saveAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.saveAdditional(nbt, registries);
        nbt.putBoolean(ENABLED_TAG, enabled);
        nbt.putLong(ENERGY_TAG, energy);
        nbt.putInt(HEAT_TAG, heatBuffer);
        nbt.putInt(TEMPERATURE_TAG, temperature);
    }

    /**
     * Uses an unsigned shift, so negative values split bitwise. Example: 0x0001000200030004 gives
     * 4 for index 0 and 1 for index 3.
     */
    private static int part(long value, int index) {
        return (int) ((value >>> (index * 16)) & 0xFFFFL);
    }

    /**
     * Also calls maxIoAmps, which runs one more scan.
     */
    private boolean canOutputWithScan(BatteryMultiblockValidator.ScanResult scan) {
        return scan.formed()
                && enabled
                && scan.capacity() > 0L
                && scan.maxVoltage() > 0L
                && maxIoAmps() > 0L
                && energy <= scan.capacity();
    }

    /**
     * Returns the energy still allowed in this tick: voltage times the micro-amps left, divided by
     * one million. Example: 2 amps and nothing used yet at voltage 32 give 32 * 2,000,000 /
     * 1,000,000 = 64. A zero amp limit returns 0 before the division. A product that would
     * overflow returns Long.MAX_VALUE.
     */
    private long remainingInputPowerBudget(long voltage) {
        refreshIoBudgetTick();
        long maxMicroAmps = maxMicroAmps(maxIoAmps());
        if (inputMicroAmpsThisTick >= maxMicroAmps) {
            return 0L;
        }

        long remainingMicroAmps = maxMicroAmps - inputMicroAmpsThisTick;
        return voltage > Long.MAX_VALUE / remainingMicroAmps
                ? Long.MAX_VALUE
                : voltage * remainingMicroAmps / 1_000_000L;
    }

    /**
     * Output limit is voltage times amps minus the energy already sent this tick. Example: 32 V
     * and 2 A allow 64; after 40 have been drawn, 24 remain.
     */
    private long remainingOutputPowerBudget(long voltage) {
        refreshIoBudgetTick();
        long maxIoAmps = maxIoAmps();
        if (maxIoAmps <= 0L) {
            return 0L;
        }

        long maximumOutput = voltage > Long.MAX_VALUE / maxIoAmps ? Long.MAX_VALUE : voltage * maxIoAmps;
        return Math.max(0L, maximumOutput - outputPowerThisTick);
    }

    /**
     * Clears both counters on the first budget check of each new game tick. Without a level they
     * are never cleared.
     */
    private void refreshIoBudgetTick() {
        if (level == null) {
            return;
        }
        long gameTime = level.getGameTime();
        if (gameTime != ioBudgetTick) {
            ioBudgetTick = gameTime;
            inputMicroAmpsThisTick = 0L;
            outputPowerThisTick = 0L;
        }
    }

    /**
     * Converts amps to micro-amps, saturating at Long.MAX_VALUE; zero or negative amps give 0.
     */
    private static long maxMicroAmps(long amps) {
        if (amps <= 0L) {
            return 0L;
        }
        return amps > Long.MAX_VALUE / 1_000_000L
                ? Long.MAX_VALUE
                : amps * 1_000_000L;
    }

    /**
     * Caps sums above Long.MAX_VALUE at Long.MAX_VALUE.
     */
    private static long saturatedAdd(long first, long second) {
        return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
    }

    /**
     * An unformed structure skips the tick, so energy, heat and temperature stay frozen. Heat and
     * leakage are both computed from the energy before leakage is removed. Cooling is computed
     * with coolant consumption on, so coolant is drained here.
     */
    private void serverTick(ServerLevel level) {
        BatteryMultiblockValidator.ScanResult scan = scanMultiblock();
        if (!scan.formed()) {
            return;
        }

        long previousEnergy = energy;
        int previousTemperature = temperature;
        int previousHeatBuffer = heatBuffer;

        int generated = heatGenerationPerTick(scan);
        long leaked = leakagePerTick(scan);
        if (leaked > 0L) {
            energy = Math.max(0L, energy - leaked);
        }

        CoolingResult cooling = coolingPerTick(scan, true);
        int cooled = cooling.cooling();
        int coolingFloor = cooling.floorTemperature();
        // Example: buffer 90, generated 30, cooled 10 gives 110, which raises the temperature by
        // one degree and leaves 10. Temperature changes by at most one degree per tick.
        heatBuffer = clamp(
                heatBuffer + generated - cooled,
                -THERMAL_BUFFER_LIMIT,
                THERMAL_BUFFER_LIMIT
        );

        if (heatBuffer >= THERMAL_BUFFER_STEP) {
            temperature++;
            heatBuffer -= THERMAL_BUFFER_STEP;
        } else if (heatBuffer <= -THERMAL_BUFFER_STEP && temperature > coolingFloor) {
            temperature--;
            heatBuffer += THERMAL_BUFFER_STEP;
        }

        // At or below the floor, leftover cooling is dropped so it cannot be banked for later.
        if (temperature <= coolingFloor && heatBuffer < 0) {
            heatBuffer = 0;
        }

        // Overheat acts only while enabled. With fuses present, one random fuse is destroyed and
        // the controller is disabled, but the temperature is kept. Otherwise a random battery
        // explodes and the temperature drops by 40, not below ambient.
        if (enabled && temperature >= OVERHEAT_TEMPERATURE) {
            if (!scan.fusePositions().isEmpty()) {
                tripFuse(level, scan);
                setEnabled(false);
                heatBuffer = 0;
            } else if (!scan.batteryPositions().isEmpty()) {
                explodeRandomBattery(level, scan);
                temperature = Math.max(AMBIENT_TEMPERATURE, temperature - 40);
                heatBuffer = 0;
            }
        }

        // setEnabled already marks a change for the enabled flag; this covers the other three
        // values.
        if (energy != previousEnergy || temperature != previousTemperature || heatBuffer != previousHeatBuffer) {
            setChanged();
        }
    }

    /**
     * No heat while disabled, unformed, at zero capacity or when empty. Active batteries are the
     * battery count scaled by fill in tenths and rounded up. Example: 8 batteries at 45 percent
     * fill give 4 tenths, and 32/10 rounds up to 4. Any I/O expanders add half their count, at
     * least 1. The summed units are sped up by temperature, then scaled by electric and then
     * thermal stabilizers.
     */
    private int heatGenerationPerTick(BatteryMultiblockValidator.ScanResult scan) {
        if (!enabled
                || !scan.formed()
                || scan.capacity() <= 0L
                || energy <= 0L
        ) {
            return 0;
        }

        long stored = energy;
        long capacity = scan.capacity();
        int activeTenths = filledTenths(stored, capacity);
        int activeBatteries = saturatedIntDivideRoundUp(
                multiplySaturated(scan.batteryCount(), activeTenths),
                10L
        );
        int ioLoad = scan.ioExpanderCount() > 0 && stored > 0L
                ? Math.max(1, scan.ioExpanderCount() / 2)
                : 0;
        int activeUnits = activeBatteries + ioLoad;

        int storageHeat = acceleratedByTemperature(nonlinearSum(activeUnits));
        storageHeat = clampLongToInt(applyStabilizerPercent(
                storageHeat,
                scan.electricStabilizerCount(),
                BatteryStabilizerKind.ELECTRIC.heatModifierPercentPerBlock()
        ));
        storageHeat = clampLongToInt(applyStabilizerPercent(
                storageHeat,
                scan.thermalStabilizerCount(),
                BatteryStabilizerKind.THERMAL.heatModifierPercentPerBlock()
        ));

        return storageHeat;
    }

    /**
     * Unlike heat, leakage also runs while the controller is disabled. The coefficient is the
     * nonlinear sum of active batteries. Example: 2,000,000,000 energy with 10 full batteries
     * gives a coefficient of 10 and a leak of 20 per tick. Any stored energy leaks at least 1
     * before stabilizers, and the result never exceeds the energy stored.
     */
    private long leakagePerTick(BatteryMultiblockValidator.ScanResult scan) {
        if (!scan.formed() || scan.capacity() <= 0L || scan.batteryCount() <= 0 || energy <= 0L) {
            return 0L;
        }

        int activeTenths = filledTenths(energy, scan.capacity());
        int activeBatteries = saturatedIntDivideRoundUp(
                multiplySaturated(scan.batteryCount(), activeTenths),
                10L
        );
        int leakageCoefficient = nonlinearSum(activeBatteries);
        if (leakageCoefficient <= 0) {
            return 0L;
        }

        long leakage = multiplyDivideSaturated(energy, leakageCoefficient, STORAGE_LEAKAGE_DENOMINATOR);
        if (leakage <= 0L) {
            leakage = 1L;
        }
        leakage = applyStabilizerPercent(
                leakage,
                scan.electricStabilizerCount(),
                BatteryStabilizerKind.ELECTRIC.leakageModifierPercentPerBlock()
        );
        leakage = applyStabilizerPercent(
                leakage,
                scan.thermalStabilizerCount(),
                BatteryStabilizerKind.THERMAL.leakageModifierPercentPerBlock()
        );
        return Math.min(energy, leakage);
    }

    /**
     * Adds fan and coolant cooling. The floor is ambient when fans run; otherwise it is the
     * current temperature. It is then lowered to the coldest coolant used. With no fans, coolant
     * can cool only down to its own temperature.
     */
    private CoolingResult coolingPerTick(
            BatteryMultiblockValidator.ScanResult scan,
            boolean consumeCoolant
    ) {
        if (!scan.formed()) {
            return new CoolingResult(0, temperature);
        }

        int cooling = fanCoolingPerTick(scan);
        int floor = cooling > 0 ? AMBIENT_TEMPERATURE : temperature;

        CoolingResult coolantCooling = coolantCoolingPerTick(scan, consumeCoolant);
        cooling = saturatedIntAdd(cooling, coolantCooling.cooling());
        floor = Math.min(floor, coolantCooling.floorTemperature());
        return new CoolingResult(cooling, floor);
    }

    /**
     * Example: three fans give 8 + 6 + 4 = 18, since 6 * 3 / 4 is 4 in integer division.
     */
    private int fanCoolingPerTick(BatteryMultiblockValidator.ScanResult scan) {
        int cooling = 0;
        int fanCooling = COOLING_FIRST_FAN;
        for (int index = 0; index < scan.coolingFanCount(); index++) {
            cooling += Math.max(1, fanCooling);
            fanCooling = Math.max(1, fanCooling * 3 / 4);
        }
        return cooling;
    }

    /**
     * Each port adds at most one coolant use per call. The floor starts at the current temperature
     * and falls to the lowest coolant temperature used.
     */
    private CoolingResult coolantCoolingPerTick(
            BatteryMultiblockValidator.ScanResult scan,
            boolean consumeCoolant
    ) {
        if (level == null || temperature <= Integer.MIN_VALUE) {
            return new CoolingResult(0, temperature);
        }

        int cooling = 0;
        int floor = temperature;
        for (BatteryMultiblockValidator.CoolantPort port : scan.coolantPorts()) {
            CoolantUse use = tryConsumeCoolant(port, consumeCoolant);
            if (use == null) {
                continue;
            }
            cooling = saturatedIntAdd(cooling, use.cooling());
            floor = Math.min(floor, use.floorTemperature());
        }
        return new CoolingResult(cooling, floor);
    }

    /**
     * Tries the port's own stored coolant first. A fluid port then falls back to the block on its
     * outward side, queried through the fluid capability from the face that touches the port. The
     * first tank holding a known coolant colder than the current temperature that can yield the
     * full unit is used. When not consuming, the simulated drain stands in for the real one.
     */
    private @Nullable CoolantUse tryConsumeCoolant(
            BatteryMultiblockValidator.CoolantPort port,
            boolean consumeCoolant
    ) {
        if (level == null) {
            return null;
        }

        CoolantUse storedCoolant = tryConsumeStoredPortCoolant(port, consumeCoolant);
        if (storedCoolant != null) {
            return storedCoolant;
        }
        if (port.kind() != CoolantPortKind.FLUID) {
            return null;
        }

        BlockPos tankPos = port.pos().relative(port.outward());
        // Skips tanks in unloaded chunks, so the check never loads them.
        if (!level.isLoaded(tankPos)) {
            return null;
        }

        IFluidHandler handler = level.getCapability(
                Capabilities.FluidHandler.BLOCK,
                tankPos,
                port.outward().getOpposite()
        );
        if (handler == null) {
            return null;
        }

        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack tankFluid = handler.getFluidInTank(tank);
            if (tankFluid.isEmpty()) {
                continue;
            }

            CoolantDefinition definition = CoolantDefinitions.get(tankFluid.getFluid()).orElse(null);
            if (definition == null || temperature <= definition.temperature()) {
                continue;
            }

            // Requests exactly one coolant unit of the fluid found in the tank.
            FluidStack request = tankFluid.copyWithAmount(definition.amount());
            FluidStack simulated = handler.drain(request, IFluidHandler.FluidAction.SIMULATE);
            if (simulated.isEmpty()
                    || simulated.getAmount() < definition.amount()
                    || !simulated.is(request.getFluid())
            ) {
                continue;
            }

            FluidStack actual = consumeCoolant
                    ? handler.drain(request, IFluidHandler.FluidAction.EXECUTE)
                    : simulated;
            if (actual.isEmpty()
                    || actual.getAmount() < definition.amount()
                    || !actual.is(request.getFluid())
            ) {
                continue;
            }

            int cooling = definition.coolingFor(temperature);
            if (cooling <= 0) {
                return null;
            }
            return new CoolantUse(cooling, definition.temperature());
        }
        return null;
    }

    /**
     * Works only when the port position holds a coolant port block entity. Chemical ports use only
     * their stored chemical, and fluid ports their stored fluid; any other kind gives null.
     */
    private @Nullable CoolantUse tryConsumeStoredPortCoolant(
            BatteryMultiblockValidator.CoolantPort port,
            boolean consumeCoolant
    ) {
        if (level == null || !(level.getBlockEntity(port.pos()) instanceof BatteryCoolantPortBlockEntity coolantPort)) {
            return null;
        }

        if (port.kind() == CoolantPortKind.CHEMICAL) {
            return tryConsumeStoredChemicalCoolant(coolantPort, consumeCoolant);
        }
        if (port.kind() != CoolantPortKind.FLUID) {
            return null;
        }
        return tryConsumeStoredFluidCoolant(coolantPort, consumeCoolant);
    }

    /**
     * Used only when the stored fluid is a known coolant colder than the current temperature.
     * consumeCoolant is passed to the port's drain call.
     */
    private @Nullable CoolantUse tryConsumeStoredFluidCoolant(
            BatteryCoolantPortBlockEntity coolantPort,
            boolean consumeCoolant
    ) {
        FluidStack storedFluid = coolantPort.storedFluid();
        if (storedFluid.isEmpty()) {
            return null;
        }

        CoolantDefinition definition = CoolantDefinitions.get(storedFluid.getFluid()).orElse(null);
        if (definition == null || temperature <= definition.temperature()) {
            return null;
        }
        if (!coolantPort.drainCoolant(storedFluid.getFluid(), definition.amount(), consumeCoolant)) {
            return null;
        }

        int cooling = definition.coolingFor(temperature);
        return cooling > 0 ? new CoolantUse(cooling, definition.temperature()) : null;
    }

    /**
     * A drain that returns less than one full unit gives no cooling.
     */
    private @Nullable CoolantUse tryConsumeStoredChemicalCoolant(
            BatteryCoolantPortBlockEntity coolantPort,
            boolean consumeCoolant
    ) {
        ResourceLocation chemicalId = coolantPort.storedChemicalId();
        if (chemicalId == null) {
            return null;
        }

        CoolantDefinition definition = coolantPort.storedChemicalDefinition().orElse(null);
        if (definition == null || temperature <= definition.temperature()) {
            return null;
        }

        long drained = coolantPort.drainChemical(chemicalId, definition.amount(), consumeCoolant);
        if (drained < definition.amount()) {
            return null;
        }

        int cooling = definition.coolingFor(temperature);
        return cooling > 0 ? new CoolantUse(cooling, definition.temperature()) : null;
    }

    /**
     * Each unit adds 1 plus its index divided by 10, so units 1 to 10 add 1 each and units 11 to
     * 20 add 2. Example: 25 units give 10 + 20 + 15 = 45.
     */
    private static int nonlinearSum(int units) {
        int heat = 0;
        for (int index = 0; index < units; index++) {
            heat += 1 + index / 10;
        }
        return heat;
    }

    /**
     * Adds 2 percent per degree above ambient, rounded up. Example: base 4 at 50 degrees gives 4 *
     * 150 / 100 = 6.
     */
    private int acceleratedByTemperature(int baseHeat) {
        if (baseHeat <= 0) {
            return 0;
        }
        int temperatureBonus = Math.max(0, temperature - AMBIENT_TEMPERATURE) * 2;
        return saturatedIntDivideRoundUp(
                multiplySaturated(baseHeat, 100L + temperatureBonus),
                100
        );
    }

    /**
     * A full or overfull store gives 10. Any positive amount below capacity gives at least 1.
     * Example: 5 of 100 computes 50/100 = 0, which is raised to 1; 99 of 100 gives 9.
     */
    private static int filledTenths(long stored, long capacity) {
        if (stored >= capacity) {
            return 10;
        }
        if (stored <= 0L || capacity <= 0L) {
            return 0;
        }
        return (int) Math.max(1L, Math.min(10L, multiplySaturated(stored, 10L) / capacity));
    }

    /**
     * Ceiling division written as 1 + (value - 1) / divisor. Example: 32 and 10 give 4. A value of
     * zero or less gives 0, and results above Integer.MAX_VALUE are capped there.
     */
    private static int saturatedIntDivideRoundUp(long value, long divisor) {
        if (value <= 0L) {
            return 0;
        }
        long result = 1L + (value - 1L) / divisor;
        return result > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) result;
    }

    /**
     * An operand of zero or less gives 0, not the signed product. Products that overflow saturate.
     */
    private static long multiplySaturated(long first, long second) {
        if (first <= 0L || second <= 0L) {
            return 0L;
        }
        return first > Long.MAX_VALUE / second ? Long.MAX_VALUE : first * second;
    }

    /**
     * Splits first into quotient and remainder by the divisor, so first * second / divisor becomes
     * q * second + r * second / divisor without overflow. Example: 2,500,000,000 * 10 /
     * 1,000,000,000 gives 2 * 10 + 5,000,000,000 / 1,000,000,000 = 25.
     */
    private static long multiplyDivideSaturated(long first, long second, long divisor) {
        if (first <= 0L || second <= 0L || divisor <= 0L) {
            return 0L;
        }
        long quotient = first / divisor;
        long remainder = first % divisor;
        long quotientProduct = multiplySaturated(quotient, second);
        long remainderProduct = multiplySaturated(remainder, second) / divisor;
        return saturatedAdd(quotientProduct, remainderProduct);
    }

    /**
     * A positive per-block percent adds count times the percent, so 2 blocks at 15 give 130
     * percent. A negative one takes away count times its size, capped at 90 percent: 3 blocks at
     * -20 turn 100 into 40, and 5 blocks turn it into 10. A positive input never comes out below
     * 1.
     */
    private static long applyStabilizerPercent(long value, int count, int percentPerBlock) {
        if (value <= 0L || count <= 0 || percentPerBlock == 0) {
            return value;
        }

        long adjusted;
        if (percentPerBlock > 0) {
            long percent = saturatedAdd(100L, multiplySaturated(count, percentPerBlock));
            adjusted = multiplyDivideSaturated(value, percent, 100L);
        } else {
            long reduction = Math.min(
                    STABILIZER_REDUCTION_CAP_PERCENT,
                    multiplySaturated(count, -percentPerBlock)
            );
            adjusted = multiplyDivideSaturated(value, 100L - reduction, 100L);
        }
        return adjusted <= 0L ? 1L : adjusted;
    }

    /**
     * Negative values become 0, and values above Integer.MAX_VALUE become Integer.MAX_VALUE.
     */
    private static int clampLongToInt(long value) {
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0L, value);
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * A second operand of zero or less is ignored, so a negative amount never lowers the total.
     */
    private static int saturatedIntAdd(int first, int second) {
        if (second <= 0) {
            return first;
        }
        return first > Integer.MAX_VALUE - second ? Integer.MAX_VALUE : first + second;
    }

    /**
     * Needs a non-empty battery list, which the caller checks. The battery block is removed first,
     * then a power-3 explosion with no source entity goes off at its center.
     */
    private void explodeRandomBattery(ServerLevel level, BatteryMultiblockValidator.ScanResult scan) {
        BlockPos target = scan.batteryPositions().get(level.random.nextInt(scan.batteryPositions().size()));
        level.removeBlock(target, false);
        level.explode(
                null,
                target.getX() + 0.5D,
                target.getY() + 0.5D,
                target.getZ() + 0.5D,
                3.0F,
                Level.ExplosionInteraction.BLOCK
        );
    }

    /**
     * Needs a non-empty fuse list, which the caller checks. The chosen fuse is destroyed without
     * drops.
     */
    private void tripFuse(ServerLevel level, BatteryMultiblockValidator.ScanResult scan) {
        BlockPos target = scan.fusePositions().get(level.random.nextInt(scan.fusePositions().size()));
        level.destroyBlock(target, false);
    }

    /**
     * Cooling per tick and the lowest temperature that this cooling may bring the controller down
     * to.
     */
    private record CoolingResult(int cooling, int floorTemperature) {
    }

    /**
     * Cooling from one coolant unit and that coolant's temperature, which becomes a candidate
     * floor.
     */
    private record CoolantUse(int cooling, int floorTemperature) {
    }
}
