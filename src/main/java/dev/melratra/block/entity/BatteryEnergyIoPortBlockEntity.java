/*
 * Port block entity that links outside power networks to a formed battery. Each call looks up the
 * formed controller through BatteryMultiblockValidator.findFormedController from this port's
 * position; received power is checked against the scan's maximum voltage and the controller's I/O
 * amp limit before going to receiveFromPort, and extraction goes to extractToPort. Exceeding
 * either limit on a real transfer destroys the port block on the server. With no level or no
 * formed controller, the queries report zero, false or a default voltage.
 */
package dev.melratra.block.entity;

import dev.melratra.battery.BatteryMultiblockValidator;
import dev.melratra.energy.ConfiguredPowerSource;
import dev.melratra.energy.CurrentLimitedPowerSink;
import dev.melratra.energy.InternalPowerEndpoint;
import dev.melratra.energy.VoltageAwarePowerSink;
import dev.melratra.energy.VoltageLimitedPowerSink;
import dev.melratra.energy.VoltageTiers;
import dev.melratra.energy.WireEnergyTransfer;
import dev.melratra.registry.ModContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BatteryEnergyIoPortBlockEntity extends BlockEntity implements
    InternalPowerEndpoint,
    VoltageAwarePowerSink,
    ConfiguredPowerSource,
    CurrentLimitedPowerSink,
    VoltageLimitedPowerSink {
  public BatteryEnergyIoPortBlockEntity(final BlockPos pos, final BlockState state) {
    super(ModContent.BATTERY_ENERGY_IO_PORT_BLOCK_ENTITY.get(), pos, state);
  }

  @Override
  public long receiveInternalPower(final Direction side, final long amount, final boolean simulate) {
    // Callers that give no voltage are treated as sending at the tier-0 voltage.
    return this.receiveInternalPower(side, amount, VoltageTiers.voltage(0), simulate);
  }

  @Override
  public long receiveInternalPower(
      final Direction side,
      final long amount,
      final long voltage,
      final boolean simulate
  ) {
    if (amount <= 0 || this.level == null) {
      return 0;
    }

    final Optional<BatteryMultiblockValidator.ControllerMatch> match =
        BatteryMultiblockValidator.findFormedController(this.level, this.worldPosition);
    if (match.isEmpty()) {
      return 0;
    }

    // A formed battery with no capacity or no voltage rating takes nothing.
    final var scan = match.get().scan();
    if (scan.capacity() <= 0 || scan.maxVoltage() <= 0) {
      return 0;
    }
    // Overvoltage is checked before current, and a simulation only refuses without breaking the
    // port.
    if (voltage > scan.maxVoltage()) {
      if (!simulate) {
        this.destroyPort();
      }
      return 0;
    }
    // Voltage is clamped to at least 1 so the conversion never gets a voltage below 1.
    final var incomingMicroAmps = WireEnergyTransfer.toMicroAmps(amount, Math.max(1L, voltage));
    final var maximumMicroAmps = this.maximumInputMicroAmps(side, voltage);
    // Overcurrent is only enforced on real transfers; a simulation still reports what the controller would take.
    if (incomingMicroAmps > maximumMicroAmps && !simulate) {
      this.failFromInputOvercurrent(side, voltage, incomingMicroAmps);
      return 0;
    }

    // The controller's block entity is fetched at the matched position; anything other than a
    // BatteryControllerBlockEntity there takes no power.
    if (!(this.level.getBlockEntity(match.get().pos()) instanceof BatteryControllerBlockEntity controller)) {
      return 0;
    }
    return controller.receiveFromPort(amount, voltage, simulate);
  }

  @Override
  public long extractInternalPower(final Direction side, final long amount, final boolean simulate) {
    if (amount <= 0 || this.level == null) {
      return 0;
    }

    if (!(this.findControllerEntity() instanceof BatteryControllerBlockEntity controller)) {
      return 0;
    }
    return controller.extractToPort(amount, simulate);
  }

  @Override
  public boolean canReceiveInternalPower(final Direction side) {
    // Receiving requires a formed battery with positive capacity and maximum voltage, the same
    // rule receiveInternalPower applies.
    return this.findScan().map(scan -> scan.formed() && scan.capacity() > 0 && scan.maxVoltage() > 0).orElse(false);
  }

  @Override
  public boolean canExtractInternalPower(final Direction side) {
    // Extraction is offered only while the controller reports output power above zero.
    final var controller = this.findControllerEntity();
    return controller instanceof BatteryControllerBlockEntity batteryController
        && batteryController.availableOutputPower() > 0;
  }

  @Override
  public long getOutputVoltage() {
    // Falls back to the tier-0 voltage when no formed battery reports a positive maximum.
    return this.findScan()
        .map(BatteryMultiblockValidator.ScanResult::maxVoltage)
        .filter(voltage -> voltage > 0)
        .orElse(VoltageTiers.voltage(0));
  }

  @Override
  public long getOutputAmps() {
    final var controller = this.findControllerEntity();
    return controller instanceof BatteryControllerBlockEntity batteryController ? batteryController.maxIoAmps() : 0;
  }

  @Override
  public long getAvailableOutputPower() {
    final var controller = this.findControllerEntity();
    return controller instanceof BatteryControllerBlockEntity batteryController
        ? batteryController.availableOutputPower()
        : 0;
  }

  @Override
  public boolean canOutputToGrid(final Direction side) {
    return this.canExtractInternalPower(side);
  }

  @Override
  public long maximumInputMicroAmps(final Direction side, final long voltage) {
    final var controller = this.findControllerEntity();
    if (!(controller instanceof BatteryControllerBlockEntity batteryController)
        || !this.canReceiveInternalPower(side)) {
      return 0;
    }
    final var amps = batteryController.maxIoAmps();
    // Amps become microamps with a saturating multiply; e.g. 4 amps gives 4,000,000, and anything
    // above Long.MAX_VALUE / 1,000,000 caps at Long.MAX_VALUE.
    return amps > Long.MAX_VALUE / 1_000_000L ? Long.MAX_VALUE : amps * 1_000_000L;
  }

  @Override
  public void failFromInputOvercurrent(final Direction side, final long voltage, final long incomingMicroAmps) {
    this.destroyPort();
  }

  @Override
  public long maximumInputVoltage(final Direction side) {
    // Unlike getOutputVoltage, this reports 0 when no formed battery is found.
    return this.findScan()
        .map(BatteryMultiblockValidator.ScanResult::maxVoltage)
        .filter(voltage -> voltage > 0)
        .orElse(0L);
  }

  @Override
  public void failFromInputOvervoltage(final Direction side, final long voltage) {
    this.destroyPort();
  }

  private void destroyPort() {
    // Only a server level breaks the block, and destroyBlock with false drops no item.
    if (this.level instanceof ServerLevel) {
      this.level.destroyBlock(this.worldPosition, false);
    }
  }

  private Optional<BatteryMultiblockValidator.ScanResult> findScan() {
    if (this.level == null) {
      return Optional.empty();
    }
    return BatteryMultiblockValidator.findFormedController(this.level, this.worldPosition)
        .map(BatteryMultiblockValidator.ControllerMatch::scan);
  }

  /**
   * Runs a fresh controller search on every call, so results follow the battery's current formed
   * state; returns null without a level or a formed controller.
   */
  private BlockEntity findControllerEntity() {
    if (this.level == null) {
      return null;
    }
    final Optional<BatteryMultiblockValidator.ControllerMatch> match =
        BatteryMultiblockValidator.findFormedController(this.level, this.worldPosition);
    return match.map(controllerMatch -> this.level.getBlockEntity(controllerMatch.pos()))
        .orElse(null);
  }
}
