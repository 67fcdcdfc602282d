/*
 * Stores a profit and loss position figure: an entry line, a stop and one to three targets as
 * coordinate points, plus account, risk, quantity and display settings. The constructor places the
 * points and splits the target percentages by how many targets are given, and setTargetCount adds
 * or removes target points later. createDefaultRenderer picks a registered drawing by target count
 * and side, then copies each setting onto that model's settings. Several display flags are cached
 * in fields that onChange refreshes when their key changes.
 */
package figures;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ProfitTarget;
import com.melsanex.platform.common.Enums.RiskType;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

import static com.melsanex.platform.common.Enums.Coordinate.ENTRY_LEFT;
import static com.melsanex.platform.common.Enums.Coordinate.ENTRY_RIGHT;
import static com.melsanex.platform.common.Enums.Coordinate.STOP;
import static com.melsanex.platform.common.Enums.Coordinate.TARGET1;
import static com.melsanex.platform.common.Enums.Coordinate.TARGET2;
import static com.melsanex.platform.common.Enums.Coordinate.TARGET3;

public class ProfitLossSettings extends FigureModel {
  /**
   * One definition instance is shared by every instance of this class.
   */
  private static Definition definition = new PositionSettingsDefinition();

  @Override
  public Definition getDefinition()
  {
    return definition;
  }

  public ProfitLossSettings() {}

  /**
   * Points map in reverse order: ctrl becomes target 3 and ctrl3 becomes target 1, while el and tl
   * are the two entry points.
   */
  public ProfitLossSettings(CoordinatePoint ctrl, CoordinatePoint ctrl2, CoordinatePoint ctrl3, CoordinatePoint stop, CoordinatePoint el, CoordinatePoint tl, boolean buy) {
    setPoint(TARGET3, ctrl);
    setPoint(TARGET2, ctrl2);
    setPoint(TARGET1, ctrl3);
    setPoint(STOP, stop);
    setPoint(ENTRY_LEFT, el);
    setPoint(ENTRY_RIGHT, tl);
    set("buy", buy);
    // The split follows the highest target given: three targets store 33 and 33, two store 50 and
    // 50, one stores 100 for target 1; only target1Per and target2Per are stored.
    if (ctrl != null) {
      set("target1Per", 33D);
      set("target2Per", 33D);
    }
    else if (ctrl2 != null) {
      set("target1Per", 50D);
      set("target2Per", 50D);
    }
    else set("target1Per", 100D);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ProfitTarget pt = ProfitTarget.TARGET_1;
    boolean buy = isBuy();
    // The highest target point present wins, since hasTarget3 is checked last; for example a buy
    // with target 2 but no target 3 gives TARGET_2 and the id "pl2_buy".
    if (hasTarget2())
      pt = ProfitTarget.TARGET_2;
    if (hasTarget3())
      pt = ProfitTarget.TARGET_3;

    String id = switch (pt) {
      case TARGET_1 -> (buy ? "pl1_buy" : "pl1_sell");
      case TARGET_2 -> (buy ? "pl2_buy" : "pl2_sell");
      case TARGET_3 -> (buy ? "pl3_buy" : "pl3_sell");
    };
    ToolDescriptor desc = ComponentRegistry.getComponent(id);
    // With no registered tool for the id, a warning is logged and null is returned instead of a
    // model.
    if (desc == null) {
      Util.log.warning("ProfitLossModel::toV7Model() desc not found: " + id);
      return null;
    }
    ComponentModel model = desc.createDrawing(null);
    // applyTo runs first, so the generic figure settings are on the model before the
    // position-specific keys below are set.
    applyTo(model);
    SettingsBase settings = model.getSettings();

    settings.set("buy", isBuy());
    settings.set("useActiveAccount", isUseActiveAccount());
    settings.set("accountSize", new DoubleValueInfo(getAccountSize()));
    settings.set("quantity", new DoubleValueInfo(getQuantity(), isFixedQuantity()));
    // The same riskValue goes to riskPer when risk is a percent and to riskAmount otherwise.
    settings.set("riskType", new EnumValue(isRiskPercent() ? RiskType.PERCENT_OF_ACCOUNT : RiskType.FIXED_AMOUNT));
    if(isRiskPercent())
      settings.set("riskPer", new DoubleValueInfo(getRiskValue()));
    else
      settings.set("riskAmount", new DoubleValueInfo(getRiskValue()));
    settings.set("targets", new EnumValue(pt));
    settings.set("el", new DoubleValueInfo(getEntryLeft()));
    settings.set("entryLine", toLineInfo(getEntryLine()));
    FontSetting fs = toFontSetting(getEntryFont());
    // When the entry font setting carries no font, it is given a black color instead.
    if(fs.getFont() == null)
      fs = fs.withColor(Colors.black);
    settings.set("entryFont", fs);
    settings.set("stop", new DoubleValueInfo(getStop()));
    settings.set("stopFill", getStopFill());
    settings.set("stopLine", toLineInfo(getStopLine()));
    settings.set("stopFont", toFontSetting(getStopFont()));
    settings.set("target1", new DoubleValueInfo(getTarget1()));
    settings.set("target1Per", new DoubleValueInfo(getTarget1Per()));
    settings.set("target1Line", toLineInfo(getTarget1Line()));
    settings.set("target1Fill", getTarget1Fill());
    // The target 1 font comes from getStroke2, which reads the target1Font key.
    settings.set("target1Font", toFontSetting(getStroke2()));
    // Target 2 and target 3 keys are written only when those points exist; no target3Per key is
    // written.
    if (hasTarget2()) {
      settings.set("target2", new DoubleValueInfo(getTarget2()));
      settings.set("target2Per", new DoubleValueInfo(getTarget2Per()));
      settings.set("target2Line", toLineInfo(getTarget2Line()));
      settings.set("target2Fill", getTarget2Fill());
      settings.set("target2Font", toFontSetting(getTarget2Font()));
    }

    if (hasTarget3()) {
      settings.set("target3", new DoubleValueInfo(getTarget3()));
      settings.set("target3Line", toLineInfo(getTarget3Line()));
      settings.set("target3Fill", getTarget3Fill());
      settings.set("target3Font", toFontSetting(getTarget3Font()));
    }

    settings.set("showLabels", isShowLabels());
    settings.set("compact", isCompact());
    settings.set("showAcctBalance", isShowAcctBalance());
    settings.set("showOpenPnl", isShowOpenPnl());
    settings.set("showPnlAmount", isShowPnlAmount());
    settings.set("showPnlPercent", isShowPnlPercent());
    settings.set("showQuantity", isShowQuantity());
    settings.set("extended", isExtended());

    // Alignment is converted with toPosition and skipped when unset, while textAlign is written
    // unconditionally.
    if(getAlign() != null)
      settings.set("align", new EnumValue(getAlign().toPosition()));
    settings.set("textAlign", new EnumValue(getTextAlign()));

    // The model is notified once, after all keys are set.
    model.onSettingsChanged();

    return model;
  }

