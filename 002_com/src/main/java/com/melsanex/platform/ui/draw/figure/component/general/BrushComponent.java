/*
 * Describes the freehand brush tool, whose figures PathComponent2 renders and whose creation tool
 * is BrushCreator. Its settings hold a line style, an optional fill and a hidden "coords" list of
 * chart coordinates, converted to one string of JSON coordinates joined by ':' and parsed back by
 * splitting on ':'. onSettingsChanged carries the list over when settings are replaced, so
 * restyling keeps the drawn points.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.ConvertedDescriptor;
import settings.LineSetting;

import java.util.ArrayList;
import java.util.List;

public class BrushComponent extends ToolDescriptor {

  /**
   * Unlike BraceComponent, the category here is fixed to COMMENTARY.
   */
  BrushComponent(String title, String label, FXIcon icon) {
    super(new ComponentDescriptor("brush", title, label, icon, ComponentCategory.COMMENTARY));
  }

  LineInfo getDefaultLine() {
    return new LineInfo();
  }

  @Override
  public void initDefaults(Defaults defaults) {
    settings.clear();
    settings.addTab("TAB_GENERAL")
    .add("", new LineSetting("line", "LBL_LINE", getDefaultLine(), false),
        new ColorDescriptor("fill", "LBL_FILL_COLOR",
        new ColorInfo(defaults.getFillColor(), false), true));
    settings.addQuickSettings("line");
    // Coordinates are stored as JSON values separated by ':'
    settings.addInvisible(new ConvertedDescriptor("coords", "LBL_COORDS", new ArrayList(),
        s -> {
          // If the text is empty, split returns a single empty token, which is still passed to
          // fromJson.
          String[] tokens = Util.toString(s).split(":");
          var list = new ArrayList<Coordinate>();
          for (String token : tokens)
            list.add(Coordinate.fromJson(token));
          return list;
        },
        (o, settings) -> {
          String s = "";
          for (Coordinate coordinate : (List<Coordinate>)o) {
            // The separator goes only between entries: two coordinates A and B give "A:B", and an
            // empty list gives "".
            if (!Util.isEmpty(s)) s += ":";
            s += coordinate.toJson();
          }
          return s;}
        ));
  }

  @Override
  public void onSettingsChanged(SettingsBase oldSettings, SettingsBase newSettings) {
    // The coords are copied into a new list so old and new settings never share one; without old
    // coords, the new settings keep their own value.
    List coords = (List)oldSettings.get("coords");
    if (coords != null)
      newSettings.set("coords", new ArrayList<>(coords));
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph graph) {
    return new PathComponent2(figure, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    return new BrushCreator(graph, this);
  }
}
