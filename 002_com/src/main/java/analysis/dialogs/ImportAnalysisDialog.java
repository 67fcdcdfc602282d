/*
 * Lets the user choose an instrument and a name for an analysis, then on Import writes it through
 * AnalysisDirectory under that name and instrument. An existing file for the name must be
 * confirmed before it is replaced, and success or failure is reported in a message. Choosing an
 * instrument writes it into the analysis at once and refreshes, and the update action keeps OK
 * disabled while the analysis has no instrument.
 */
package analysis.dialogs;

import app.analysis.AnalysisStore;
import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ImportAnalysisDialog extends ValidatedDialog {

  public ImportAnalysisDialog(Analysis analysis) {
    super(false);
    setTitle(localize("TITLE_IMPORT_ANALYSIS"));
    setTopMessage("MSG_IMPORT_ANALYSIS", 500);
    setIcon(Icon.IMPORT_ANALYSES);

    InstrumentChooser instruments = new InstrumentChooser(analysis.getInstrument());
    TextField txtName = createTextField(analysis.getName(), 300, true);
    configureNameField(txtName);

    GridPane grid = getGridPane();
    grid.setPadding(createInsets(20));
    int i = 0;
    grid.addRow(i++, createLabel("LBL_INSTRUMENT"), instruments);
    grid.addRow(i++, createLabel("LBL_NAME"), txtName);

    setCenterNode(grid);
    setBottomButtons(
        createLabeledButtonHandled("BTN_IMPORT", e -> {
          // Util.toString lets a null field text reach trim.
          String name = Util.toString(txtName.getText()).trim();
          MWInstrument inst = instruments.getInstrument();
          try {
            File f = inst.getAnalysisFile(name);
            // A null file counts as not existing, and then the last-updated time is left
            // unchanged.
            boolean exists = (f != null && f.exists());
            if (exists && !confirm("TITLE_ANALYSIS_EXISTS", localize("MSG_REPLACE_ANALYSIS", name)))
              return;
            analysis.setName(name);
            analysis.setInstrument(inst);
            if (f != null)
              analysis.setLastUpdated(f.lastModified());
            // The second argument is true only when no file for this name existed.
            AnalysisDirectory.write(analysis, !exists, true);
            // The store is updated only when a file was replaced or AnalysisStore already finds
            // the analysis.
            if (exists || AnalysisStore.find(analysis) != null)
              AnalysisStore.add(analysis);
            showInfo("TITLE_IMPORT_SUCCESSFUL", localize("MSG_IMPORT_SUCCESSFUL", name, inst.getSymbol()));
          } catch (Exception ex) {
            ex.printStackTrace();
            showError("TITLE_UNEXPECTED_ERROR", ex.getMessage());
            // On any failure the error is shown and the dialog stays open.
            return;
          }
          forceClose(false);
        }),
        createDefaultCancelButton()
    );
    instruments.instrumentProperty().addListener((v, old, inst) -> {
      analysis.setInstrument(inst);
      refresh();
    });

    setUpdateAction(() -> okButton.setDisable(analysis.getInstrument() == null));
    bindInstrumentChooser(instruments);
  }
}
