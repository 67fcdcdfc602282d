/*
 * A dialog that renames a stored Analysis. One constructor loads the analysis from
 * AnalysisDirectory by instrument and name, and the other takes the analysis behind a chart
 * graph's model. Both then share buildContent. On OK the dialog tries AnalysisStore.rename: it
 * closes on success, and on an MWException it shows the error and stays open. OK is disabled while
 * the trimmed name matches any analysis name already listed for that instrument.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import app.analysis.AnalysisStore;

import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class RenameAnalysisDialog extends ValidatedDialog {

    public RenameAnalysisDialog(AnalysisInfo analysis) {
        super(UIUtil.getDefaultOwner());
        // When opened from an AnalysisInfo, the dialog uses the default owner window; when opened
        // from a graph, it is owned by that graph's canvas.
        Analysis a = AnalysisDirectory.load(analysis.getInstrument(), analysis.getName());
        buildContent(a);
    }

    public RenameAnalysisDialog(CompositeGraph graph) {
        super(graph.getCanvas());
        Analysis a = graph.getModel().getAnalysis();
        buildContent(a);
    }

    private void buildContent(final Analysis analysis) {
        setTitle(localize("TITLE_RENAME_ANALYSIS", analysis.getInstrument().getSymbolDisplay()));
        setTopMessage("MSG_RENAME_ANALYSIS", 350);
        TextField nameField =createTextField(analysis.getName(), 250, true);
        setBottomButtons(createOkButtonHandled(e -> {
                    try {
                        AnalysisStore.rename(analysis, nameField.getText());
                        close(false);
                    } catch (MWException mwe) {
                        showError("TITLE_ERROR_RENAME_ANALYSIS", mwe.getMessage());
                    }
                }),
                createDefaultCancelButton());

        bindEnterKey(nameField);
        addUniqueValidator(nameField, AnalysisDirectory.getNames(analysis.getInstrument()), "E_ANALYSIS_EXISTS");

        HBox row = createHBox(createKeyLabel("LBL_NAME"), nameField);
        BorderPane.setMargin(row, new Insets(20, 0, 30, 0));
        setCenterNode(row);
        setInitialFocus(nameField);

        setUpdateAction(() -> {
            // The name is trimmed before the check, so " Trend " counts as a clash with an
            // existing "Trend". Because the analysis's current name is also listed, OK stays
            // disabled until the name is actually changed.
            String value = nameField.getText().trim();
            List<String> names = AnalysisDirectory.getNames(analysis.getInstrument());
            okButton.setDisable(names.contains(value));
        });
    }
}
