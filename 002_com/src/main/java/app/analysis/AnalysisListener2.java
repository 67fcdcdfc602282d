/*
 * Declares callbacks for charts being attached to or detached from an analysis model, and for a
 * reset.
 */
package app.analysis;

import java.util.List;

public interface AnalysisListener2 {
  void onChartsAttached(AnalysisModel model, List charts);
  void onChartsDetached(AnalysisModel model, List charts);
  void onReset();
}
