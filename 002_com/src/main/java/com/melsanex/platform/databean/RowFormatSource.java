/*
 * Supplies row formats and settings to tables. Every default returns null or true, so implementers
 * override only what they provide.
 */
package com.melsanex.platform.databean;

import javafx.scene.control.TableRow;
import javafx.scene.control.TreeTableRow;

/**
 * Row Format Source interface used for getting formats
 */
public interface RowFormatSource {
  default RowFormat getFormat(TableRow row) { return null; }
  default RowFormat getFormat(TreeTableRow row) { return null; }
  default Settings getSettings() { return null; }
  default boolean isStripe() { return true; };
}
