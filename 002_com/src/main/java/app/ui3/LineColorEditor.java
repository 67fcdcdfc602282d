/*
 * A colour button for chart figures that reads and writes the "line" entry in each figure's style
 * settings, showing the colour of the first such figure and writing a chosen colour back.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

import app.chart.bars.ChartFigure;

import java.util.List;

import javafx.beans.property.ObjectProperty;

public class LineColorEditor extends ColorMenuButton {

  protected LineColorEditor(ObjectProperty<List<ChartFigure>> binding) {
    super(binding, Icon.LINE_COLOR);
  }

  @Override
  protected void onItemChanged(ChartFigure item) {
    var style = item.getStyle();
    var settings = style.getSettings();
    // Figures whose settings lack a "line" entry are left unchanged.
    if (!settings.has("line")) return;
    var line = (LineInfo) settings.get("line");
    line = line.withLineColor(UIUtil.toAwtColor(getColor2()));
    settings.set("line", line);
  }

  @Override
  protected void onValueChanged() {
    if (binding == null) return;
    // The flag is raised while the button is set from the figures, and it is cleared in finally
    // even if reading a figure throws.
    ignoreChanges = true;
    try {
      List<ChartFigure> figures = binding.getMarkers();
      if (!Util.isEmpty(figures)) {
        boolean disabled = true;
        var n = getColor2();
        // Only the first figure with a "line" entry decides the colour and enables the button. If
        // no figure has one, the button stays disabled.
        for (var f : figures) {
          var s = f.getStyle();
          var d = s.getSettings();
          if (!d.has("line")) continue;
          disabled = false;
          var o = d.get("line");
          if (o instanceof LineInfo) n = UIUtil.toFxColor(((LineInfo) o).getLineColor(f.getDefaults()));
          if (o instanceof SeriesInfo) n = UIUtil.toFxColor(((SeriesInfo) o).getColor(f.getDefaults()));
          break;
        }
        setDisable(disabled);
        setColor(n);
      } else
        setDisable(true);
    } finally {
      ignoreChanges = false;
    }
  }
}
