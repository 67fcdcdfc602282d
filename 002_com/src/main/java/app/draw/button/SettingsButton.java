/*
 * A path button scaled to 0.65 in fixed 20 by 20 bounds. On release it opens the selected study's
 * quick settings at the click point, and it does nothing when no study is selected.
 */
package app.draw.button;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class SettingsButton extends IconButton {

  public SettingsButton(ChartGraph owner) {
    super(owner);
    setIconPath(UIUtil.settingsPath);
    iconScale = 0.65;
    iconOffsetY = -10;
    iconOffsetX = -10;
    bounds = createBounds(0, 0, 20, 20);
    this.clickAction = p -> {
      var swrap = owner.getSelectedStudy();
      if (swrap != null)
        swrap.openQuickSettings(p);
    };
  }
}