  public void setTargetCount(int i) {
    // Counts outside 1 to 3 are ignored and change nothing.
    if (i < 1 || i > 3)
      return;
    // Target 1's time is reused for any target point created below.
    CoordinatePoint cp = getPoint(TARGET1);
    // The one-target case gives target1 the whole split and target2 none.
    if (i == 1) {
      setPoint(TARGET3, null);
      setPoint(TARGET2, null);

      set("target1Per", 100D);
      set("target2Per", 0D);
    }
    else if (i == 2) {
      // Dropping to two targets removes target 3 but keeps an existing target 2 point.
      setPoint(TARGET3, null);

      set("target2Per", 0D);
      if (getPoint(TARGET2) == null) {
        // A missing target 2 is placed one entry-to-target-1 distance beyond target 1: with entry
        // 100, a buy with target 1 at 110 gives 120, and a sell with target 1 at 90 gives 80.
        double value = Math.abs(getEntryLeft() - getTarget1());
        setPoint(TARGET2, new CoordinatePoint(cp.getTime(), isBuy() ? getTarget1() + value : getTarget1() - value));
      }

      set("target1Per", 50D);
      set("target2Per", 50D);
    }
    else if (i == 3) {
      if (getPoint(TARGET2) == null) {
        double value = Math.abs(getEntryLeft() - getTarget1());
        setPoint(TARGET2, new CoordinatePoint(cp.getTime(), isBuy() ? getTarget1() + value : getTarget1() - value));
      }
      if (getPoint(TARGET3) == null) {
        // Target 3 repeats the target 1 to target 2 step beyond target 2: buy targets at 110 and
        // 120 give 130.
        double value = Math.abs(getTarget2() - getTarget1());
        setPoint(TARGET3, new CoordinatePoint(cp.getTime(), isBuy() ? getTarget2() + value : getTarget2() - value));
      }

      set("target1Per", 33D);
      set("target2Per", 33D);
    }
  }

  @Override
  public String getTypeId() {
    return "profitLoss";
  }

  public double getEntryLeft() {
    return getLevel(ENTRY_LEFT);
  }

  public void setEntryLeft(double d) {
    setLevel(ENTRY_LEFT, d);
  }

  public double getStop() {
    return getLevel(STOP);
  }

  public void setStop(double d) {
    setLevel(STOP, d);
  }

  public double getTarget1() {
    return getLevel(TARGET1);
  }

  public void setTarget1(double d) {
    setLevel(TARGET1, d);
  }

  public double getTarget2() {
    return getLevel(TARGET2);
  }

