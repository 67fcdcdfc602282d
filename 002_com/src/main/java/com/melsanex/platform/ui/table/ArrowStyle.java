package com.melsanex.platform.ui.table;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.TableArrow;

import java.awt.Color;

import settings.TableSettings;

/**
 * The change arrows and up/down colors of the tables, read from the table settings. Built once and
 * kept until reload() (the table settings page calls it on a change) or until the settings are
 * replaced.
 */
public class ArrowStyle
{
  private static ArrowStyle current;

  private final TableSettings settings;
  private final TableArrow arrow;
  private final Color upArrowColor, downArrowColor;
  private final Color upTextColor, downTextColor;
  private final long duration;

  private ArrowStyle(TableSettings settings)
  {
    this.settings = settings;
    arrow = settings.getArrowType();
    upArrowColor = settings.getUpArrowColor();
    downArrowColor = settings.getDownArrowColor();
    upTextColor = settings.getUpTextColor();
    downTextColor = settings.getDownTextColor();
    duration = settings.getDelay();
  }

  public static ArrowStyle get()
  {
    ArrowStyle style = current;
    if (style == null || style.settings != AppConfig.getTableSettings())
      current = style = new ArrowStyle(AppConfig.getTableSettings());
    return style;
  }

  public static void reload()
  {
    current = new ArrowStyle(AppConfig.getTableSettings());
  }

  public TableArrow getArrow() { return arrow; }
  public TableArrow getArrowType() { return arrow; }

  public Color getUpArrowColor() { return upArrowColor; }
  public Color getDownArrowColor() { return downArrowColor; }
  public Color getUpColor() { return upArrowColor; }
  public Color getDownColor() { return downArrowColor; }

  public Color getUpTextColor() { return upTextColor; }
  public Color getDownTextColor() { return downTextColor; }

  /** How long in milliseconds a change keeps its arrow and color. */
  public long getDuration() { return duration; }
}
