package app.dialogs;

import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisListener;

/**
 * Every add, remove or rename calls owner.refreshAnalyses(), whichever analysis changed, so the
 * owner reloads rather than applying a single change.
 */
class AnalysisChangeListener implements AnalysisListener
{
    /**
     * Called after an analysis is removed.
     *
     * @param analysis The removed analysis.
     */
    @Override
    public void removed(Analysis analysis) {
        owner.refreshAnalyses();
    }

    /**
     * Called after an analysis is added.
     *
     * @param analysis The added analysis.
     */
    @Override
    public void added(Analysis analysis) {
        owner.refreshAnalyses();
    }

    /**
     * Called after an analysis is renamed.
     *
     * @param analysis The renamed analysis.
     * @param oldName The previous name.
     */
    @Override
    public void renamed(Analysis analysis, String oldName) {
        owner.refreshAnalyses();
    }

    final SelectAnalysesDialog owner;
    AnalysisChangeListener(SelectAnalysesDialog owner) {
        this.owner = owner;
    }
}
