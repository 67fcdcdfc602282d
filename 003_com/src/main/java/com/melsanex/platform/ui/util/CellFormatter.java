/*
 * Single-method callback that formats a JavaFX cell for a given value.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.control.Cell;

public interface CellFormatter {
  public void format(Cell cell, Object value);
}
