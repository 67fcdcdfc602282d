/*
 * Asks for a start date with a date picker and converts the chosen day into epoch milliseconds for
 * a time zone the caller supplies.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;

import java.time.LocalDate;
import java.util.TimeZone;

import javafx.scene.control.DatePicker;

/** Simple Goto dialog */
public class GotoDateDialog extends FormDialog {
  private DatePicker datePicker;

  public GotoDateDialog() {
    super(false);
    setTitle(translate("TITLE_GOTO_DATE"));
    setTop("MSG_GOTO_DATE", 300);
    setBottomButtons(createDefaultButton(), createCancelButton());

    // Preselects the date 31 days before now, since 2678400000 ms divided by 86400000 ms per day
    // is 31.
    datePicker = createDatePicker(CommonUtil.toLocalDate(CommonUtil.toDate(System.currentTimeMillis()-2678400000L)));
    setCenter(createRow(createLabel("LBL_START_DATE"), datePicker));
    setInitialFocus(datePicker);
    UIUtil.bindDefaultButton(datePicker, defaultButton);
  }

  /**
   * Returns the start of the picked day in the given zone as epoch milliseconds, so the same date
   * yields different values for different zones.
   */
  public long getSelectedMillis(TimeZone timeZone) {
    return ((LocalDate)datePicker.getValue()).atStartOfDay(timeZone.toZoneId()).toInstant().toEpochMilli();
  }
}
