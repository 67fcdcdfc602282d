/*
 * Wraps one harmonic-pattern search over a swing series as a Runnable: run chooses a full search
 * or a search passed stage 3, and stores the found pattern for getResult.
 */
package harmonic;

import app.fib.SwingContext;
import com.melsanex.platform.common.Enums;

public class HarmonicScanTask implements Runnable {
  private BaseHarmonicPattern result;
  private Enums.HarmonicPattern pattern;
  private SwingContext series;
  private boolean fullScan;

  public HarmonicScanTask(SwingContext series, Enums.HarmonicPattern pattern, boolean fullScan) {
    this.series  = series;
    this.pattern = pattern;
    this.fullScan = fullScan;
  }

  @Override
  public void run() {
    if (fullScan) {
      result = HarmonicPatternFinder.findPattern(series, pattern);
    } else {
      result = HarmonicPatternFinder.findPatternByStage(series, pattern, 3);
    }
  }

  /**
   * Returns null until run has been called, since the field starts unset.
   */
  public BaseHarmonicPattern getResult() {
    return result;
  }
}
