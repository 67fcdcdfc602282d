/*
 * Carries one history request: the instrument, a bar type code, a from and to time range, and two
 * lists that collect the bars and ticks gathered for it.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

class HistoryRequest {
  HistoryRequest(MWInstrument instrument, int barType, long fromTime, long toTime) {
    this.instrument = instrument;
    this.barSizeValue = barType;
    this.fromTime = fromTime;
    this.toTime = toTime;
    // Only a positive bar type code is looked up through BarSize.getBarSize, so a code of zero or
    // less leaves barSize null.
    if (barSizeValue > 0) {
      this.barSize = BarSize.getBarSize(barSizeValue);
    }
  }

  MWInstrument instrument;
  int barSizeValue;
  BarSize barSize;
  long fromTime, toTime;
  List bars = new ArrayList();
  List ticks = new ArrayList();
}
