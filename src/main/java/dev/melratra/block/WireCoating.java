/*
 * Marks whether a wire is insulated; COATED adds width and blocks electrocution.
 */
package dev.melratra.block;

public enum WireCoating {
  BARE,
  COATED;

  public boolean isCoated() {
    return this == COATED;
  }
}
