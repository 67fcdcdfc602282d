package com.melsanex.platform.ui.econcalendar;

import javafx.util.StringConverter;

/** Shows a unit's label; converting text back to a unit is not supported. */
class UnitConverter extends StringConverter<AlertEngine.Unit> {

  /**
   * ctx is not used; the converter keeps no state.
   */
  UnitConverter(EconTableModel ctx) {
  }

  @Override
  public String toString(AlertEngine.Unit unit) {
    return unit == null ? "" : unit.label(2);
  }

  @Override
  public AlertEngine.Unit fromString(String string) {
    // Text cannot be turned back into a unit, so this always gives null.
    return null;
  }
}
