package app.optionchain;

import java.util.List;

/** Receives a list of option strikes. */
interface StrikeListener {
  /**
   * Called with the strikes found.
   */
  void onStrikes(List<Double> strikes);
}
