/*
 * Represents a coloured marker shape, one shared instance for each type and colour pair, that can
 * be drawn with AWT or shown as a 16×16 JavaFX node. Instances are made only through the static
 * get methods, which cache them in a synchronized map keyed by an id string. The id encodes the
 * type ordinal and the ARGB colour, so a saved id can be turned back into the same Flag. The
 * shapes are static paths centred on the origin, drawn after the graphics origin is moved to the
 * middle of the target area.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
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
 * Flag info.
 */

public class Flag implements Cloneable
{ 
  private String id;
  private Color color;

  /**
   * Private so every instance goes through the cache and carries the id that get builds.
   */
  private Flag(String id, Enums.Flag type, Color color)
  {
    this.id = id;
    this.type = type;
    this.color = color;
  }
  
  public String getId() { return id; }

  public Color getColor() { return color; }

  public Enums.Flag getType() { return type; }
  
  /**
   * Returns a new renderer on each call, fixed at 16×16, and passes it the id rather than this
   * object.
   */
  public Node getGraphic()
  {
    FlagRenderer flag = new FlagRenderer();
    flag.setFlag(this.id);
    flag.setMinSize(16, 16);
    flag.setPrefSize(16, 16);
    flag.setMaxSize(16, 16);
    return flag;
  }
  
  /**
   * Draws the shape centred in a w×h area. The shapes span about ±8 pixels around the origin, so
   * the area should be at least 16 pixels wide. The finally block restores the translation even if
   * drawing throws.
   */
  public void drawTo(Graphics2D g, double w, double h)
  {
    double dx = w/2;
    double dy = h/2;

    g.setColor(UIUtil.toAwtColor(color));
    g.translate(dx, dy);
    try
    {
      switch(getType())
      {
        case CIRCLE  : g.fillOval(-6, -6, 12, 12); break;
        case SQUARE  : g.fillRect(-6, -6, 12, 12); break;
        case TRIANGLE: g.fill(triangle); break;
        case OCTOGON : g.fill(octogon); break;
        case FLAG    : g.fill(flag); break;
        case STAR    : g.fill(star); break;
        case CHECK   : 
          g.setStroke(LineStrokes.SOLID_LINE_3PT);
          g.drawLine(-5, 0, -1, 5); 
          g.drawLine(-1, 5, 6, -5); 
          break;
      }
    }
    finally { g.translate(-dx, -dy); }
  }

  /**
   * Shallow copy; it returns null if cloning fails.
   */
  @Override
  public Flag clone()
  {
    try { return (Flag)super.clone(); }
    catch(Exception ex) { return null; }
  }

  private Enums.Flag type = Enums.Flag.CIRCLE;
  /**
   * Cached flags are never removed, so each distinct id stays in memory for the life of the class.
   */
  private static Map idMap;
  private static Path2D triangle = new Path2D.Double();
  private static Path2D octogon;
  private static Path2D star;
  private static Path2D flag;
  static
  {
    triangle.moveTo(0, -6);
    triangle.lineTo(-8, 6);
    triangle.lineTo(8, 6);
    triangle.closePath();
    
    octogon = new Path2D.Double();
    octogon.moveTo(-2.5, -6);
    octogon.lineTo(2.5, -6);
    octogon.lineTo(6, -2.5);
    octogon.lineTo(6, 2.5);
    octogon.lineTo(2.5, 6);
    octogon.lineTo(-2.5, 6);
    octogon.lineTo(-6, 2.5);
    octogon.lineTo(-6, -2.5);
    octogon.closePath();

    flag = new Path2D.Double();
    flag.moveTo(-7, -6);
    flag.lineTo(7, -6);
    flag.lineTo(2, 0);
    flag.lineTo(7, 6);
    flag.lineTo(-7, 6);
    flag.closePath();
    
    star = new Path2D.Double();
    star.moveTo(0, -7);
    star.lineTo(2, -1.5);
    star.lineTo(7, -1.5);
    star.lineTo(3, 2);
    star.lineTo(5, 7);
    star.lineTo(0, 4);
    star.lineTo(-5, 7);
    star.lineTo(-3, 2);
    star.lineTo(-7, -1.5);
    star.lineTo(-2, -1.5);
    star.closePath();

    idMap = Collections.synchronizedMap(new HashMap());
  }

  /**
   * Returns the cached flag for the id, or parses the id and creates the flag. It returns null for
   * an empty id, an id without exactly two ':'-separated parts, an ordinal out of range, or bad
   * colour digits.
   */
  public static Flag get(String flagId)
  {
    if (Util.isEmpty(flagId)) return null;
    synchronized(idMap)
    {
      Flag flag = (Flag)idMap.get(flagId);
      if (flag != null) return flag;
      // The id has the form "ordinal:argb", with the colour written in base 32, as built in
      // get(Enums.Flag, Color).
      List<String> tokens = Util.tokenize(flagId, ':');
      if (tokens.size() != 2) return null;
      try
      {
        Enums.Flag flagType = Enums.Flag.values()[Util.toInt(tokens.get(0))];
        // The second token is parsed with its alpha kept. Opaque colours have a negative ARGB
        // value, so the token carries a minus sign; for example, opaque black is -16777216,
        // written "-g0000".
        java.awt.Color awtColor = new java.awt.Color(Integer.valueOf(tokens.get(1), 32), true);
        // Re-entering the same monitor is allowed. It also stores the flag under its canonical id,
        // which may differ from the text that was passed in.
        return get(flagType, UIUtil.toFxColor(awtColor));
      }
      catch(Exception ex) {}
    }
    return null;
  }
  
  /**
   * Builds the canonical id, for example "0:-g0000" for ordinal 0 in opaque black, and returns the
   * cached flag or creates and caches a new one.
   */
  public static Flag get(Enums.Flag flagType, Color color)
  {
    synchronized(idMap)
    {
      // The ordinal is stored, so reordering Enums.Flag would change how saved ids map to types.
      String flagId = (flagType.ordinal()+":"+Integer.toString(UIUtil.toAwtColor(color).getRGB(), 32)).intern();
      Flag flag = (Flag)idMap.get(flagId);
      if (flag != null) return flag;
      flag = new Flag(flagId, flagType, color);
      idMap.put(flagId, flag);
      return flag;
    }
  }
}
