package com.melsanex.common.ui.util;

import javafx.beans.property.Property;

/**
 * An interface used to query properties.
 */
public interface QueryProperty {
  /**
   * Returns null by default, so implementers expose no properties unless they override this.
   */
  default Property getProperty(String name) { return null; }
}
