/*
 * Formats values as chart text through a long and parses chart text back into an Integer.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;

import javafx.util.StringConverter;

class LongStringConverter extends StringConverter<Object> {

  LongStringConverter(Refreshable owner) {
  }

  public String toString(Object object) {
    return ChartUtil.formatValue(Util.toLong(object));
  }

  public Integer parseInteger(String string) {
    try {
      return ChartUtil.parseValue(string);
    } catch (Exception e) {
    }
    // Any parsing exception yields 0, so unreadable text cannot be told apart from a real zero.
    return 0;
  }

  @Override
  public Object fromString(String string) {
    return parseInteger(string);
  }

}
