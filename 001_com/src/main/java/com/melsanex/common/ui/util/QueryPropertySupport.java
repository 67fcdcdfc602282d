/*
 * Stores named properties in insertion order and returns them by name, or null for unknown names.
 * Re-putting a name replaces its property but keeps its original position.
 */
package com.melsanex.common.ui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class QueryPropertySupport implements QueryProperty {
  public void putProperty(String name, Property v) {
    properties.put(name, v);
  }

  @Override
  public Property getProperty(String n) {
    return (Property)properties.get(n);
  }

  public List getProperties() {
    return new ArrayList(properties.values());
  }

  private Map properties = new LinkedHashMap();
}
