package figures2;

import app.analysis.LineStyle;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Settings;

import java.awt.Color;
import java.awt.Font;

/** The settings every figure has. */
class Figure2Definition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    // A blank id reads as null; numeric ids become Integer, as in readXml.
    map("id", "id", null, (f, p) -> {
      String str = f.str("id");
      if (Util.isBlank(str)) return null;
      if (Util.isInteger(str)) return Integer.valueOf(str);
      return str;
    });
    map("fillColor", (Color)null);
    map("fill", false);
    map("outline", true);
    // New figures get a line of width 1.
    map("line", new LineStyle(1f));
    map("font", (Font)null);
    map("textColor", (Color)null);
    map("underlay", false);
    map("locked", false);
    map("hidden", false);
  }
}