  public void setTarget2(double d) {
    setLevel(TARGET2, d);
  }

  public double getTarget3() {
    return getLevel(TARGET3);
  }

  public void setTarget3(double d) {
    setLevel(TARGET3, d);
  }

  private double getLevel(Enums.Coordinate coord) {
    // A missing point reads as 0, so getTarget2 and getTarget3 return 0 when those targets are
    // absent.
    CoordinatePoint cp = getPoint(coord);
    return cp == null ? 0D : cp.getValue();
  }

  private void setLevel(Enums.Coordinate coord, double d) {
    CoordinatePoint cp = getPoint(coord);
    // Setting the level of a missing point does nothing; the point must first exist, for example
    // through setTargetCount.
    if (cp == null) return;
    cp.setValue(d);
  }

  public boolean hasTarget2() {
    // A target counts as present exactly when its point is non-null, which drives the renderer
    // choice and the keys written.
    return getPoint(TARGET2) != null;
  }

  public boolean hasTarget3() {
    return getPoint(TARGET3) != null;
  }

  public float getQuantity() {
    // Quantity is read as a float, with 0 when unset.
    return get("quantity", 0F);
  }

  public boolean isFixedQuantity() {
    return is("fixedQuantity");
  }

  public double getAccountSize() {
    return get("accountSize", 0.0);
  }

  public boolean isUseActiveAccount() {
    return is("useActiveAccount");
  }

  public double getRiskValue() {
    return get("riskValue", 0.0);
  }

  public boolean isRiskPercent() {
    return is("riskPercent");
  }

  public double getTarget1Per() {
    return get("target1Per", 0.0);
  }

  public double getTarget2Per() {
    return get("target2Per", 0.0);
  }

  public boolean isBuy() {
    // Reads the cached field, which onChange keeps in step with the "buy" key; it starts as true.
    return buy;
  }

  public void setBuy(boolean b) {
    set("buy", b);
  }

  public FontInfo getStopFont() {
    return get("stopFont");
  }

  public FontInfo getEntryFont() {
    return get("entryFont");
  }

  public FontInfo getStroke2() {
    return get("target1Font");
  }

  public FontInfo getTarget2Font() {
    return get("target2Font");
  }

  public FontInfo getTarget3Font() {
    return get("target3Font");
  }

  public LineStyle getStopLine() {
    return get("stopLine");
  }

  public LineStyle getEntryLine() {
    return get("entryLine");
  }

  public LineStyle getTarget1Line() {
    return get("target1Line");
  }

  public LineStyle getTarget2Line() {
    return get("target2Line");
  }

  public LineStyle getTarget3Line() {
    return get("target3Line");
  }

  public ColorInfo getStopFill() {
    return get("stopFill");
  }

  public ColorInfo getTarget1Fill() {
    return get("target1Fill");
  }

  public ColorInfo getTarget2Fill() {
    return get("target2Fill");
  }

  public ColorInfo getTarget3Fill() {
    return get("target3Fill");
  }

  public Align getTextAlign() {
    return get("textAlign");
  }


  public boolean isCompact() {
    return compact;
  }

  public boolean isShowAcctBalance() {
    return showAcctBalance;
  }

  public boolean isShowOpenPnl() {
    return showOpenPnl;
  }

  public boolean isShowPnlAmount() {
    return showPnlAmount;
  }

  public boolean isShowPnlPercent() {
    return showPnlPercent;
  }

  public boolean isShowQuantity() {
    return showQuantity;
  }

  public boolean isShowLabels() {
    return showLabels;
  }

  public void setShowLabels(boolean b) {
    set("showLabels", b);
  }



  /**
   * These cached flags hold their start values until onChange sees their key; the renderer reads
   * them rather than the stored settings.
   */
  private boolean showOpenPnl = true;
  private boolean compact = false;
  private boolean showAcctBalance = false;
  private boolean showPnlAmount = true;
  private boolean showPnlPercent = true;
  private boolean showQuantity = true;
  private boolean buy = true;
  private boolean showLabels = true;

  @Override
  protected void onChange(String key, Object o1, Object o2) {
    // The superclass handler runs first, then the matching field is refreshed from the stored
    // value.
    super.onChange(key, o1, o2);

    // Only the listed keys update a cached field; other keys get only the superclass handling.
    switch (key) {
      case "showOpenPnl" -> showOpenPnl = is(key);
      case "compact" -> compact = is(key);
      case "showAcctBalance" -> showAcctBalance = is(key);
      case "showPnlAmount" -> showPnlAmount = is(key);
      case "showPnlPercent" -> showPnlPercent = is(key);
      case "showQuantity" -> showQuantity = is(key);
      case "buy" -> buy = is(key);
      case "showLabels" -> showLabels = is(key);
    }
  }
}
