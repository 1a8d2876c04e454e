/*
 * Defines two stabilizer kinds, each with an id and per-block percentage modifiers for leakage and
 * heat. Electric lowers leakage by 10 and raises heat by 10, and thermal does the reverse; the
 * validator counts each kind separately.
 */
package dev.melratra.battery;

public enum BatteryStabilizerKind {
    ELECTRIC("electric", -10, 10),
    THERMAL("thermal", 10, -10);

    private final String id;
    private final int leakageModifierPercentPerBlock;
    private final int heatModifierPercentPerBlock;

    BatteryStabilizerKind(String id, int leakageModifierPercentPerBlock, int heatModifierPercentPerBlock) {
        this.id = id;
        this.leakageModifierPercentPerBlock = leakageModifierPercentPerBlock;
        this.heatModifierPercentPerBlock = heatModifierPercentPerBlock;
    }

    public String id() {
        return id;
    }

    public int leakageModifierPercentPerBlock() {
        return leakageModifierPercentPerBlock;
    }

    public int heatModifierPercentPerBlock() {
        return heatModifierPercentPerBlock;
    }
}
