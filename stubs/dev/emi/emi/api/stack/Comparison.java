// Stand-in for EMI's Comparison: how a stack is compared with others (default: by key).
package dev.emi.emi.api.stack;

public final class Comparison {
    public static final Comparison DEFAULT_COMPARISON = new Comparison();

    private Comparison() {
    }
}
