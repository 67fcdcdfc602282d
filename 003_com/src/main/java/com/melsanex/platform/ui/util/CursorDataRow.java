/*
 * Fixed name/value row for the cursor data table. For both formatting and property lookup, the
 * column key "name" yields the name and any other key, including "value", yields the value.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.databean.ObservableBean;

class CursorDataRow extends ObservableBean {
  private String name;
  private String value;

  public CursorDataRow(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String format(String column) {
    return switch (column) {
      case "name" -> name;
      default -> value;
    };
  }

  @Override
  public Object getProperty(String column) {
    return switch (column) {
      case "name" -> name;
      default -> value;
    };
  }
}
