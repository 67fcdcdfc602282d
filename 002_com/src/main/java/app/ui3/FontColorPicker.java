/*
 * A text-color menu button for chart figures. It writes the chosen color into each figure's "font"
 * setting and, when the bound selection changes, shows the color of the first selected figure that
 * has such a setting. Figures without a "font" setting are skipped, and the button is disabled
 * when none of the selected figures has one.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

import app.chart.bars.ChartFigure;
import settings.FontSetting;

/**
 * Text color button
 
 */
public class FontColorPicker extends ColorMenuButton
{ 
  protected FontColorPicker(ObjectProperty colorProperty)
  {
    super(colorProperty, Icon.TEXT_COLOR);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void onItemChanged(ChartFigure f)
  { 
    // Special handling for changing fonts
    SettingsBase settings = f.getStyle().getSettings();
    // Figures whose settings lack a "font" entry are left unchanged.
    if (!settings.has("font")) return;
    FontSetting fs = (FontSetting)settings.get("font");
    // Only the color is replaced; the family, size and style of the existing font setting carry
    // over through withColor.
    settings.set("font", fs.withColor(UIUtil.toAwtColor(getColor2())));
  }
  
  /** {@inheritDoc} */
  @Override
  protected void onValueChanged()
  {
    if (binding == null) return;
    // ignoreChanges stays true while the button is updated, and the finally block clears it again
    // even on the early return for an empty selection.
    ignoreChanges = true;

    try {
      List<ChartFigure> markers = binding.getMarkers();
      if (Util.isEmpty(markers)) {
        setDisable(true); // No markers selected
        return; 
      }

      boolean disable = true;
      // Special handling for changing fonts
      Color color = getColor2(); 

      // The first figure that has a font setting decides the shown color. If its text style is
      // null, the button's current color is kept.
      for(ChartFigure f : markers) {
        if (f.getStyle() == null) continue;
        SettingsBase settings = f.getStyle().getSettings();
        if (!settings.has("font")) continue;
        disable = false;
        TextStyle ts = settings.getTextStyle("font");
        if (ts != null) {
          color = UIUtil.toFxColor(ts.getColor(f.getDefaults()));
        }
        break;
      }
      setDisable(disable);
      setColor(color);
    }
    finally {
      ignoreChanges = false;
    }
  }  

  
}
