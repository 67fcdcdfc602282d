package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.ColorInfo;

import app.chart.bars.ChartFigure;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * Fill color button: reads and writes the "fill" color setting of the selected chart figures.
 */
public class ColorSelector extends ColorMenuButton {

  protected ColorSelector(ObjectProperty<List<ChartFigure>> binding) {
    super(binding, Icon.FILL_COLOR);
  }

  @Override
  protected void onItemChanged(ChartFigure item) {
    var settings = item.getStyle().getSettings();
    if (!settings.has("fill")) return;
    var fill = (ColorInfo) settings.get("fill");
    settings.set("fill", new ColorInfo(UIUtil.toAwtColor(getColor2()), fill == null || fill.isEnabled()));
  }

  @Override
  protected void onValueChanged() {
    if (binding == null) return;
    // Set while the button shows the figures' current color, so setColor does not write it back to
    // them.
    ignoreChanges = true;
    try {
      List<ChartFigure> figures = binding.getMarkers();
      if (!Util.isEmpty(figures)) {
        boolean disabled = true;
        var n = getColor2();
        // Takes its color from the first figure that has a "fill" setting; a fill with no color of
        // its own shows the figure's default fill. The button is disabled when no figure has one.
        for (var f : figures) {
          var d = f.getStyle().getSettings();
          if (!d.has("fill")) continue;
          disabled = false;
          var ci = (ColorInfo) d.get("fill");
          var c = ci == null || ci.getValue() == null ? f.getDefaults().getFillColor() : ci.getValue();
          if (c != null) n = UIUtil.toFxColor(c);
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
