/*
 * Marks whether a coolant port takes fluid or chemical coolant.
 */
package dev.melratra.battery;

public enum CoolantPortKind {
    FLUID,
    CHEMICAL
}
