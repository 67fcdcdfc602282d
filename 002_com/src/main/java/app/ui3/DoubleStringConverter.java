/*
 * Converts between Double values and chart text, using whole numbers both ways: values pass
 * through Util.toLong before formatting, and parsing yields an int.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;

import javafx.util.StringConverter;

class DoubleStringConverter extends StringConverter<Object> {

  DoubleStringConverter(Refreshable owner) {
  }

  @Override
  public Object fromString(String string) {
    return parseDouble(string);
  }

  @Override
  public String toString(Object object) {
    // The object must be a Double; any other type throws ClassCastException.
    return formatDouble((Double) object);
  }

  public String formatDouble(Double val) {
    return ChartUtil.formatValue(Util.toLong(val));
  }

  public Double parseDouble(String string) {
    try {
      // Parsed results are always whole numbers. Any exception returns 0.0, so unreadable text
      // reads as zero.
      int value = ChartUtil.parseValue(string);
      return (double) value;
    } catch (Exception e) {
    }
    return 0.0;
  }
}
