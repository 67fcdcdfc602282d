/*
 * Declares the stored settings of ratio tools and their default values, starting from the
 * FigureModel definition and adding the keys that RatioBase reads and caches.
 */
package figures;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.databean.Settings.Definition;
import app.analysis.LineStyle;

import java.awt.Color;

class RatioDefinition extends Definition {
  @Override
  protected void doMapping() {
    // The inherited keys come first, copied from a new FigureModel's definition, and the ratio
    // keys are added on top.
    copyFrom(new FigureModel().getDefinition());
    map("showRatios", false);
    map("showExtRatios", false);
    map("retracement", false);
    map("circles", false);
    map("arcs", false);
    map("halfArcs", false);
    map("fan", false);
    map("fanExt", false);
    map("gannFan", false);
    map("extension", false);
    map("showExtended", true);
    map("gannRatio", false);
    map("showSrcLines", true);
    map("showRangeLines", true);
    map("fillRatios", false);
    map("altColors", false);
    map("showPrice", true);
    map("useDefaults", true);
    map("showLabels", true);
    map("extendRatioLeft", false);
    map("extendRatioRight", false);
    map("labelAlign", Align.RIGHT);
    map("labelColor", (Color) null);
    map("ratioLine", new LineStyle(1f));
    map("ratioOrigin", RatioOrigin.END);
    map("startOrigin", false);
    map("ratioLeft", 0d);
    map("ratioWidth", 125d);
    // The offsets use the same constants RatioBase resets them to, so a new figure and a reset
    // agree.
    map("startOffset", RatioBase.START_OFFSET_DEFAULT);
    map("endOffset", RatioBase.END_OFFSET_DEFAULT);
    map("labelOutline", OutlineStyle.ROUNDED);
    map("ratioFillAlpha", 25);

    // Links the older key names srcLines and rangeLines to the current ones.
    mapOldNames("showSrcLines", "srcLines");
    mapOldNames("showRangeLines", "rangeLines");
  }
}
