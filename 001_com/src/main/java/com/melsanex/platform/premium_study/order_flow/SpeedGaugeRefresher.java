/*
 * Refreshes each non-null indicator of a gauge, then reschedules itself for the start of the next
 * whole second, stopping once the gauge is marked destroyed.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class SpeedGaugeRefresher implements Runnable
{
  final SpeedGauge gauge;

  SpeedGaugeRefresher(SpeedGauge gauge) 
  {
    this.gauge = Objects.requireNonNull(gauge);
  }

  @Override
  public void run() 
  {
      if (gauge.destroyed) return;
      
      GaugeIndicator gauge1 = gauge.gauge1;
      if (gauge1 != null) gauge1.refresh();
      GaugeIndicator gauge2 = gauge.gauge2;
      if (gauge2 != null) gauge2.refresh();
      GaugeIndicator gauge3 = gauge.gauge3;
      if (gauge3 != null) gauge3.refresh();
      GaugeIndicator gauge4 = gauge.gauge4;
      if (gauge4 != null) gauge4.refresh();
      // Checked again so that a gauge destroyed during the refreshes is not rescheduled.
      if (gauge.destroyed) return;
      
      long ts = System.currentTimeMillis() / 1000 * 1000L + 1000L;  // Next second
      gauge.refreshTask = LocaleSupport.schedule(this, ts - System.currentTimeMillis()); 
  }
}
