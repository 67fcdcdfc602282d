package app.chart.bars;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

import java.util.Map;

/**
 * The settings of one label shown on a chart: which label it is (an Enums.ChartLabel), its prefix,
 * place, text style, outline, border and, for labels that count bars, the period. The chart
 * label list of the chart settings holds one item per shown label.
 */
public class ChartLabelItem extends SettingsBase {

  static String translate(String key, Object... args) {
    return ChartUtil.translate(key, args);
  }

  static SettingsDescriptor descriptor;

  /** Builds the shared descriptor once, before a settings dialog shows an item. */
  public static synchronized void ensureLoaded() {
    if (descriptor != null) return;
    SettingsDescriptor d = new SettingsDescriptor();
    d.addTab(translate("TAB_GENERAL")).add("", new SettingDescriptor[] {
      new StringDescriptor("prefix", "LBL_PREFIX", "", false, true),
      new EnumSettingDescriptor("location", "LBL_LOCATION", com.melsanex.platform.sdk.common.Enums.Position.TOP_LEFT),
      new PairDescriptor("textStyle", "LBL_TEXT_STYLE", new FontSetting(AppFonts.getRegularFont13(), false), true),
      new EnumSettingDescriptor("outline", "LBL_OUTLINE", new EnumValue(com.melsanex.platform.sdk.common.Enums.TextOutline.ROUNDED, false), true),
      new LineSetting("border", "LBL_BORDER", new LineInfo(null, 1f, false), true),
      new DoubleRangeSetting("period", "LBL_PERIOD", new DoubleValueInfo(14), 1, 999, 1)
    });
    d.addInvisible(new EnumSettingDescriptor("type", "LBL_TYPE", Enums.ChartLabel.BAR_COUNT_DOWN));
    descriptor = d;
  }

  public ChartLabelItem() {
    super();
    ensureLoaded();
    setDescriptor(descriptor);
  }

  /** An item read from its stored map (see toJson). */
  public ChartLabelItem(Map json) {
    this();
    fromJson(json);
  }

  /** An item of the label with its default settings. */
  public ChartLabelItem(Enums.ChartLabel label) {
    this();
    set("type", new EnumValue(label));
    notifyUpdated();
  }

  /** The label this item shows. */
  public Enums.ChartLabel getLabel() {
    return (Enums.ChartLabel)getEnum("type");
  }

  /** The label this item shows (the same as getLabel). */
  public Enums.ChartLabel getType() {
    return getLabel();
  }

  /** The prefix the user typed; the label shows it before its value. */
  public String getText() {
    return getString("prefix");
  }

  /** The text style of the label; while it is disabled the chart's label style is used. */
  public FontSetting getFont() {
    return get("textStyle");
  }

  /** The corner of the chart the label is placed in (the location setting). */
  public com.melsanex.platform.sdk.common.Enums.Position getPosition() {
    return getEnum("location");
  }

  /** The shape drawn around the label: NONE while the outline setting is disabled. */
  public com.melsanex.platform.sdk.common.Enums.TextOutline getOutline() {
    Object value = get("outline");
    if (value instanceof EnumValue ev) {
      if (!ev.isEnabled() || ev.getValue() == null) return com.melsanex.platform.sdk.common.Enums.TextOutline.NONE;
      return (com.melsanex.platform.sdk.common.Enums.TextOutline)ev.getValue();
    }
    return value instanceof com.melsanex.platform.sdk.common.Enums.TextOutline outline ? outline : com.melsanex.platform.sdk.common.Enums.TextOutline.NONE;
  }

  /** The border line drawn along the outline. */
  public LineInfo getBorder() {
    return get("border");
  }

  /** The number of bars the ATR label averages over (the period setting). */
  public int getAtrPeriod() {
    Object value = get("period");
    if (value instanceof DoubleValueInfo dvi) return dvi.getIntValue();
    return getInt("period", 14);
  }

  /** Whether the label can be shown for the instrument (see Enums.ChartLabel.supports). */
  public boolean supports(MWInstrument instrument) {
    Enums.ChartLabel label = getLabel();
    return label != null && label.supports(instrument);
  }

  @Override
  public String toString() {
    Enums.ChartLabel label = getLabel();
    return label == null ? "" : label.toString();
  }
}
