/*
 * Draws a ratio grid between two corner points, on top of the RatioBase settings.
 * createDefaultRenderer makes a FibGridComponent drawing and lets applyToFigure fill in the shared
 * ratio settings. It then adds the grid, fan, arc, divider and invert keys and signals the change.
 * The grid flags are plain stored settings with no cached fields, and readXml loads them from
 * element attributes.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.figure.component.general.FibGridComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.analysis.StudyBase;
import app.icons.RatioModel;
import chart.settings.CoordinatePoint;

import org.w3c.dom.Element;

/**
 * Tool for Fib Retracement Grid
 */
public class RatioGrid extends RatioBase {

  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new RatioGridDefinition();

  public RatioGrid() {}

  /**
   * Uses p1 as the top-left corner and p2 as the bottom-right corner.
   */
  public RatioGrid(CoordinatePoint p1, CoordinatePoint p2) {
    setPoint(Coordinate.TOP_LEFT, p1);
    setPoint(Coordinate.BOTTOM_RIGHT, p2);
  }

  public RatioGrid(CoordinatePoint p1, CoordinatePoint p2, boolean showGrid) {
    this(p1, p2);
    setShowGrid(showGrid);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    var fig = new FibGridComponent();
    // createDrawing is given a null graph, so the model is built without a chart.
    var model = (RatioModel)fig.createDrawing((ChartGraph) null);
    applyToFigure(model, fig);
    var set = model.getSettings();
    // Dividers, arcs and fans are written only when on, and their keys are left untouched
    // otherwise. Invert, crossGrid and grid are always written.
    if(isShowHDiv()) set.set("hdiv", new LineInfo(true));
    if(isShowVDiv()) set.set("vdiv", new LineInfo(true));

    if(isShowTopArc()) set.set("topArc", true);
    if(isShowBottomArc()) set.set("bottomArc", true);
    if(isShowTopFan()) set.set("topFan", true);
    if(isShowBottomFan()) set.set("bottomFan", true);
    
    set.set("invert", isInvertGrid());
    set.set("crossGrid", isShowCrossGrid());
    set.set("grid", isShowGrid());
    // Called after every grid key is set, so the model sees the final settings.
    model.onSettingsChanged();
    return model;
  }

  @Override
  public String getTypeId() {return "ratioGrid";}

  @Override
  public boolean supportsUnderlay() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public boolean hasRatioComponents() {
    // The grid itself, or any fan or arc, also counts, so a grid with no base ratio flag still
    // reports ratio components.
    return super.hasRatioComponents() || isShowGrid() || isShowTopFan() || isShowBottomFan() || isShowTopArc() || isShowBottomArc();
  }

  public boolean isShowGrid() { return is("showGrid"); }
  public void setShowGrid(boolean b) { set("showGrid", b); }

  /**
   * If true the levels will be inverted
   */
  public boolean isInvertGrid() { return is("invertGrid"); }
  public void setInvertGrid(boolean b) { set("invertGrid", b); }

  /**
   * If true the cross grid will be shown
   */
  public boolean isShowCrossGrid() { return is("showCrossGrid"); }
  public void setShowCrossGrid(boolean b) { set("showCrossGrid", b); }

  /**
   * True if the top fan should be shown
   */
  public boolean isShowTopFan() { return is("showTopFan"); }
  public void setShowTopFan(boolean b) { set("showTopFan", b); }

  /**
   * True if the bottom fan should be shown
   */
  public boolean isShowBottomFan() { return is("showBottomFan"); }
  public void setShowBottomFan(boolean b) { set("showBottomFan", b); }

  public boolean isShowTopArc() { return is("showTopArc"); }
  public void setShowTopArc(boolean b) { set("showTopArc", b); }

  public boolean isShowBottomArc() { return is("showBottomArc"); }
  public void setShowBottomArc(boolean b) { set("showBottomArc", b); }

  public boolean isShowHDiv() { return is("showHDiv"); }
  public void setShowHDiv(boolean b) { set("showHDiv", b); }

  public boolean isShowVDiv() { return is("showVDiv"); }
  public void setShowVDiv(boolean b) { set("showVDiv", b); }
  
  @Override
  protected void readXml(Element el) {
    super.readXml(el);
    // showGrid, invertGrid, the arcs and the dividers change only when their attribute is
    // non-empty, and keep their current value otherwise. showTopFan, showBottomFan and
    // showCrossGrid are set on every read from whatever their attribute holds.
    String show = el.getAttribute("showGrid");
    if(!Util.isEmpty(show)) setShowGrid(Util.toBoolean(show));
    
    String invert = el.getAttribute("invertGrid");
    if(!Util.isEmpty(invert)) setInvertGrid(Util.toBoolean(invert));
    
    setShowTopFan(Util.toBoolean(el.getAttribute("showTopFan")));
    setShowBottomFan(Util.toBoolean(el.getAttribute("showBottomFan")));
    show = el.getAttribute("showTopArc");
    if(!Util.isEmpty(show)) setShowTopArc(Util.toBoolean(show));
    show = el.getAttribute("showBottomArc");
    if(!Util.isEmpty(show)) setShowBottomArc(Util.toBoolean(show));

    setShowCrossGrid(Util.toBoolean(el.getAttribute("showCrossGrid")));
    show = el.getAttribute("showHDiv");
    if(!Util.isEmpty(show)) setShowHDiv(Util.toBoolean(show));
    show = el.getAttribute("showVDiv");
    if(!Util.isEmpty(show)) setShowVDiv(Util.toBoolean(show));
  }
}
