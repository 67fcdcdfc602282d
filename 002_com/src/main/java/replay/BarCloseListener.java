/*
 * Marks the replay engine finished when a bar of the watched size closes for the watched
 * instrument, so runUntilFinished stops at its next loop check; bars of other instruments or sizes
 * are ignored.
 */
package replay;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;

import app.bars.Bar2;

class BarCloseListener implements BarListener {
  final MWInstrument instrument;
  final BarSize barSize;
  final ReplayEngine engine;

  BarCloseListener(ReplayEngine engine, MWInstrument instr, BarSize size) {
    this.instrument = instr;
    this.barSize = size;
    this.engine = engine;
  }

  @Override
  public void onBarClose(Bar2 bar, Ticker ticker) {
    if (!Util.compare(ticker.getKey(), instrument.getKey())) return;
    if (!Util.compare(bar.getBarSize(), barSize)) return;
    engine.finished = true;
  }
}
