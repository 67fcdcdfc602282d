/*
 * Defines the vwap figure settings by copying the figure model definition and adding a live-data
 * flag, a bars flag, the vwap indicator and three bands. Each band has a line style, a
 * standard-deviation multiplier, top and bottom indicators, and a fill colour at alpha 100. The
 * bands are blue, green and red, with multipliers 2, 3 and 4.
 */
package figures;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.common.ColorConstants;
import app.analysis.LineStyle;

class VwapDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("liveData", true);
    map("useBars", false);
    // The last constructor argument is true here but false for every band indicator below.
    map("vwapInd", new IndicatorInfo("vwapInd", ColorConstants.WHITE, ColorConstants.BLACK, false, true));
    map("b1Line", new LineStyle(ColorConstants.BLUE, 1f, null, false));
    map("b1StdDev", 2.0);
    map("b1TopInd", new IndicatorInfo("b1TopInd", ColorConstants.BLUE, ColorConstants.WHITE, false, false));
    map("b1BottomInd", new IndicatorInfo("b1BottomInd", ColorConstants.BLUE, ColorConstants.WHITE, false, false));
    map("b1Fill", new ColorInfo(UIUtil.withAlpha(ColorConstants.BLUE, 100), false));
    map("b2Line", new LineStyle(ColorConstants.GREEN, 1f, null, false));
    map("b2StdDev", 3.0);
    map("b2TopInd", new IndicatorInfo("b2TopInd", ColorConstants.GREEN, ColorConstants.WHITE, false, false));
    map("b2BottomInd", new IndicatorInfo("b2BottomInd", ColorConstants.GREEN, ColorConstants.WHITE, false, false));
    map("b2Fill", new ColorInfo(UIUtil.withAlpha(ColorConstants.GREEN, 100), false));
    map("b3Line", new LineStyle(ColorConstants.RED, 1f, null, false));
    map("b3StdDev", 4.0);
    map("b3TopInd", new IndicatorInfo("bdTopInd", ColorConstants.RED, ColorConstants.WHITE, false, false));
    map("b3BottomInd", new IndicatorInfo("b3BottomInd", ColorConstants.RED, ColorConstants.WHITE, false, false));
    map("b3Fill", new ColorInfo(UIUtil.withAlpha(ColorConstants.RED, 100), false));
  }
}
