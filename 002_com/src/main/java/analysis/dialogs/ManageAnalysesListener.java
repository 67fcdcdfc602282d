/*
 * Forwards every analysis directory event, whether add, remove or rename, to the dialog's refresh,
 * ignoring the event's details.
 */
package analysis.dialogs;

import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisListener;

import java.util.Objects;

class ManageAnalysesListener implements AnalysisListener {
  final ManageAnalysesDialog dialog;

  ManageAnalysesListener(ManageAnalysesDialog dialog) {
    // A null dialog fails here with NullPointerException.
    this.dialog = Objects.requireNonNull(dialog);
  }

  @Override
  public void removed(Analysis a) {
    dialog.refresh();
  }

  @Override
  public void added(Analysis a) {
    dialog.refresh();
  }

  @Override
  public void renamed(Analysis a, String oldName) {
    dialog.refresh();
  }
}
