package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Point and Figure: the top and bottom of the current point and figure column, built from the
 * highs and lows in boxes of the box size. A column of X (rising) grows by whole boxes with the
 * highs and turns into a column of O when the low falls the reversal number of boxes below its
 * top; a column of O grows with the lows and turns up in the same way.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_POINT_AND_FIGURE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_POINT_AND_FIGURE",
  label="LBL_POINT_AND_FIGURE",
  desc="DESC_POINT_AND_FIGURE",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/point_and_figure.htm",
  signals=false, overlay=true, studyOverlay=true)
public class PointAndFigure extends Study {
  enum Values {TOP, BOTTOM, DIR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("boxSize", get("BOX_SIZE"), 1.0, 0.00001, 99999.1, 0.00001));
    inputs.addRow(new IntegerDescriptor("reversal", get("REVERSAL"), 3, 1, 99, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("reversal", get("REVERSAL"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("boxSize", "reversal");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP"), new String[] {"boxSize", "reversal"}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM"), new String[] {"boxSize", "reversal"}));
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.BOTTOM, "line2");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.BOTTOM, "ind2");
    desc.setRangeKeys(Values.TOP, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar needs the previous column.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double box = getSettings().getDouble("boxSize");
    if (box <= 0) return;
    int reversal = getSettings().getInteger("reversal");
    double high = series.getHigh(index), low = series.getLow(index);
    Double prevTop = index > 0 ? series.getDouble(index - 1, Values.TOP) : null;
    Double prevBottom = index > 0 ? series.getDouble(index - 1, Values.BOTTOM) : null;
    double top, bottom, dir;
    if (prevTop == null || prevBottom == null) {
      // The first column holds the box of the close and rises.
      bottom = Math.floor(series.getClose(index) / box) * box;
      top = bottom + box;
      dir = 1;
    }
    else {
      top = prevTop;
      bottom = prevBottom;
      dir = series.getDouble(index - 1, Values.DIR, 1);
      if (dir > 0) {
        if (high >= top + box) top = Math.floor(high / box) * box;
        else if (low <= top - reversal * box) {
          // A reversal starts a column of O one box below the top of the X column.
          dir = -1;
          top = top - box;
          bottom = Math.ceil(low / box) * box;
        }
      }
      else {
        if (low <= bottom - box) bottom = Math.ceil(low / box) * box;
        else if (high >= bottom + reversal * box) {
          dir = 1;
          bottom = bottom + box;
          top = Math.floor(high / box) * box;
        }
      }
    }
    series.setDouble(index, Values.DIR, dir);
    series.setDouble(index, Values.TOP, top);
    series.setDouble(index, Values.BOTTOM, bottom);
    series.setComplete(index);
  }
}
