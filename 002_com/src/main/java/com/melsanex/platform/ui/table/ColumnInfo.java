package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a saved table layout: the key of the column, its width in pixels (0 or less when
 * the user did not size it) and whether it is shown. Stored as "key" or "key:width", with a
 * leading '!' for a hidden column.
 */
public class ColumnInfo
{
  private String key;
  private double width;
  private boolean visible = true;

  public ColumnInfo(String key, double width)
  {
    this.key = key;
    this.width = width;
  }

  public ColumnInfo(String key, double width, boolean visible)
  {
    this(key, width);
    this.visible = visible;
  }

  public String getKey() { return key; }
  public double getWidth() { return width; }
  public void setWidth(double width) { this.width = width; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }

  public ColumnInfo copy() { return new ColumnInfo(key, width, visible); }

  public String toKey()
  {
    String s = visible ? key : "!" + key;
    return width > 0 ? s + ":" + Util.toString((int)Math.round(width)) : s;
  }

  public static ColumnInfo fromString(String str)
  {
    boolean visible = !str.startsWith("!");
    if (!visible) str = str.substring(1);
    int i = str.lastIndexOf(':');
    if (i < 0) return new ColumnInfo(str, -1, visible);
    return new ColumnInfo(str.substring(0, i), Util.toDouble(str.substring(i + 1)), visible);
  }

  /** The layout of the given column descriptions, in their order, each with its width and visibility. */
  public static List fromInfos(TableColumnInfo... infos)
  {
    List list = new ArrayList();
    for (TableColumnInfo info : infos)
      list.add(new ColumnInfo(info.getProperty(), info.getWidth(), info.isVisible()));
    return list;
  }

  public static List fromInfoList(List infos)
  {
    return fromInfos((TableColumnInfo[])infos.toArray(new TableColumnInfo[infos.size()]));
  }

  public static List buildColumns(List infos) { return fromInfoList(infos); }
  public static List fromColumns(List infos) { return fromInfoList(infos); }
  public static List fromList(List infos) { return fromInfoList(infos); }
  public static List fromTableColumns(List infos) { return fromInfoList(infos); }
  public static List toColumnInfos(List infos) { return fromInfoList(infos); }

  @Override
  public String toString() { return toKey(); }
}
