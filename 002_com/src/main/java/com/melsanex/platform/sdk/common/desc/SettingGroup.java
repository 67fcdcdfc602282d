/*
 * A named group of setting rows, where each row is an array of descriptors. Rows added through
 * addGrid also record a column count keyed by their row index. The group name gets the same
 * underscore localization as labels, and a null name becomes an empty string.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingGroup {
  private String name;
  private List rows = new ArrayList();
  private boolean gridLayout = true;
  @SuppressWarnings("unchecked")
  private Map gridMap = new HashMap();

  public SettingGroup(String aName) {
    this(aName, true);
  }

  public SettingGroup(String aName, boolean aGridLayout) {
    name = (aName==null) ? "" : (aName.indexOf('_') <= 0) ? aName : ChartUtil.localize(aName);
    gridLayout = aGridLayout;
  }

  public String getName() {
    return name;
  }

  public void addRow(SettingDescriptor... aDescriptors) {
    rows.add(aDescriptors);
  }

  /**
   * The key is the index of the row just added: after addRow(a) then addGrid(2, b, c), row 1 maps
   * to 2 columns.
   */
  public void addGrid(int aCols, SettingDescriptor... aDescriptors) {
    rows.add(aDescriptors);
    gridMap.put(rows.size()-1, aCols);
  }

  /**
   * Each non-null descriptor becomes its own one-element row.
   */
  public void addRows(SettingDescriptor... aDescriptors) {
    for(SettingDescriptor sd : aDescriptors) {
      if (sd == null) continue;
      addRow(sd);
    }
  }

  public List<SettingDescriptor[]> getRows() {
    return rows;
  }

  public boolean isGridLayout() {
    return gridLayout;
  }

  public void setGridLayout(boolean aGridLayout) {
    gridLayout = aGridLayout;
  }

  /**
   * True only when the stored column count for the row converts to a positive number.
   */
  public boolean isGrid(int aRow) {
    return getGridColumns(aRow) > 0;
  }

  public int getGridColumns(int aRow) {
    return Util.toInt((Integer)gridMap.get(aRow));
  }
}
