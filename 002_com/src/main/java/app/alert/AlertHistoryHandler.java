package app.alert;

import com.melsanex.platform.common.MWJsonUtil;

/** Provides the table settings readers used by the alert history dialog */
class AlertHistoryHandler implements MWJsonUtil
{
  /**
   * The dialog argument is not kept; the readers come from MWJsonUtil.
   */
  AlertHistoryHandler(AlertHistoryDialog dlg) {}
}
