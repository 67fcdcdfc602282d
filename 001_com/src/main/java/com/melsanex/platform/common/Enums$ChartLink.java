package com.melsanex.platform.common;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;

import com.melsanex.common.Colors;
import com.melsanex.common.Enums$Icon;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javafx.scene.Node;

/**
 * The Chart Link setting determines which link group a chart belongs to.  All or specific linking constants can be specified. 
 *
 */
public enum Enums$ChartLink
{
  /*
   * Linking defaults to ALL if an incorrect link is specified.
   */

  /**
   * Linking is enabled for ALL instruments
   */
  ALL(null, Enums$Icon.LINK), 

  /**
   * Linking links the instrument for the RED group only
   */
  RED(UIUtil.createColor(204, 23, 23), Enums$Icon.LINK_RED), 
  /**
   * Linking links the instrument for the GREEN group only
   */
  GREEN(UIUtil.createColor(128, 175, 87), Enums$Icon.LINK_GREEN), 
  /**
   * Linking links the instrument for the BLUE group only
   */
  BLUE(UIUtil.createColor(73, 131, 217), Enums$Icon.LINK_BLUE), 
  /**
   * Linking links the instrument for the YELLOW group only
   */
  YELLOW(UIUtil.createColor(255, 201, 50), Enums$Icon.LINK_YELLOW), 
  /**
   * Linking links the instrument for the ORANGE group only
   */
  ORANGE(UIUtil.createColor(240, 123, 0), Enums$Icon.LINK_ORANGE), 
  /**
   * Linking links the instrument for the PURPLE group only
   */
  PURPLE(UIUtil.createColor(189, 51, 196), Enums$Icon.LINK_PURPLE), 
  /**
   * Linking links the instrument for the MAROON group only
   */
  MAROON(Colors.MAROON, Enums$Icon.LINK_MAROON), 
  /**
   * Linking links the instrument for the NAVY group only
   */
  NAVY(Colors.NAVY, Enums$Icon.LINK_NAVY), 
  /**
   * Linking links the instrument for the PINK group only
   */
  PINK(Colors.PINK, Enums$Icon.LINK_PINK), 
  /**
   * Linking links the instrument for the DARK_GREEN group only
   */
  DARK_GREEN(Colors.DARK_GREEN, Enums$Icon.LINK_DARK_GREEN), 
  /**
   * Linking links the instrument for the BROWN group only
   */
  BROWN(Colors.SADDLE_BROWN, Enums$Icon.LINK_BROWN);

  /**
   * The color is null for ALL only; the named groups carry a fixed color.
   */
  private Enums$ChartLink(Color color, Enums$Icon icon)
  {
    this.color = color;
    this.icon = icon;
  }

  /**
   * Empty or null input gives null, while an unknown name gives ALL, so the caller can tell "not
   * set" from "bad value". "LINK_ALL" is matched before valueOf because it is not a constant name.
   */
  public static Enums$ChartLink fromString(String name)
  {
    if(isEmpty(name)) return null;

    if(isEqual(name, "LINK_ALL")) return ALL;

    try
    {
      return Enums$ChartLink.valueOf(name);
    }
    catch(Exception e)
    {
      System.err.println("ChartLink::fromString() invalid string: " + name);
      e.printStackTrace();
      return Enums$ChartLink.ALL;
    }
  }

  @Override
  public String toString()
  {
    return label;
  }

  public Enums$Icon getFXIcon()
  {
    return icon;
  }

  /**
   * Every size variant renders at 16, so small, medium and large look the same.
   */
  public Node getIconFX()
  {
    return getIconFX(16);
  }

  public Node getIconFX(javafx.scene.paint.Color color)
  {
    return getIconFX(16, color);
  }

  public Node getSmallIconFX()
  {
    return getIconFX(16);
  }

  public Node getLargeIconFX()
  {
    return getIconFX(16);
  }

  public Node getMediumIconFX()
  {
    return getIconFX(16);
  }

  /**
   * ALL keeps one cached image per theme because its icon is drawn with the theme paint. Colored
   * links keep a single cached image whatever theme is asked for. Caching is lazy and not
   * synchronized.
   */
  public Image getImage(boolean themeTypeDark)
  {
    if(this == ALL)
    {
      if(themeTypeDark)
      {
        if(darkThemeImage == null)
          darkThemeImage = UIUtil.toImage(icon.render(UIUtil.getThemePaint(themeTypeDark)), 16, 16);
        return darkThemeImage;
      }
      if(image == null)
        image = UIUtil.toImage(icon.render(UIUtil.getThemePaint(themeTypeDark)), 16, 16);
      return image;
    }
    if(image != null)
      return image;

    else
    {
      image = UIUtil.toImage(getIconFX(), 16, 16);
      return image;
    }
  }

  private Node getIconFX(int sizeToScale)
  {
    return icon.getNode(sizeToScale);
  }

  private Node getIconFX(int sizeToScale, javafx.scene.paint.Color color)
  {
    return icon.getNode(sizeToScale, color);
  }

  private String label = Enums.localize("LINK_" + name());
  private Enums$Icon icon;
  private BufferedImage image;
  private BufferedImage darkThemeImage;
  private Color color;

  public static boolean isValidLink(Enums$ChartLink link)
  {
    return true;
  }

  public static Enums$ChartLink[] availableLinks()
  {
    return values();
  }

  public Color getColor()
  {
    return color;
  }

  /**
   * When the default link is in use, per-link settings are ignored. A link with no entry in the
   * map falls back to the default type.
   */
  public Enums$LinkType getType()
  {
    if(AppConfig.isUseDefaultLink()) return AppConfig.getDefaultLinkType();
    Enums$LinkType type = AppConfig.getChartLinks().get(this);
    return type == null ? AppConfig.getDefaultLinkType() : type;
  }

  public boolean isLinkInstrument()
  {
    return getType() == Enums$LinkType.INSTRUMENT;
  }

  public boolean isLinkBarSize()
  {
    return getType() == Enums$LinkType.BAR_SIZE;
  }
}
