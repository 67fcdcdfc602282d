package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.databean.cell.FlagRenderer;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.paint.Color;

/**
 * Models a colored flag graphic. Flags are cached and shared.
 */
public class Flag implements Cloneable {
  private Flag(String id, Enums.Flag type, Color color) {
    this.id = id;
    this.type = type;
    this.color = color;
  }

  /**
   * Returns a unique Id for the flag. This Id can be used to lookup a flag from the static <code>Flag::get()</code>
   * methods.
   */
  public String getId() {return id;}
  public Color getColor() { return color; }
  public Enums.Flag getType() {return type;}
  
  /**
   * Each call builds a new fixed 16x16 renderer node, so the node is never shared between scenes.
   */
  public Node getGraphic() {
    FlagRenderer fr = new FlagRenderer();
    fr.setFlag(id);
    fr.setMinSize(16,16); fr.setPrefSize(16,16); fr.setMaxSize(16,16);
    return fr;
  }

  /**
   * Shapes are drawn on a grid of roughly -8..8 centered on the area, so they do not scale with
   * width or height. The translation is undone in finally so the caller's transform is restored
   * even if drawing fails.
   */
  public void drawTo(Graphics2D g, double width, double height) {
    double w2 = width/2, h2 = height/2;
    g.setColor(UIUtil.toAwtColor(color));
    g.translate(w2, h2);
    try {
      switch(getType()) {
        case CIRCLE: g.fillOval(-6, -6, 12, 12); break;
        case SQUARE: g.fillRect(-6, -6, 12, 12); break;
        case TRIANGLE: g.fill(triangle); break;
        case OCTOGON: g.fill(octogon); break;
        case FLAG: g.fill(flag); break;
        case STAR: g.fill(star); break;
        // CHECK changes the stroke on g and does not restore it.
        case CHECK:
          g.setStroke(Strokes.SOLID_LINE_3PT);
          g.drawLine(-5, 0, -1, 5);
          g.drawLine(-1, 5, 6, -5);
      }
    } finally {
      g.translate(-w2, -h2);
    }
  }
  
  @Override
  public Flag clone() {
    try {return (Flag) super.clone();} catch(Exception ex) {return null;}
  }

  private String id;
  private Enums.Flag type = Enums.Flag.CIRCLE;
  private Color color;
  
  private static Path2D triangle = new Path2D.Double();
  static {
    triangle.moveTo(0, -6);
    triangle.lineTo(-8, 6);
    triangle.lineTo(8, 6);
    triangle.closePath();
  }

  private static Path2D octogon = new Path2D.Double();
  static {
    octogon.moveTo(-2.5, -6);
    octogon.lineTo(2.5, -6);
    octogon.lineTo(6, -2.5);
    octogon.lineTo(6, 2.5);
    octogon.lineTo(2.5, 6);
    octogon.lineTo(-2.5, 6);
    octogon.lineTo(-6, 2.5);
    octogon.lineTo(-6, -2.5);
    octogon.closePath();
  }

  private static Path2D flag = new Path2D.Double();
  static {
    flag.moveTo(-7, -6);
    flag.lineTo(7, -6);
    flag.lineTo(2, 0);
    flag.lineTo(7, 6);
    flag.lineTo(-7, 6);
    flag.closePath();
  }

  private static Path2D star = new Path2D.Double();
  static {
    star.moveTo(0, -7);
    star.lineTo(2, -1.5);
    star.lineTo(7, -1.5);
    star.lineTo(3, 2);
    star.lineTo(5, 7);
    star.lineTo(0, 4);
    star.lineTo(-5,7);
    star.lineTo(-3,2);
    star.lineTo(-7,-1.5);
    star.lineTo(-2,-1.5);
    star.closePath();
  }
  
  /**
   * Cache of every flag created, keyed by id. Entries are never removed, so equal type and color
   * always yield the same instance.
   */
  private static Map idMap = Collections.synchronizedMap(new HashMap());
  
  /**
   * Returns a flag matching the provided Id. An Id is a unique Id for a flag and is 
   * returned by the <code>Flag::getId()</code> method.
   */
  public static Flag get(String id) {
    if(CommonUtil.isEmpty(id)) return null;
    Flag flag;
    synchronized(idMap) {
      flag = (Flag)idMap.get(id);
      if(flag != null) return flag;
      // An id is "<type ordinal>:<ARGB in base 32>"; anything else, a bad ordinal or bad number
      // returns null.
      List<String> fields = CommonUtil.splitToList(id, ':');
      if(fields.size() != 2) return null;
      try {
        // Parsed with alpha, since the id encodes the full ARGB value.
        flag = get(Enums.Flag.values()[CommonUtil.parseIntSafe(fields.get(0))], UIUtil.toFxColor(new java.awt.Color(Integer.valueOf(fields.get(1), 32), true)));
        return flag;
      } catch(Exception ex) {
        return null;
      }
    }
  }

  /**
   * Returns the flag matching the provided parameters or creates a new flag if there is not a match.
   * @param type The type of flag to create
   * @param color The color of the flag
   * @return A flag object for the provided flag parameters
   */
  public static Flag get(Enums.Flag type, Color color) {
    Flag flag;
    synchronized(idMap) {
    // The id is built from the ordinal and the signed ARGB int in base 32. For example, opaque red
    // is -65536, giving "-1vg00". Interned so equal ids share one string.
    String id = (type.ordinal() + ":" + Integer.toString(UIUtil.toAwtColor(color).getRGB(), 32)).intern();
    flag = (Flag)idMap.get(id);
    if(flag != null) return flag;
    flag = new Flag(id, type, color);
    idMap.put(id, flag);
    return flag;
    }
  }
}
