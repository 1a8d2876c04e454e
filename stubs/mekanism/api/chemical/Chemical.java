// Stand-in for Mekanism's Chemical: a gas or other chemical, registered in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.api.chemical;

public class Chemical {
    private final int tint;

    public Chemical(int tint) {
        this.tint = tint;
    }

    public int getTint() {
        return tint;
    }
}
