/*
 * Maps five battery tiers to voltage tier indexes 0 to 4, and looks up voltage and display name
 * from VoltageTiers on each call instead of storing them. The validator requires every battery in
 * one structure to share a tier.
 */
package dev.melratra.battery;

import dev.melratra.energy.VoltageTiers;

public enum BatteryTier {
    LV(0, "lv"),
    MV(1, "mv"),
    HV(2, "hv"),
    SHV(3, "shv"),
    CHV(4, "chv");

    private final int voltageTierIndex;
    private final String id;

    BatteryTier(int voltageTierIndex, String id) {
        this.voltageTierIndex = voltageTierIndex;
        this.id = id;
    }

    public int voltageTierIndex() {
        return voltageTierIndex;
    }

    public String id() {
        return id;
    }

    public long voltage() {
        return VoltageTiers.voltage(voltageTierIndex);
    }

    public String displayName() {
        return VoltageTiers.name(voltageTierIndex);
    }
}
