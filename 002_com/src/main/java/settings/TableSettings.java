/*
 * Defines the user-editable look and timing of tables: a static descriptor lists the row, arrow
 * and text colors, the arrow type and two timing values with their defaults, and a dependency
 * links the two arrow color rows to the arrow type. Values are read back in onUpdated into typed
 * fields. The color getters return the stored color only while it is enabled, and otherwise fall
 * back to the current Colors theme default.
 */
package settings;

import com.melsanex.platform.common.Enums.TableArrow;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;

import java.awt.Color;

public class TableSettings extends SettingsBase
{
  /**
   * Shared by all instances and built once by the static block; the setting keys added here must
   * match the strings read in onUpdated.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static
  {
    buildDescriptor();
  }

  public static void buildDescriptor()
  {
    // Clearing first lets the constructor call this again without appending a second tab, group
    // and set of rows.
    descriptor.clear();
    // A single unnamed tab and group hold every row. The numeric rows are default, min, max and
    // step: interval defaults to 200 within 5 to 999, and delay defaults to 1000 within 50 to
    // 9999.
    descriptor.addTab("").addGroup("").addRows(new SettingDescriptor[] {
      new ColorSettingDescriptor("evenRow", "LBL_TABLE_EVEN_ROW_COLOR", Colors.evenRow(), false),
      new ColorSettingDescriptor("oddRow", "LBL_TABLE_ODD_ROW_COLOR", Colors.oddRow(), false),
      new ColorSettingDescriptor("selected", "LBL_TABLE_SELECTED_ROW_COLOR", Colors.selected(), false),

      new EnumSettingDescriptor("arrowType", "LBL_TABLE_ARROW_TYPE", TableArrow.TRIANGLE),
      new ColorSettingDescriptor("upArrow", "LBL_TABLE_UP_ARROW_COLOR", Colors.upArrow(), false),
      new ColorSettingDescriptor("downArrow", "LBL_TABLE_DOWN_ARROW_COLOR", Colors.downArrow(), false),

      new ColorSettingDescriptor("upText", "LBL_TABLE_UP_TEXT_COLOR", Colors.upText(), false),
      new ColorSettingDescriptor("downText", "LBL_TABLE_DOWN_TEXT_COLOR", Colors.downText(), false),

      new ColorSettingDescriptor("upBg", "LBL_TABLE_UP_BG_COLOR", Colors.upBg(), false),
      new ColorSettingDescriptor("downBg", "LBL_TABLE_DOWN_BG_COLOR", Colors.downBg(), false),

      new DoubleRangeSetting("interval", "LBL_TABLE_INTERVAL", new DoubleValueInfo(200.0), 5.0, 999.0, 1.0),
      new DoubleRangeSetting("delay", "LBL_TABLE_UP_DOWN_DELAY", new DoubleValueInfo(1000.0), 50.0, 9999.0, 1.0)
    });

    // Ties the upArrow and downArrow rows to the arrowType value TableArrow.NONE, with hiding of
    // the controls and reversed matching switched on.
    ValueDependency dep = new ValueDependency("arrowType", Util.list(new String[] {"upArrow", "downArrow"}), Util.list(new Object[] {TableArrow.NONE}));
    dep.setHideControl(true);
    dep.setReversed(true);
    descriptor.addDependency(dep);
  }

  public TableSettings()
  {
    // The base class gets the shared descriptor, which is then cleared and refilled in place, so
    // the Colors defaults are read again whenever an instance is built.
    super(descriptor);
    buildDescriptor();
  }

  @Override
  protected void onUpdated()
  {
    // The color getters dereference these fields, so onUpdated must have run before any of them is
    // called.
    oddRowColor = (ColorInfo)get("oddRow");
    evenRowColor = (ColorInfo)get("evenRow");
    selectedColor = (ColorInfo)get("selected");

    arrowType = (TableArrow)getEnum("arrowType");
    upArrowColor = (ColorInfo)get("upArrow");
    downArrowColor = (ColorInfo)get("downArrow");

    upTextColor = (ColorInfo)get("upText");
    downTextColor = (ColorInfo)get("downText");

    upBgColor = (ColorInfo)get("upBg");
    downBgColor = (ColorInfo)get("downBg");

    // Both values come from double rows and are read as ints; ChangeArrowCell compares delay with
    // millisecond time differences.
    delay = getInt("delay");
    interval = getInt("interval");
  }

  /**
   * A disabled color is not stored as a fallback; the theme default is read on each call, so theme
   * changes show up without saving settings again.
   */
  public Color getEvenRowColor() { return evenRowColor.isEnabled() ? evenRowColor.getValue():Colors.evenRow(); }
  public Color getOddRowColor() { return oddRowColor.isEnabled() ? oddRowColor.getValue():Colors.oddRow(); }
  public Color getSelectedColor() { return selectedColor.isEnabled() ? selectedColor.getValue():Colors.selected(); }

  public Color getUpArrowColor() { return upArrowColor.isEnabled() ? upArrowColor.getValue():Colors.upArrow(); }
  public Color getDownArrowColor() { return downArrowColor.isEnabled() ? downArrowColor.getValue():Colors.downArrow(); }

  public Color getUpTextColor() { return upTextColor.isEnabled() ? upTextColor.getValue():Colors.upText(); }
  public Color getDownTextColor() { return downTextColor.isEnabled() ? downTextColor.getValue():Colors.downText(); }

  public Color getUpBgColor() { return upBgColor.isEnabled() ? upBgColor.getValue():Colors.upBg(); }
  public Color getDownBgColor() { return downBgColor.isEnabled() ? downBgColor.getValue():Colors.downBg(); }


  public int getDelay() { return delay; }
  public int getInterval() { return interval; }
  public TableArrow getArrowType() { return arrowType; }

  private ColorInfo upArrowColor;
  private ColorInfo downArrowColor;
  private ColorInfo evenRowColor;
  private ColorInfo oddRowColor;
  private ColorInfo selectedColor;

  private ColorInfo upTextColor;
  private ColorInfo upBgColor;
  private ColorInfo downTextColor;
  private ColorInfo downBgColor;

  /**
   * Starts as TRIANGLE, matching the descriptor default, until onUpdated reads the stored value.
   */
  private TableArrow arrowType = TableArrow.TRIANGLE;
  private int delay;
  private int interval;
}
