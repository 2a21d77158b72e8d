package com.bosch.de.tt.shared;

/**
 * The brands that apps are chosen by; any other brand value is DEFAULT.
 */
public enum Brand {
  BUDERUS("buderus"),
  NEFIT("nefit"),
  DEFAULT("default");

  private final String value;

  Brand(String value) {
    this.value = value;
  }

  public static Brand fromValue(String value) {
    for (Brand brand : values()) {
      if (brand.value.equalsIgnoreCase(value)) {
        return brand;
      }
    }
    return DEFAULT;
  }
}
