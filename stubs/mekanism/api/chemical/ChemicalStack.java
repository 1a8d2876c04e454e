// Stand-in for Mekanism's ChemicalStack: an amount of one chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;

import net.minecraft.core.Holder;

public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(new Holder.Direct<>(MekanismAPI.EMPTY_CHEMICAL), 0);

    private final Holder<Chemical> chemical;
    /**
     * The amount is fixed in this stub, while Mekanism's stack changes its amount in place with
     * setAmount, grow and shrink.
     */
    private final long amount;

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public Chemical getChemical() {
        return chemical.value();
    }

    public long getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return amount <= 0 || getChemical() == MekanismAPI.EMPTY_CHEMICAL;
    }

    public ChemicalStack copy() {
        return copyWithAmount(amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        return new ChemicalStack(chemical, amount);
    }
}
