/*
 * Gives the POS_NEG, METER, ARROW and METER_ARROW cell types case numbers 1 to 4 in an array
 * indexed by ordinal, and leaves any other type, such as PLAIN, at 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

class TableCellTypeSwitchMap
{
  // Switch case index for each drawn table cell type
  static final int[] tableCellTypeCase = new int[Enums.TableCellType.values().length];

  static {
    // The NoSuchFieldError is swallowed, so a constant missing at run time leaves its slot 0.
    try {
      tableCellTypeCase[Enums.TableCellType.POS_NEG.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      tableCellTypeCase[Enums.TableCellType.METER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      tableCellTypeCase[Enums.TableCellType.ARROW.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      tableCellTypeCase[Enums.TableCellType.METER_ARROW.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
