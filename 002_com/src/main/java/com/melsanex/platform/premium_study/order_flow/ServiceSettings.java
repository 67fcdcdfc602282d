package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.Globals;

import java.util.Objects;

/**
 * Runs once, then keeps itself going by rescheduling after each pass. Gauges that are null are
 * skipped.
 */
class ServiceSettings implements Runnable { // refreshes the gauge values once per second
  final SpeedGauge gauge;
  ServiceSettings(SpeedGauge gauge) { this.gauge = Objects.requireNonNull(gauge); }
  @Override public void run() {
    if (gauge.firstGauge != null) gauge.firstGauge.updateValue();
    if (gauge.secondGauge != null) gauge.secondGauge.updateValue();
    if (gauge.thirdGauge != null) gauge.thirdGauge.updateValue();
    if (gauge.fourthGauge != null) gauge.fourthGauge.updateValue();

    // Reschedule self for 1 sec intervals on the clock
    Globals.schedule(this, (System.currentTimeMillis() / 1000) * 1000 + 1000 - System.currentTimeMillis());
  }
}
