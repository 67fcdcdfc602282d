/*
 * Collects a name and a source for a new analysis in the panel's container, then creates it. The
 * user either asks for an untitled analysis, which goes straight to the panel, or gives a name and
 * may copy the data of an existing analysis. When the source chart has unsaved changes, it is
 * saved first if the user agrees. The new analysis is written through AnalysisDirectory and opened
 * in the panel, and the update handler keeps the controls consistent with the two checkboxes.
 */
package app.dialogs;

import app.replay.AccountPanel;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.TextUtil;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class NewAnalysisDialog extends FormDialog {

	public NewAnalysisDialog(AccountPanel panel) {
		super(UIUtil.getDialogDefault());
		setTitle(getString("TITLE_NEW_ANALYSIS", panel.getContainer().getTitle()));
		setIcon(Icon.NEW_DOCUMENT);
		setTop(getString("MSG_NEW_ANALYSIS", TextUtil.formatTitle(panel.getContainer().getTitle())), 450);
		setBottomButtons(createDefaultButton(), createCancelButton());

		// Find the first default name that is not taken yet
		String analysis = "Alternate 1";
		// Example: with "Alternate 1" and "Alternate 2" taken, the loop settles on "Alternate 3".
		int counter = 1;
		List<String> analysisList = AnalysisDirectory.getNames(panel.getContainer());
		while (true) {
			if (!analysisList.contains(analysis)) break;
			counter++;
			analysis = "Alternate " + counter;
		}

		CheckBox untitled = createCheckBox("LBL_UNTITLED_ANALYSIS", false);
		TextField name = createTextField(analysis);
		restrictToNameChars(name);
		CheckBox empty = createCheckBox("LBL_EMPTY", false);

		// Preselects the active chart's analysis, falling back to the first listed name when that
		// analysis has no name.
		String selectedAnalysis = panel.getActiveChart().getSettings().getAnalysis().getName();
		if (CommonUtil.isEmptyString(selectedAnalysis) && analysisList.size() > 0)
			selectedAnalysis = analysisList.get(0);

		ComboBox<String> existing = createComboBox(analysisList, selectedAnalysis);
		GridPane panel2 = createGridPane();
		panel2.setPadding(insets(10, 5, 0, 0));
		int row=0;
		panel2.addRow(row++, label("LBL_NAME"), name);
		// The based-on row appears only when the container already has analyses.
		if (!CommonUtil.isEmpty(analysisList))
			panel2.addRow(row++, label("LBL_BASED_ON"), createHBox(existing, empty));
		panel2.addRow(row++, emptyLabel(""), untitled);
		setCenter(panel2);

		defaultButton.setOnAction((e)-> {
			if(untitled.isSelected()) {
				panel.newEmptyAnalysis();
				closeAndSetClosable(false);
				return;
			}

			Analysis analysis2 = new Analysis(name.getText(), panel.getContainer());
			if (!empty.isSelected()) {
				// The source is first loaded from the directory; if that analysis is open with
				// unsaved changes and the user agrees to save, the just-saved in-memory analysis
				// becomes the source instead.
				CompositeGraph chart = panel.getGraph(existing.getValue());
				Analysis src = AnalysisDirectory.load(panel.getContainer(), existing.getValue());
				if (chart != null && chart.getSettings().isDirty()) {
					if (PlatformUiUtil.showConfirm(this, getString("TITLE_UNSAVED_CHANGES", chart.getSettings().getTitle()), getString("MSG_NEW_ANALYSIS_SAVE_SRC", chart.getSettings().getTitle()))) {
						chart.save();
						src = chart.getSettings().getAnalysis();
					}
				}
				if (src != null) {
					// Copies the source data, then gives the copy new ids so it does not share ids
					// with the source.
					analysis2.setData(src.getData());
					analysis2.assignNewIds();
				}
			}

			try {
				AnalysisDirectory.write(analysis2, true);
				panel.openAnalysis(name.getText());
			}
			catch (MWException ex) {
				// A failed write is reported, but the dialog still closes below.
				showErrorDialog("TITLE_ERROR_SAVE_ANALYSIS", ex.getMessage());
			}
			closeAndSetClosable(false);
		});

		// Untitled disables the name and empty controls, and either checkbox disables the source
		// choice, since no data will be copied.
		setUpdateHandler(()-> {
			name.setDisable(untitled.isSelected());
			empty.setDisable(untitled.isSelected());
			existing.setDisable(empty.isSelected() || untitled.isSelected());
			defaultButton.setDisable(hasValidationErrors());
		});
		requestFocus(name);
	}
}
