/*
 * Copies an underlying's option statistics into a live ticker when a tick is applied. The
 * constructor passes the ticker to TickUpdater and keeps the Underlying, and applyTick later
 * pushes its call volume, put volume and implied volatility.
 */
package app.brivato;

import com.brivato.event.option.Underlying;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

class OptionVolumeUpdate extends TickUpdater {

  Underlying underlying;
  
  OptionVolumeUpdate(LiveTicker ticker, Underlying underlying) {
    super(ticker);
    this.underlying = underlying;
  }
 
  @Override
  public void applyTick(LiveTicker ticker, ServiceBase delegate) {
    // A value of exactly 0f counts as absent and is skipped, so it never overwrites what the
    // ticker already holds; each of the three fields is checked on its own.
    if (underlying.getCallVolume() != 0f) ticker.update(TickType.CALL_VOLUME, underlying.getCallVolume());
    if (underlying.getPutVolume() != 0f) ticker.update(TickType.PUT_VOLUME, underlying.getPutVolume());
    if (underlying.getVolatility() != 0f) ticker.update(TickType.IMPLIED_VOLATILITY, underlying.getVolatility());
  }
}
