package app.optionchain;

import java.util.List;

/** Receives a list of option expirations. */
interface ExpirationListener {
  /**
   * Called with the expirations found.
   */
  void onExps(List<Long> exps);
}
