/*
 * Declares each custom column setting key with its default: a right-aligned study-value column of
 * width 100 with plain cells, and a meter range from 0 to 100.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;

class CustomColumnDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    map("id", (String) null);
    map("name", (String) null);
    map("type", Enums.CustomColumnType.STUDY_VALUE);
    map("align", Enums.Align.RIGHT);
    map("width", 100);
    map("tickerProperty", (String) null);
    map("rth", false);
    map("cellType", Enums.TableCellType.PLAIN);
    // The 0.0D literals choose the double overload of map, so both meter bounds are stored as
    // doubles.
    map("meterMin", 0.0D);
    map("meterMax", 100.0D);
    map("meterColor", CustomColumn.METER_COLOR_DEFAULT);
    map("studyBarSize", (BarSize) null);
  }
}
