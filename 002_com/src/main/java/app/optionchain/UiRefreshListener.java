/*
 * Updates the chain's flatten button whenever positions change, deferring the update through
 * UIUtil.runLater.
 */
package app.optionchain;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.PositionsListener;

import java.util.Objects;

class UiRefreshListener implements PositionsListener {

  final OptionChainPanel chain;

  UiRefreshListener(OptionChainPanel chain) {
      this.chain = Objects.requireNonNull(chain);
  }

  @Override
  public void positionsChanged() {
    UIUtil.runLater(() -> chain.updateFlattenButton());
  }


}
