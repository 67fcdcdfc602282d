/*
 * Holds the settings of a channel figure drawn from four corner points and turns them into a
 * drawable figure. Its properties (horizontal, showRange, rangeAlign) live in the inherited
 * key-value store, whose defaults come from one shared FibChannelDefinition. createFigure builds a
 * ChannelComponent2 drawing and copies the base state into it through applyToFigure. It then
 * overrides the range, middle-line and horizontal settings and finally calls onSettingsChanged.
 * When a change to horizontal is reported to onChange, the right-hand points are levelled with the
 * left-hand ones.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.ChannelComponent2;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.analysis.StudyBase;
import app.icons.RatioModel;
import chart.settings.CoordinatePoint;
import settings.EnumValue;

public class ChannelModel extends RatioBase {
  @Override
  public Settings.Definition getDefinition() {
    return defaults;
  }
  
  /**
   * Static, so every ChannelModel shares this single defaults table and getDefinition hands back
   * the same object each time.
   */
  private static Settings.Definition defaults = new FibChannelDefinition();
  
  public ChannelModel() {}
  
  public ChannelModel(CoordinatePoint tl, CoordinatePoint tr, CoordinatePoint bl, CoordinatePoint br) {
    this();
    setPoint(Coordinate.TOP_LEFT, tl);
    setPoint(Coordinate.TOP_RIGHT, tr);
    setPoint(Coordinate.BOTTOM_LEFT, bl);
    setPoint(Coordinate.BOTTOM_RIGHT, br);
  }
  
  @Override
  public StudyBase createFigure() {
    ChannelComponent2 fig = new ChannelComponent2();
    // The drawing is created without a ChartGraph and cast to RatioModel, so createDrawing must
    // return a RatioModel or a ClassCastException is thrown.
    RatioModel m = (RatioModel)fig.createDrawing((ChartGraph) null);
    applyToFigure(m, fig);

    SettingsBase settings = m.getSettings();
    // rangeAlign is written only when the key is present; the EnumValue carries both the position
    // and whether the range is shown, so showRange is not sent as a setting of its own.
    if (has("rangeAlign"))
      settings.set("rangeAlign", new EnumValue(getRangeAlign().toPosition(), isShowRange()));
    
    // The middle line is always sent at ratio 0.5 and is visible only when isShowMidLines is true.
    settings.set("middleLine", new LineInfo(null, 0.5f, isShowMidLines()));

    // Only true is ever written; when the model is not horizontal the component keeps its own
    // value for the key.
    if (isHorizontal())
      settings.set("horizontal", true);

    // Runs after every override, so the component picks up all of them together.
    m.onSettingsChanged();
    return m;
  }

  @Override
  public String getTypeId() {
    return "channel";
  }

  public boolean isResizable() {
    return true;
  }

  public boolean isMovable() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public RatioComponent getRatioComponent() {
    return RatioComponent.FIB_CHANNEL;
  }
  
  public boolean isHorizontal() {
    return is("horizontal");
  }
  
  public void setHorizontal(boolean horizontal) {
    set("horizontal", horizontal);
  }
  
  public boolean isShowRange() {
    return is("showRange");
  }
  
  public void setShowRange(boolean showRange) {
    set("showRange", showRange);
  }
  
  public void setRangeAlign(Align align) {
    set("rangeAlign", align);
  }
  
  public Align getRangeAlign() {
    // The cast expects an Align; the definition maps Align.MIDDLE as the default.
    return (Align)get("rangeAlign");
  }
  
  @Override
  protected void onChange(String name, Object oldVal, Object newVal) {
    super.onChange(name, oldVal, newVal);
    // Only "horizontal" needs extra work; every other name is handled by super alone.
    switch(name) {
      case "horizontal" -> {
        // a horizontal channel keeps the right points level with the left ones
        if (Util.toBoolean(newVal)) {
          CoordinatePoint tl = getPoint(Coordinate.TOP_LEFT);
          // With no top-left point there is nothing to level against, so the method returns early.
          if (tl == null) return;
          CoordinatePoint tr = getPoint(Coordinate.TOP_RIGHT);
          CoordinatePoint bl = getPoint(Coordinate.BOTTOM_LEFT);
          CoordinatePoint br = getPoint(Coordinate.BOTTOM_RIGHT);
          // For example, tl at 100 and tr at 120 leaves tr at 100; br copies bl in the same way.
          // Turning horizontal off leaves the points as they are.
          tr.setValue(tl.getValue());
          br.setValue(bl.getValue());
        }
      }
      default -> {}
    }
  }  
}
