package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.TimeZone;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.DatePicker;

/**
 * Dialog for requesting a selected start date.
 * 
 */
public class GotoDateDialog extends ValidatedDialog
{
  private DatePicker datePicker;
  
  /**
   * Default constructor. Dialog will start with the first day of the month that was 31 days prior to now.
   */
  public GotoDateDialog()
  {
    super(false);

    setTitle(localize("TITLE_GOTO_DATE"));
    setTopMessage("MSG_GOTO_DATE", 300);
    setBottomButtons(new ButtonBase[]{createOkButton(), createDefaultCancelButton()});

    // Start on the first day of the month containing the moment 31 days ago; 31*24*60*60*1000 is
    // 2,678,400,000 ms, long arithmetic avoids int overflow.
    datePicker = createDatePicker(Util.toLocalDate(Util.getStartOfMonth(System.currentTimeMillis() - 31*24*60*60*1000L)));
    setCenterNode(createHBox(createLabel("LBL_START_DATE"), datePicker));
    setInitialFocus(datePicker);
    UIUtil.bindDefaultButton(datePicker, okButton);
  }

  /**
   * Get the selected start time corresponding to midnight of the selected date in unix time 
   * @param timeZone The time zone to use
   * @return The selected start time in unix time
   */
  public long getStartMillis(TimeZone timeZone) { return datePicker.getValue().atStartOfDay(timeZone.toZoneId()).toInstant().toEpochMilli(); }
}
