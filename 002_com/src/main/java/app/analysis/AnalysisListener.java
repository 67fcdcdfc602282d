package app.analysis;

import java.util.List;

/**
 * Told when graphs are added to or removed from an analysis model, and after each committed
 * change. The lists are read-only views that are cleared after the call.
 */
public interface AnalysisListener
{
  default void onGraphsAdded(AnalysisModel model, List<SingleGraphModel> graphs) {}
  default void onGraphsRemoved(AnalysisModel model, List<SingleGraphModel> graphs) {}
  default void onChanged() {}
}
