/*
 * Registers the rotatable square tool in the GANN category. Its general tab holds line style, fill
 * color, row and column counts, cross lines and invert. Rows and columns range from 1 to 99 in
 * steps of 1 and default to 2. Cross lines start on and invert starts off. Fill and line are also
 * exposed as quick settings. The factory methods create a RotatableSquare renderer and a
 * RotatableSquareHandler.
 */
package app.quameto;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.LineSetting;

public class RotatableSquareDescriptor extends ToolDescriptor {

  public RotatableSquareDescriptor() {
    super(new ComponentDescriptor("rotatable_square", "rotatable_square", 
        "CMP_ROTATABLE_SQUARE", 
        PathIcon.Grid, Enums.ComponentCategory.GANN));
  }

  /** Builds the default settings for this tool. */
  @Override
  public void initDefaults(Defaults d) {    
    // Clearing first makes a repeated call rebuild the settings instead of duplicating them.
    settings.clear();
    SettingsDescriptor sd = settings;
    SettingTab tab = sd.addTab("TAB_GENERAL");
    // These keys are the ones RotatableSquare.refreshState reads, so renaming one needs the
    // matching change there.
    tab.add("", new LineSetting("line", "LBL_LINE", new LineInfo()),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(d.getFillColor(), false), true),
        new DoubleRangeSetting("rows", "LBL_ROWS", new DoubleValueInfo(2.0), 1.0, 99.0, 1.0),
        new DoubleRangeSetting("cols", "LBL_COLS", new DoubleValueInfo(2.0), 1.0, 99.0, 1.0),
        new BooleanDescriptor2("crossLines", "LBL_SHOW_CROSS_LINES", true),
        new BooleanDescriptor2("invert", "LBL_INVERT", false)
        );
    
    // Quick-setting keys must match keys defined on the tab above.
    sd.addQuickSettings("fill", "line");
  }
     
  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph chart) {
    return new RotatableSquare(model, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph g) {
    return new RotatableSquareHandler(g, this);
  }
 
}
