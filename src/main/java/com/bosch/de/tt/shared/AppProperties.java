/*
 * Loads a properties resource once, when the class is first used, and returns the package names of
 * the spare parts apps for two brands and a default.
 */
package com.bosch.de.tt.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The spare parts apps' package names, from the settings file app.properties beside this class.
 */
public final class AppProperties {
  private static final Properties properties = new Properties();

  static {
    // With no leading slash, the name resolves in this class's own package folder.
    try (InputStream in = AppProperties.class.getResourceAsStream("app.properties")) {
      properties.load(in);
    } catch (IOException e) {
      // A read failure aborts class initialization, so every later use of the class fails too.
      throw new IllegalStateException("app.properties can't be read", e);
    }
  }

  private AppProperties() {
  }

  public static String getFirstBrandPackageName() {
    // Properties returns null for a key the file lacks.
    return properties.getProperty("spareparts.package.buderus");
  }

  public static String getSecondBrandPackageName() {
    return properties.getProperty("spareparts.package.nefit");
  }

  public static String getDefaultPackageName() {
    return properties.getProperty("spareparts.package.default");
  }
}
