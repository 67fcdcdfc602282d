/*
 * Lets an object hand out one of its properties by name; by default it has none.
 */
package com.melsanex.common.ui.util;

import javafx.beans.property.Property;

public interface QueryProperty {
  default Property getProperty(String name) { return null; }
}
