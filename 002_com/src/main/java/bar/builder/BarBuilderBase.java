/*
 * Gives the tick bar builders a shared check that a timestamp is at most five minutes past the
 * server time.
 */
package bar.builder;

import com.melsanex.platform.service.ServiceManager;

import app.bars.TickBarBuilder;

public abstract class BarBuilderBase implements TickBarBuilder {
  // 5 minutes in millis
  protected boolean isWithinFutureLimit(long ms) {
    if (ms > ServiceManager.getServerTime() + 5L * 60L * 1000L) return false;
    return true;
  }
}
