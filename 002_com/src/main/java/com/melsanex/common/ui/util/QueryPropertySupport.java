/*
 * Keeps named properties in insertion order; setting a name again replaces its entry but keeps its
 * place.
 */
package com.melsanex.common.ui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;

public class QueryPropertySupport implements QueryProperty {
  private Map properties = new LinkedHashMap();

  public void setProperty(String name, Property prop) {
    properties.put(name, prop);
  }

  @Override
  public Property getProperty(String name) {
    return (Property)properties.get(name);
  }

  /**
   * Returns a new list, so callers can change it without touching the map.
   */
  public List getProperties() {
    return new ArrayList(properties.values());
  }
}
