package dev.melratra.block;

import java.util.Locale;

/**
 * How a wire side trades power with its neighbour: INPUT only takes power from it, OUTPUT only
 * gives power to it, AUTO does both.
 */
public enum WirePortMode {
  AUTO,
  INPUT,
  OUTPUT;

  /**
   * For example "message.melratra.port_mode.input".
   */
  public String translationKey() {
    return "message.melratra.port_mode." + this.name().toLowerCase(Locale.ROOT);
  }
}
