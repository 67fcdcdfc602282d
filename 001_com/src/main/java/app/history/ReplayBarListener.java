/*
 * Sets the replay context's barClosed flag when a bar closes for one chosen instrument and bar
 * size, which ends the loop in ReplayContext.playUntilBarClose.
 */
package app.history;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.Objects;

import gfx.tick.BarData;

class ReplayBarListener implements BarCloseListener {
   final MWInstrument instrument;
   final BarSize barSize;
   final ReplayContext context;

   ReplayBarListener(ReplayContext context, MWInstrument instrument, BarSize barSize) {
      this.instrument = instrument;
      this.barSize = barSize;
      Objects.requireNonNull(context);
      this.context = context;
   }

   @Override
   public void onBarClose(BarData bar, Ticker ticker) {
      // Bars from other instruments or sizes are ignored. This listener only ever sets the flag;
      // playUntilBarClose clears it before each run.
      if(!CommonUtils.isEqual((Object)ticker.getKey(), (Object)this.instrument.getKey())) {
         return;
      }
      if(!CommonUtils.isEqual(bar.getBarSize(), this.barSize)) {
         return;
      }

        this.context.barClosed = true;
   }


}
