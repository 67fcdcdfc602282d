/*
 * Holds an ordered list of JavaFX colours plus the enabled flag from BaseInfo, and turns it into
 * an evenly spaced linear gradient. The AWT and JavaFX varargs constructors drop null colours; the
 * AWT form also converts each colour. toJSON and fromJSON use a full JSON object form. toJson and
 * fromJson use a compact string form measured against a base map, and fromJson also accepts the
 * full form when the string starts with "{".
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.BaseInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import org.json.JSONObject;

public class ColorMap extends BaseInfo {
  /**
   * Elements are JavaFX Color; the List constructors and setColors store the given list itself
   * without copying.
   */
  private List colors;

  public ColorMap(JSONObject obj) {
    super(true);
    fromJSON(obj);
  }
  
  public ColorMap(Color ... a) {
    super(true);
    List l = new ArrayList();
    for(Color c : a)
      if (c != null) 
        l.add(UIUtil.toFX(c));
    this.colors = l;
  }
  
  public ColorMap(javafx.scene.paint.Color ... a) {
    super(true);
    List l = new ArrayList();
    for(javafx.scene.paint.Color c : a)
      if (c != null) 
        l.add(c);
    this.colors = l;
  }
  
  public ColorMap(List c) {
    super(true);
    this.colors = c;
  }
  
  public ColorMap(List c, boolean enabled) {
    super(enabled);
    this.colors = c;
  }
  
  /**
   * Returns null for fewer than two colours. Stops are placed at i/(n-1); for example, three
   * colours give stops at 0, 0.5 and 1.0. The gradient runs horizontally from x=start to x=end in
   * absolute coordinates and repeats outside that span.
   */
  public LinearGradient getGradient(int start,int end) {
    if (colors.size() <= 1) return null;
    
    List<Stop> stops = new ArrayList<Stop>();
    double astep = 1D/(colors.size()-1);
    double a = 0;
    for(javafx.scene.paint.Color c : (List<javafx.scene.paint.Color>)colors) {
      stops.add(new Stop(a, c));
      a+=astep;
    }
    return new LinearGradient(start, 0, end, 0, false, CycleMethod.REPEAT, stops);
  }
  
  public List getColors() {
    return colors;
  }

  public void setColors(List colors) {
    this.colors = colors;
  }
  
  /**
   * Builds a new AWT list on each call.
   */
  public List getAWTColors() {
    ArrayList<Color> al = new ArrayList<>();
    for(javafx.scene.paint.Color c : (List<javafx.scene.paint.Color>)colors)
      al.add(UIUtil.toAWT(c));
    return al;
  }
  
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  /**
   * Compares only the colour lists, not the enabled flag; a non-ColorMap argument fails the cast
   * and yields false.
   */
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    try {
      ColorMap p = (ColorMap) obj;
      return Util.compare(p.colors, colors);
    } catch (Exception e) {
    }
    return false;
  }
  
  public String toJSON() {
    ColorMapHolder p = new ColorMapHolder(this);
    return p.join(new String[] {
        p.entry("colors", colors),
        p.boolEntry("enabled", isEnabled()),
    });
  }

  public void fromJSON(JSONObject obj) {
    // A null object leaves the current colours and flag unchanged.
    if (obj == null)
      return;
    colors = (List) obj.getFXColors("colors");
    setEnabled(obj.is("enabled"));
  }
  
  @Override
  public String toString() {
    return toJSON();
  }

  /**
   * Compact form relative to a base: null when colors and enabled flag equal the base, "N" when disabled with the
   * base's colors, otherwise an optional "N," prefix followed by comma-separated colors.
   */
  @Override
  public Object toJson(BaseInfo b) {
    ColorMap base = null;
    if (b != null) 
      base = (ColorMap) b;
    // When base is null, equals returns false, so base.isEnabled() is never reached.
    if (equals(base) && isEnabled() == base.isEnabled()) 
      return null;
    if (!isEnabled() && base != null && Util.compare(colors, base.colors)) 
      return "N";
    // For example, a disabled map whose colours differ from the base is written as "N," followed
    // by each colour's string form joined by commas.
    StringBuffer sb = new StringBuffer();
    if (!isEnabled()) 
      sb.append("N,");
    boolean empty = true;
    for(javafx.scene.paint.Color c : (List<javafx.scene.paint.Color>)colors) {
      if (empty) empty = false;
      else sb.append(",");
      sb.append(UIUtil.colorToString(UIUtil.toAWT(c)));
    }
      
    return sb.toString();
  }
  
  public static ColorMap fromJson(Object o, ColorMap base) {
    String s = "";
    if (o != null) 
      s = o.toString();
    // An empty string with a base returns the base instance itself, not a copy.
    if (s.equals("") && base != null) 
      return base; 
    if (s.startsWith("{")) {
      try {
        return new ColorMap(new JSONObject(s));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (Util.compare(s, "N") && base != null) 
      return new ColorMap(base.colors, false);  // inherit if base exists
    boolean enabled = !s.startsWith("N,"); 
    if (!enabled) 
      s = s.substring(2); 
    String[] tokens = s.split(",");
    ArrayList<javafx.scene.paint.Color> a = new ArrayList<>();
    for(String token : tokens) {
      // Tokens that parse to no colour are dropped, so the result can hold fewer colours than
      // tokens.
      javafx.scene.paint.Color c = UIUtil.toFX(UIUtil.parseColor(token));
      if (c != null) 
        a.add(c);
    }
    return new ColorMap(a, enabled);
  }
}
