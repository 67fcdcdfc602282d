/*
 * Edits a TradingHours object through three pages: general settings, per-day sessions and intraday
 * bars. Each page's save action writes into the shared tradingHours field, and OK runs applyAll
 * before closing. A TradingHours with an empty name counts as new; that makes the name editable
 * and enables the weekday defaults of both sessions.
 */
package app.dialogs;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.TradingHours;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;

public class TradingHoursDialog extends PageContext {
  boolean isNewHours;
  /**
   * Updated by the general page's refresh action from the trimmed name text.
   */
  boolean nameEmpty = false;
  TradingHours tradingHours;

  public TradingHoursDialog(TradingHours th) {
    this.tradingHours = th;
    isNewHours = Util.isEmpty(tradingHours.getName());
    setTitle(translate("TITLE_TRADING_HOURS"));
    setIcon(isNewHours ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setBottomButtons(createOkButtonHandled((e)-> { applyAll();  forceClose(false); }), createDefaultCancelButton());

    addPage(new GeneralTab(this, this));
    addPage(new FollowerOrderUpdate(this, this));
    addPage(new IntradayBarsTab(this, this));
    updateState();
  }

  @Override
  public boolean hasChanges() { return super.hasChanges() ? true : nameEmpty; }

  @Override
  public int getWidth2() { return 750; }

  /**
   * Falls back to 09:30–16:30, that is 34200000 to 59400000 ms, enabled only for new hours and
   * only on days other than SUN and SAT.
   */
  private DailyHours getRegularHoursFor(Enums.DayOfWeek dow) {
    DailyHours hours = tradingHours.getRegularHours(dow);
    if (hours != null) return hours;

    // Default
    boolean defEnabled = isNewHours && !Util.in(dow, Enums.DayOfWeek.SUN, Enums.DayOfWeek.SAT);
    int startTime = 9*60*60*1000 + 30*60*1000;
    int endTime = 16*60*60*1000 + 30*60*1000;
    return new DailyHours(dow, startTime, endTime, defEnabled);
  }

  /**
   * Falls back to 08:00–18:00, that is 28800000 to 64800000 ms, with the same enabled rule as the
   * regular hours.
   */
  private DailyHours getExtendedHoursFor(Enums.DayOfWeek dow) {
    DailyHours hours = tradingHours.getExtendedHours(dow);
    if (hours != null) return hours;

    // Default
    boolean defEnabled = isNewHours && !Util.in(dow, Enums.DayOfWeek.SUN, Enums.DayOfWeek.SAT);
    int startTime = 8*60*60*1000;
    int endTime = 18*60*60*1000;
    return new DailyHours(dow, startTime, endTime, defEnabled);
  }

  /** The page of the regular and the extended sessions of each day of the week. */
  class FollowerOrderUpdate extends BasePage {
    FollowerOrderUpdate(TradingHoursDialog dlg, PageContext page) {
      super(page, "TITLE_SESSIONS", "MSG_TH_SESSIONS");
    }

    @Override
    protected void buildContent() {
      List<DailyHoursRow> regularRows = new ArrayList<>();
      List<DailyHoursRow> extendedRows = new ArrayList<>();
      addRow(createLabel("LBL_REGULAR_HOURS"));
      // One row per DayOfWeek value, in enum order, with the enabled box shown; the extended rows
      // repeat the same days below.
      for (Enums.DayOfWeek dow : Enums.DayOfWeek.values()) {
        DailyHoursRow row = new DailyHoursRow(TradingHoursDialog.this, getRegularHoursFor(dow), true);
        regularRows.add(row);
        addRow(new Label(dow.getLabel()), row);
      }
      addRow(createLabel("LBL_EXTENDED_HOURS"));
      for (Enums.DayOfWeek dow : Enums.DayOfWeek.values()) {
        DailyHoursRow row = new DailyHoursRow(TradingHoursDialog.this, getExtendedHoursFor(dow), true);
        extendedRows.add(row);
        addRow(new Label(dow.getLabel()), row);
      }
      setModifiedCheck(() -> true);
      setSaveAction(() -> {
        // getDailyHours rebuilds each day from its combos, so the saved hours reflect the rows as
        // they stand at apply time.
        for (DailyHoursRow row : regularRows) tradingHours.setRegularHours(row.getDailyHours());
        for (DailyHoursRow row : extendedRows) tradingHours.setExtendedHours(row.getDailyHours());
      });
    }
  }
}
