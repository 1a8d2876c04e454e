// Stand-in for EMI's EmiPlugin: a mod's hook into EMI's registration.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
