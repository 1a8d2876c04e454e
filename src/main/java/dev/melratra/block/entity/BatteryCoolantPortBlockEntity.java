/*
 * Stores coolant for a battery port as either one fluid stack or one chemical amount, each capped
 * at 4,000. The constructor picks the entity type from the block state, and acceptsFluid and
 * acceptsChemical then gate the stored-value accessors and the fill paths by port kind. Fluid
 * arrives through the inner CoolantTank handler, chemicals through fillChemical, and other code
 * removes coolant with drainCoolant or drainChemical. The two stores stay exclusive: chemicals are
 * refused while fluid is present, fluid while a chemical is stored, and loading skips the chemical
 * when fluid was loaded.
 */
package dev.melratra.block.entity;

import dev.melratra.battery.CoolantDefinition;
import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.registry.ModContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class BatteryCoolantPortBlockEntity extends BlockEntity {
  private static final String FLUID_TAG = "Fluid";
  private static final String AMOUNT_TAG = "Amount";
  private static final String CHEMICAL_TAG = "Chemical";
  private static final String CHEMICAL_AMOUNT_TAG = "ChemicalAmount";
  private static final int CAPACITY = 4_000;
  private static final long CHEMICAL_CAPACITY = 4_000L;

  private final IFluidHandler fluidHandler = new CoolantTank();

  /**
   * Never null; FluidStack.EMPTY marks an empty tank, and a non-empty stack is mutated in place by
   * grow and shrink.
   */
  private FluidStack fluid = FluidStack.EMPTY;
  private ResourceLocation chemicalId;
  private long chemicalAmount;

  public BatteryCoolantPortBlockEntity(final BlockPos pos, final BlockState state) {
    // Any state that is not the chemical port block, including the fluid port, gets the fluid port
    // entity type.
    super(state.is(ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get())
            ? ModContent.BATTERY_CHEMICAL_COOLANT_PORT_BLOCK_ENTITY.get()
            : ModContent.BATTERY_FLUID_COOLANT_PORT_BLOCK_ENTITY.get(), pos, state);
  }

  public IFluidHandler getFluidHandler() {
    return this.fluidHandler;
  }

  public boolean acceptsFluid() {
    return this.getBlockState().is(ModContent.BATTERY_FLUID_COOLANT_PORT.get());
  }

  public boolean acceptsChemical() {
    return this.getBlockState().is(ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get());
  }

  public FluidStack storedFluid() {
    // Returns a copy so callers cannot change the stored stack; a chemical port always reports
    // empty.
    return this.acceptsFluid() ? this.fluid.copy() : FluidStack.EMPTY;
  }

  public ResourceLocation storedChemicalId() {
    return this.acceptsChemical() && this.hasStoredChemical() ? this.chemicalId : null;
  }

  public long storedChemicalAmount() {
    return this.acceptsChemical() && this.hasStoredChemical() ? this.chemicalAmount : 0L;
  }

  public long chemicalCapacity() {
    return CHEMICAL_CAPACITY;
  }

  /**
   * A stored chemical needs both an id and a positive amount; an id with zero amount counts as
   * empty.
   */
  public boolean hasStoredChemical() {
    return this.chemicalId != null && this.chemicalAmount > 0L;
  }

  public Optional<CoolantDefinition> storedChemicalDefinition() {
    return this.acceptsChemical() && this.hasStoredChemical()
        ? CoolantDefinitions.getChemical(this.chemicalId)
        : Optional.empty();
  }

  /**
   * A chemical is accepted only on a chemical port holding no fluid, when it matches any chemical
   * already stored, and when CoolantDefinitions knows it.
   */
  public boolean canAcceptChemical(final ResourceLocation chemicalId) {
    return chemicalId != null
        && this.acceptsChemical()
        && this.fluid.isEmpty()
        && (!this.hasStoredChemical() || this.chemicalId.equals(chemicalId))
        && CoolantDefinitions.getChemical(chemicalId).isPresent();
  }

  /**
   * With execute false this only reports what would fit; e.g. 3,500 stored and 1,000 offered gives
   * space 500, so 500 is returned and, on execute, the store becomes 4,000.
   */
  public long fillChemical(final ResourceLocation chemicalId, final long amount, final boolean execute) {
    if (amount <= 0L || !this.canAcceptChemical(chemicalId)) {
      return 0L;
    }

    final var space = CHEMICAL_CAPACITY - this.storedChemicalAmount();
    final var filled = Math.min(space, amount);
    if (filled <= 0L) {
      return 0L;
    }

    if (execute) {
      this.chemicalId = chemicalId;
      this.chemicalAmount = Math.addExact(this.storedChemicalAmount(), filled);
      this.setChanged();
    }
    return filled;
  }

  public long drainChemical(final ResourceLocation chemicalId, final long amount, final boolean execute) {
    // All or nothing: a request larger than what is stored returns 0 rather than a partial amount,
    // so drained below always equals amount; e.g. 300 stored and 500 requested gives 0.
    if (amount <= 0L
        || !this.hasStoredChemical()
        || !this.chemicalId.equals(chemicalId)
        || this.chemicalAmount < amount) {
      return 0L;
    }

    final var drained = Math.min(amount, this.chemicalAmount);
    if (execute) {
      this.chemicalAmount -= drained;
      // Clearing the id once empty lets a different chemical be filled next.
      if (this.chemicalAmount <= 0L) {
        this.chemicalId = null;
        this.chemicalAmount = 0L;
      }
      this.setChanged();
    }
    return drained;
  }

  /**
   * Same all-or-nothing rule as drainChemical, for fluid: true only when the port holds the given
   * fluid in at least the requested amount.
   */
  public boolean drainCoolant(final Fluid fluid, final int amount, final boolean execute) {
    if (!this.acceptsFluid()
        || amount <= 0
        || this.fluid.isEmpty()
        || !this.fluid.is(fluid)
        || this.fluid.getAmount() < amount) {
      return false;
    }

    if (execute) {
      this.fluid.shrink(amount);
      if (this.fluid.getAmount() <= 0) {
        this.fluid = FluidStack.EMPTY;
      }
      this.setChanged();
    }
    return true;
  }

  @Override
  protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    // Fields are reset first so missing or rejected tags load as an empty port rather than keeping
    // old contents.
    this.fluid = FluidStack.EMPTY;
    this.chemicalId = null;
    this.chemicalAmount = 0L;

    if (tag.contains(FLUID_TAG) && tag.contains(AMOUNT_TAG)) {
      final var id = ResourceLocation.tryParse(tag.getString(FLUID_TAG));
      if (id != null) {
        final var loadedFluid = BuiltInRegistries.FLUID.getOptional(id).orElse(Fluids.EMPTY);
        // Clamps the saved amount into 0..CAPACITY; e.g. 5,000 loads as 4,000, and -3 loads as 0,
        // which is then dropped.
        final var amount = Math.max(0, Math.min(CAPACITY, tag.getInt(AMOUNT_TAG)));
        if (loadedFluid != Fluids.EMPTY && amount > 0) {
          this.fluid = new FluidStack(loadedFluid, amount);
        }
      }
    }

    // Chemical data is read only when no fluid was loaded, so a tag holding both keeps just the
    // fluid.
    if (this.fluid.isEmpty() && tag.contains(CHEMICAL_TAG) && tag.contains(CHEMICAL_AMOUNT_TAG)) {
      final var id = ResourceLocation.tryParse(tag.getString(CHEMICAL_TAG));
      final var amount = Math.max(0L, Math.min(CHEMICAL_CAPACITY, tag.getLong(CHEMICAL_AMOUNT_TAG)));
      if (id != null && amount > 0L) {
        this.chemicalId = id;
        this.chemicalAmount = amount;
      }
    }
  }

  @Override
  protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    // Empty stores write no keys; loading relies on that absence to leave the store empty.
    if (!this.fluid.isEmpty()) {
      tag.putString(FLUID_TAG, BuiltInRegistries.FLUID.getKey(this.fluid.getFluid()).toString());
      tag.putInt(AMOUNT_TAG, this.fluid.getAmount());
    }
    if (this.hasStoredChemical()) {
      tag.putString(CHEMICAL_TAG, this.chemicalId.toString());
      tag.putLong(CHEMICAL_AMOUNT_TAG, this.chemicalAmount);
    }
  }

  /**
   * Single-tank IFluidHandler view of the outer fluid field; index 0 is the only real tank, and
   * other indices report empty and zero capacity.
   */
  private final class CoolantTank implements IFluidHandler {
    @Override
    public int getTanks() {
      return 1;
    }

    @Override
    public FluidStack getFluidInTank(final int tank) {
      return tank == 0 ? BatteryCoolantPortBlockEntity.this.fluid.copy() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(final int tank) {
      return tank == 0 ? CAPACITY : 0;
    }

    @Override
    public boolean isFluidValid(final int tank, final FluidStack stack) {
      // A fluid is valid only on a fluid port with no stored chemical and when CoolantDefinitions
      // has an entry for it.
      return tank == 0
          && BatteryCoolantPortBlockEntity.this.acceptsFluid()
          && !stack.isEmpty()
          && !BatteryCoolantPortBlockEntity.this.hasStoredChemical()
          && CoolantDefinitions.get(stack.getFluid()).isPresent();
    }

    @Override
    public int fill(final FluidStack resource, final FluidAction action) {
      if (resource.isEmpty() || !this.isFluidValid(0, resource)) {
        return 0;
      }

      final var stored = BatteryCoolantPortBlockEntity.this.fluid;
      if (!stored.isEmpty() && !stored.is(resource.getFluid())) {
        return 0;
      }

      // E.g. 3,000 of water stored and 2,000 offered: space is 1,000, so 1,000 is filled.
      final var space = CAPACITY - (stored.isEmpty() ? 0 : stored.getAmount());
      final var filled = Math.min(space, resource.getAmount());
      if (filled <= 0) {
        return 0;
      }

      if (action.execute()) {
        if (stored.isEmpty()) {
          BatteryCoolantPortBlockEntity.this.fluid = resource.copyWithAmount(filled);
        } else {
          stored.grow(filled);
        }
        BatteryCoolantPortBlockEntity.this.setChanged();
      }
      return filled;
    }

    @Override
    public FluidStack drain(final FluidStack resource, final FluidAction action) {
      final var stored = BatteryCoolantPortBlockEntity.this.fluid;
      // Draining by resource requires the stored fluid type, then delegates to the amount-based
      // drain, which caps at what is stored.
      if (resource.isEmpty() || stored.isEmpty() || !stored.is(resource.getFluid())) {
        return FluidStack.EMPTY;
      }
      return this.drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(final int maxDrain, final FluidAction action) {
      final var stored = BatteryCoolantPortBlockEntity.this.fluid;
      if (maxDrain <= 0 || stored.isEmpty()) {
        return FluidStack.EMPTY;
      }

      final var drained = Math.min(maxDrain, stored.getAmount());
      // The result is built before shrinking, so it carries the drained amount even when execute
      // empties the tank.
      final var result = stored.copyWithAmount(drained);
      if (action.execute()) {
        stored.shrink(drained);
        if (stored.getAmount() <= 0) {
          BatteryCoolantPortBlockEntity.this.fluid = FluidStack.EMPTY;
        }
        BatteryCoolantPortBlockEntity.this.setChanged();
      }
      return result;
    }
  }
}
