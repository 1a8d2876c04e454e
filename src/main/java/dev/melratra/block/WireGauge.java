package dev.melratra.block;

/**
 * The wire sizes. The bare conductor's apothem (half its width) grows by 1/16 block a step: 1 mm
 * is 1/16, 2 mm is 1/8 (0.125), up to 5/16 at 16 mm. A coating adds 1/32 block around it.
 */
public enum WireGauge {
  MM_1(1),
  MM_2(2),
  MM_4(4),
  MM_8(8),
  MM_16(16);

  private static final float COATING_THICKNESS = 1.0F / 32.0F;

  private final int millimeters;

  WireGauge(final int millimeters) {
    this.millimeters = millimeters;
  }

  public int millimeters() {
    return this.millimeters;
  }

  /**
   * Rounds up to the next gauge, as WireDefinition does; anything above 16 mm is MM_16.
   */
  public static WireGauge byMillimeters(final int millimeters) {
    for (final WireGauge gauge : values()) {
      if (millimeters <= gauge.millimeters) {
        return gauge;
      }
    }
    return MM_16;
  }

  public float apothem() {
    return (this.ordinal() + 1) / 16.0F;
  }

  public float apothem(final WireCoating coating) {
    return coating.isCoated() ? this.apothem() + COATING_THICKNESS : this.apothem();
  }
}
