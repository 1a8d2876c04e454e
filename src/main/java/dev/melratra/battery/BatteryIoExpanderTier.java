/*
 * Lists five expander tiers, each with an id and the amps it adds, doubling from 1 at MK1 to 16 at
 * MK5. The validator sums these amps.
 */
package dev.melratra.battery;

public enum BatteryIoExpanderTier {
    MK1("mk1", 1L),
    MK2("mk2", 2L),
    MK3("mk3", 4L),
    MK4("mk4", 8L),
    MK5("mk5", 16L);

    private final String id;
    private final long addedAmps;

    BatteryIoExpanderTier(String id, long addedAmps) {
        this.id = id;
        this.addedAmps = addedAmps;
    }

    public String id() {
        return id;
    }

    public long addedAmps() {
        return addedAmps;
    }
}
