// Stand-in for Mekanism's Action: whether a transfer really happens (only executed ones here).
package mekanism.api;

public enum Action {
    EXECUTE;

    public boolean execute() {
        return this == EXECUTE;
    }
}
