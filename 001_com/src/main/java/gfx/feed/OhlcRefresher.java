package gfx.feed;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;

class OhlcRefresher implements Runnable {
  OhlcRefresher(CurveBaseDescriptor base) {
    this.service = base;
  }

  @Override
  public void run() {
    // Reloads the OHLC data and then reschedules itself, so one run keeps the cycle going.
    CommonUtils.log.info( "refreshing OHLC");
    service.refreshOhlcData();
    long now = System.currentTimeMillis();
    // schedule the next run five minutes past the rounded current time
    service.ohlcTask = LocaleSupport.schedule( this,  CommonUtils.floorTime(now) + 5 * 60000L - now);
  }
  final CurveBaseDescriptor service;
}
