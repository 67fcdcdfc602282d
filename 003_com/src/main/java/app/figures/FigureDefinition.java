/*
 * FigureDefinition declares the keys, defaults and conversions of a Figure2's settings. The id
 * entry turns a blank string into null and an integer string into Integer. "fill" gets an extra
 * supplier that reads the platform's "fillArea" chart setting, and "line" defaults to a LineStyle
 * of width 1.
 */
package app.figures;

import chart.drawings.TextStyle2;

import app.analysis.LineStyle;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings;

import java.awt.Color;

class FigureDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    map("id", "id", null, (f, p) -> {
      String str = f.str("id");
      if (CommonUtil.isBlank(str)) return null;
      if (CommonUtil.isInteger(str)) return Integer.valueOf(str);
      return str;
    });
    map("fillColor", (Color) null);
    map("fill", (Boolean) null, () -> {
      return PlatformSettings.getCgSettings().is("fillArea");
    });
    map("outline", true);
    map("line", new LineStyle(1f));
    map("text", (TextStyle2) null);
    map("underlay", false);
    map("locked", false);
    map("hidden", false);
    map("hiddenTS", 0L);
  }
}
