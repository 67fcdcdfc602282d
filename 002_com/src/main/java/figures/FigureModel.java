/*
 * Base model for chart figures: it adds a set of coordinate points to the settings inherited from
 * Figure2, and applyTo pushes both into a ComponentModel renderer. Points live in pointMap, keyed
 * by coordinate, and also in the parallel pointList; setPoint and removePoint keep the two in
 * step, while clone and the reload methods rebuild the list from the map. Setters write settings
 * through set(), and onChange copies the changed setting into a plain field that the getters read.
 * getNVPs saves points under "coords", and fromJSON reads them back, converts the single bar-size
 * visibility setting into a list, and then links each relative point to the point of its origin.
 */
package figures;

import app.analysis.BarSizeRules;
import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.common.util.CoordinateMap;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import figures2.Figure2;
import settings.DoubleValueInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class FigureModel extends Figure2 implements FigureContract
{
  private static Settings.Definition definition = new FigureModelDefinition();

  /**
   * The points keyed by coordinate; getPoint, getCoordinates, getNVPs and equals read from this
   * map.
   */
  private CoordinateMap pointMap = new CoordinateMap();
  /**
   * The same points as pointMap, kept as a list that getPoints and the time range methods iterate.
   */
  protected FileCacheLock pointList = new FileCacheLock();
  /**
   * These fields copy setting values; only onChange writes them, so assigning them directly would
   * leave the settings unchanged.
   */
  private boolean showAngle = false;
  private boolean info = false;
  private boolean extended = false;
  private boolean extendLeft = false;
  private boolean showPercentMove = false;
  private Align align = null;
  private int lines = 2;
  private List visibilityExpressions = new ArrayList();

  protected FigureModel()
  {
  }

  @Override
  public Settings.Definition getDefinition() 
  {
    return definition;
  }

  @Override
  protected void applyTo(StudyBase study)
  {
    super.applyTo(study);
    // The study must be a ComponentModel, otherwise the cast throws.
    ComponentModel cm = (ComponentModel)study;
    cm.setShowInfo(isInfo());
    // Extension flags are only pushed when they are true, so a false value leaves the renderer's
    // own default.
    if (isExtended()) cm.setBooleanProperty("extended", true);
    if (isExtendLeft()) cm.setBooleanProperty("extendLeft", true);
    // Lines, mid lines and angle are only passed on when the settings hold the key.
    if (has("lines")) cm.setProperty("lines", new DoubleValueInfo(getLines()));
    if (has("showMidLines")) cm.setBooleanProperty("showMidLines", isShowMidLines());
    if (has("showAngle")) cm.setBooleanProperty("showAngle", isShowAngle());
    
    // Points
    List<Coordinate> coordinates = getCoordinates();
    for(Coordinate coord : coordinates)
    {
      CoordinatePoint pt = getPoint(coord);
      if (pt==null) continue;
      // Each point is passed under its V7 tag; coordinates whose point is missing are skipped.
      cm.setCoordinate(coord.toV7Tag(), pt.toCoordinate());
    }
    cm.setVisibleCurrentBSOnly(isVisibleCurrentBSOnly());
    cm.setVisibleGTECurrentBS(isVisibleGTECurrentBS());
    cm.setVisibleLTECurrentBS(isVisibleLTECurrentBS());
    // Bar-size rules are built only when there are visibility expressions, each converted to its
    // V7 form first.
    if (!Util.isEmpty(visibilityExpressions))
    {
      List list = new ArrayList();
      for(VisibilityExpression vexp : (List<VisibilityExpression>)visibilityExpressions)
      {
        list.add(vexp.toV7());
      }
      cm.setBarSizeRules(new BarSizeRules(list));
    }
  }

  public String getSrcId() { return (String)get("srcId"); }
  public void setSrcId(String id) { set("srcId", id); }

  public boolean isLocked() { return false; } 

  public boolean isExtended()
  {
    return extended;
  }

  /**
   * Only the "extended" setting is written here; the extended field follows once onChange runs.
   */
  public void setExtended(boolean extended)
  {
    set("extended", extended);
  }

  public boolean isExtendLeft()
  {
    return extendLeft;
  }

  public void setExtendLeft(boolean extendLeft)
  {
    set("extendLeft", extendLeft);
  }

  public boolean isShowMidLines() { return is("showMidLines", false); }
  public void setShowMidLines(boolean b) { set("showMidLines", b); }
  
  public boolean isInfo() { return info; }
  public void setInfo(boolean info) { set("info", info); }
  public boolean isShowAngle() { return showAngle; }
  public void setShowAngle(boolean showAngle) { set("showAngle", showAngle); }
  public boolean isShowPercentMove() { return showPercentMove; }
  public void setShowPercentMove(boolean b) { set("showPercentMove", b); }
  public void setLines(int lines) { set("lines", lines); }
  public int getLines() { return lines; } 
  public Align getAlign() { return align; } 
  public void setAlign(Align align) { set("align", align); }
  
  @Override
  public List getVisibilityExpressions() { return visibilityExpressions; }
  @Override
  public void setVisibilityExpressions(List visibilityExpressions) { set("vexps", visibilityExpressions); }

  /** Shift all points up or down by the specified amount */
  public void shiftPoints(double amount)
  {
    // Relative points have their stored value shifted as well; a NaN amount gives a NaN sum, which
    // setValue ignores, so nothing moves.
    List<CoordinatePoint> points = getPoints();
    for(CoordinatePoint cp : points)
    {
      cp.setValue(cp.getValue() + amount);
    }
  }

  @Override
  public boolean getBooleanProperty(String property)
  {
    switch(property)
    {
      // "extendLeftRight" is a derived property that is true only when the figure extends both
      // right and left.
      case "extendLeftRight": return isExtendLeft() && isExtended();
      default: return super.getBooleanProperty(property);
    }
  }
  
  @Override
  public boolean setBooleanProperty(String property, boolean value)
  {
    var result = false;
    switch(property)
    {
      case "extendLeftRight":
      {
        // Setting the derived property writes both extension settings.
        setExtended(value);
        setExtendLeft(value);
        result = false;
        break;
      }
      default:
        result = super.setBooleanProperty(property, value);
    }
    return result;
  }
  
  @Override
  public boolean hasProperty(String property)
  {
    // The derived property must be reported here, because it is not among the inherited settings.
    if (Util.in(property, "extendLeftRight")) return true;
    return super.hasProperty(property);
  }
 
  @Override
  public List getNVPs()
  {
    List l = super.getNVPs();
    if (!Util.isEmpty(pointMap))
    {
      List pl = Util.list();
      List<Coordinate> coordinates = pointMap.keys();
      for(Coordinate coord : coordinates)
      {
        CoordinatePoint cp = (CoordinatePoint)pointMap.find(coord);
        if (cp==null) continue;
        // Relative points are saved as nested JSON plus a "type" entry holding the coordinate tag;
        // absolute points are saved as "time|value|tag" text.
        if (cp.isRelative())
        {
          List nvps = cp.getNVPs();
          nvps.add(textNvp("type", coord.tag));
          pl.add(collectionToJson((Collection)nvps));
        }
        else
        {
          pl.add(cp.getTime() + "|"+Util.formatDouble(cp.getValue())+"|"+coord.tag);
        }
      }
      l.add(nvp("coords", pl));
    }

    return l;
  }
  
  @Override
  public void fromJSON(JSONObject obj)
  {
    super.fromJSON(obj);
    
    // Convert the single bar size visibility setting into visibility expressions
    if (obj.has("vbarsize"))
    {
      var vexps = new ArrayList<VisibilityExpression>();
      var visibility = Visibility.ALL;
      // A missing or unknown visibility name falls back to ALL.
      try { visibility = Visibility.valueOf(obj.str("visibility")); }
      catch (Exception ex) {}
      var barSize = readBarSize(obj, "vbarsize");
      if (visibility != Visibility.ALL && barSize != null)
      {
        var vexp = new VisibilityExpression(visibility, barSize, readBarSize(obj, "vbarsize2"));
        vexps.add(vexp);
      }
      setVisibilityExpressions(vexps);
    }

    // Without "coords", the points stay as they are and no relative linking takes place.
    if (!obj.has("coords")) return;
    List<Object> args = obj.getList("coords");
    for (Object arg : args)
    {
      if (arg instanceof JSONObject json)
      {
        Coordinate coord = Coordinate.resolveFromTag(json.str("type"));
        setPoint(coord, new CoordinatePoint(json));
      }
      else
      {
        List tokens = Util.tokenize(Util.toString(arg), '|');
        // Text entries must split on '|' into exactly time, value and tag; any other entry is
        // skipped.
        if (Util.isEmpty(tokens) || tokens.size()!=3) continue;
        Coordinate coord = Coordinate.resolveFromTag((String)tokens.get(2));
        setPoint(coord, new CoordinatePoint(Util.toLong((String)tokens.get(0)), Util.toDouble((String)tokens.get(1))));
      }
    }
    
    // Update relative points
    List<CoordinatePoint> points = getPoints();
    for(CoordinatePoint cp : points)
    {
      if (cp==null || !cp.isRelative()) continue;
      CoordinatePoint op = getPoint(cp.getOrigin());
      // A relative point whose origin resolves to itself is made absolute and not linked.
      if (op!=cp) 
      {
        cp.setParent(op);
      }
      else
      {
        Util.log.warning("ComponentModel::fromJSON() origin for relative coordinate is the same as the coordinate: "+obj);
        cp.setRelative(false);
      }
    }
  }

  // Reads this figure from the defaults entry with the given id, stored either as JSON or as XML
  public final void parseSpecialSymbol(String id)
  {
    // The source id is recorded before the lookup, so it is set even when no defaults entry
    // exists.
    setSrcId(id);
    String str = Defaults.get(id);
    if (Util.isEmpty(str)) return;
    try
    {
      // The stored text is read as JSON when it looks like JSON, and as XML otherwise.
      if (JSONSerializable.isJSON(str))
      {
        JSONObject json = new JSONObject(str);
        reloadFromJSON(json);
      }
      else
      {
        Element root = XmlUtil.parseDocument(str).getDocumentElement();
        loadFromXml(root);
      }
    }
    catch(Exception e)
    {
      // A parse error is logged together with the raw text and is not thrown.
      Util.log.warning("ComponentModel::readFromDefaults() from defaults: "+e.getMessage());
      Util.log.warning(str);
    }
  }

  /** Reloads this component from json, keeping its id, source id and points */
  public void reloadFromJSON(JSONObject json)
  {
    Object origId = getId();
    String srcId = getSrcId();
    // The points are saved before fromJSON, because fromJSON replaces them through setPoint;
    // afterwards the list is rebuilt from the saved map so both hold the same points.
    CoordinateMap origPoints = pointMap.copy();
    fromJSON(json);
    // The id and source id from before the reload are put back, and the figure is marked unlocked.
    setId3(origId);
    setSrcId(srcId);
    set("locked",  false);
    pointMap = origPoints;
    pointList.setAll(pointMap.values());
  }

  public void loadFromXml(org.w3c.dom.Element root)
  {
    // Works like reloadFromJSON, except the source id is not saved and restored.
    Object origId = getId();
    CoordinateMap origPoints = pointMap.copy();
    readXml(root);
    setId3(origId);
    set("locked",  false);
    pointMap = origPoints;
    pointList.setAll(pointMap.values());
  }

  @Override
  public FigureModel clone()
  {
    FigureModel clone = (FigureModel)super.clone();
    // The clone gets its own copy of the map and a list built from it, instead of the shared
    // structures that super.clone leaves.
    clone.pointMap = pointMap.copy();
    clone.pointList = new FileCacheLock(clone.pointMap.values());
    return clone;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!super.equals(obj)) return false;

    if (!(obj instanceof FigureModel cm)) return false;
    // Figures count as equal only if their settings and their points both match.
    if (!Util.compare(pointMap, cm.pointMap)) return false;
    return true;
  }
  
  /** Get a point using the specified coordinate type */
  public CoordinatePoint getPoint(Enums.Coordinate type)
  {
    return (CoordinatePoint)pointMap.get(type);
  }

  public void setPoint(Enums.Coordinate type, CoordinatePoint pt)
  {
    // Passing a null point removes the coordinate.
    if (pt==null) removePoint(type);
    else
    {
      CoordinatePoint oldPoint = (CoordinatePoint)pointMap.put(type, pt);
      // A point that is replaced is removed from the list, so it does not stay there next to the
      // new one.
      if (oldPoint!=null) pointList.remove(oldPoint);
      pointList.add(pt);
    }
  }

  /** Remove the point for the specified coordinate */
  public void removePoint(Enums.Coordinate type)
  {
    CoordinatePoint pt = (CoordinatePoint)pointMap.remove(type);
    if (pt!=null) pointList.remove(pt);
  }

  /** Get the coordinates for which a point is defined */
  public List getCoordinates()
  {
    return pointMap.keys();
  }

  public List getPoints()
  {
    return pointList.toList();
  }

  /** Returns the start time of the figure, the lowest time coordinate */
  public long getMinTime()
  {
    // With no points, the result stays Long.MAX_VALUE.
    long time = Long.MAX_VALUE;
    List<CoordinatePoint> points = getPoints();
    for(CoordinatePoint point : points)
    {
      if (point==null) continue;
      long t = point.getTime();
      if (t < time) time = t;
    }
    return time;
  }

  /** Returns the end time of the figure, the highest time coordinate */
  public long getMaxTime()
  {
    // An extended figure has no end, so Long.MAX_VALUE is returned; with no points the result is
    // Long.MIN_VALUE.
    if (isExtended()) return Long.MAX_VALUE;
    long time = Long.MIN_VALUE;
    List<CoordinatePoint> points = getPoints();
    for(CoordinatePoint point : points)
    {
      if (point==null) continue;
      long t = point.getTime();
      if (t > time) time = t;
    }
    return time;
  }

  @Override
  protected void onChange(String key, Object old, Object val)
  {
    super.onChange(key, old, val);
    // Keeps the copied fields in step with their settings; keys not listed here are read straight
    // from the settings.
    switch(key)
    {
      case "showAngle": showAngle = is(key); break;
      case "extended": extended = is(key); break;
      case "extendLeft": extendLeft = is(key); break;
      case "info": info = is(key); break;
      case "vexps": visibilityExpressions = (List)get(key); break;
      case "align": align = (Align)get(key); break;
      case "lines": lines = get(key, 0); break;
      case "showPercentMove": showPercentMove = is(key); break;
    }
  }

}
