/*
 * Imports an analysis under an instrument and name chosen by the user, asking before it overwrites
 * an existing analysis file. On success it writes the analysis to the directory, may reattach it
 * to studies, reports the result and closes. On an error it shows the message and stays open.
 */
package app.dialogs;

import static com.melsanex.common.Util.toNonNullString;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.InstrumentChooser;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import studies.AnalysisStudies;

public class ImportAnalysisDialog extends FormDialog {

  public ImportAnalysisDialog(final Analysis analysis) {
    super(false);
    setTitle(translate("TITLE_IMPORT_ANALYSIS"));
    setTop("MSG_IMPORT_ANALYSIS", 500);
    setIcon(Enums.Icon.IMPORT_ANALYSES);

    // Create the fields
    InstrumentChooser chooser = new InstrumentChooser(analysis.getInstrument());
    TextField tfName = createTextField(analysis.getName(), 300, true);
    registerField(tfName);

    GridPane gridPane = createGridPane();
    gridPane.setPadding(createInsets(5));
    int index = 0;
    gridPane.addRow(index++, createLabel("LBL_INSTRUMENT"), chooser);
    gridPane.addRow(index++, createLabel("LBL_NAME"), tfName);
    setCenter2(gridPane);

    Button btnImport = createPrimaryButton("BTN_IMPORT", (evt) -> {
      String name = toNonNullString(tfName.getText()).trim();
      MWInstrument instrument = chooser.getInstrument();

      try {
        // replace is true only when a file for this name already exists; declining the
        // confirmation returns with the analysis unchanged and the dialog still open.
        File file = instrument.getAnalysisFile(name);
        boolean replace = file != null && file.exists();
        if (replace && !this.askConfirm("TITLE_ANALYSIS_EXISTS", translate("MSG_REPLACE_ANALYSIS", name))) return;

        analysis.setName(name);
        analysis.setInstrument(instrument);
        // The last-updated time is copied from the file whenever a path exists, including a path
        // whose file is missing.
        if (file != null) analysis.setLastUpdated(file.lastModified());
        AnalysisDirectory.write(analysis, !replace, true);
        // The analysis is reattached when it overwrote a file or a study already refers to it.
        if (replace || AnalysisStudies.findStudy(analysis) != null) AnalysisStudies.attachAnalysis(analysis);
        showInfo("TITLE_IMPORT_SUCCESSFUL", translate("MSG_IMPORT_SUCCESSFUL", name, instrument.getSymbol()));
      }
      catch(Exception e) {
        e.printStackTrace();
        showError("TITLE_UNEXPECTED_ERROR", e.getMessage());
        return;
      }
      closeDialog(false);
    });

    setBottomButtons(btnImport, createCancelButton());
    // Picking an instrument sets it on the analysis at once, before Import is pressed.
    chooser.instrumentProperty().addListener((ChangeListener<MWInstrument>) (obs, old, val) -> {
      analysis.setInstrument(val);
      refreshContent();
    });

    // Import stays disabled while the analysis has no instrument.
    setUpdateHandler(() -> defaultButton.setDisable(analysis.getInstrument() == null));
    registerChooser(chooser);
  }
}
