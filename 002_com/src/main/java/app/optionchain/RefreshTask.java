/*
 * Re-highlights the chain's at-the-money row and reschedules itself with a 2000L delay until the
 * chain is marked destroyed.
 */
package app.optionchain;

import com.melsanex.common.Globals;

import java.util.Objects;

class RefreshTask implements Runnable {

    final OptionChainPanel chain;

  RefreshTask(OptionChainPanel chain) {
    this.chain = Objects.requireNonNull(chain);
  }

  @Override
  public void run() {
    if (chain.destroyed) return;
    chain.highlightAtmRow();
    Globals.schedule(this, 2000L);
  }
}
