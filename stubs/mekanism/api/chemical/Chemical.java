// Stand-in for Mekanism's Chemical: a gas or other chemical, registered in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.api.chemical;

public class Chemical {
    public Chemical(int tint) {
    }
}
