/*
 * Lets the user pick an instrument, shows its analyses and copies selected ones into the owning
 * export dialog's table without duplicates. A directory listener is registered with
 * AnalysisDirectory in the constructor and removed in destroy, so destroy must run for it to be
 * detached. "Add to pack" keeps the dialog open and resets the instrument for another pick, while
 * "add and close" closes it.
 */
package app.dialogs;

import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.AnalysisListener;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

class SelectAnalysesDialog extends ValidatedDialog {
	private InstrumentChooser instrumentSelector;
	private TableView analysisTable;
	/**
	 * Handed this dialog; registered at the end of the constructor and removed in destroy.
	 */
	private AnalysisListener analysisListener = new AnalysisChangeListener(this);

	final ExportPackDialog owner;

	public SelectAnalysesDialog(ExportPackDialog parent) {
		super(parent);
		owner = parent;
		setTitle(getString("TITLE_SELECT_ANALYSES"));
		setTopMessage("MSG_SELECT_ANALYSES", 500);

		setMinSize(400, 250);
		instrumentSelector = new InstrumentChooser();
		// Each instrument change reloads the table through refreshAnalyses.
		instrumentSelector.instrumentProperty().addListener((obs, oldVal, newVal) -> refreshAnalyses());

		analysisTable = createTable(-1, 225, true);
		TableConfig config = new TableConfig(Columns.Analysis.ALL);
		config.configure(analysisTable);

		setCenterNode(createVBox(instrumentSelector, analysisTable));

		Button add = createButton("BTN_ADD_AND_CLOSE", true, (e) -> {
			addSelectedToPack();
			forceClose(false);
		});
		// Clearing the instrument empties the table through the instrument listener; focus is
		// deferred until the UI has updated.
		Button add2 = createButton("BTN_ADD_TO_PACK", true, (e) -> { addSelectedToPack(); instrumentSelector.setInstrument(null); UIUtil.runLater(() -> { focusNode(instrumentSelector); }); });
		setBottomButtons(add, add2, createCancelButton("BTN_CLOSE"));
		analysisTable.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
			int count = getSelectedAnalyses().size();
			add2.setDisable(count == 0);
			add.setDisable(count == 0);
		});
		// A double-click adds the selection but keeps the dialog open.
		analysisTable.setOnMousePressed((e) -> { if (UIUtil.isDoubleClick(e)) add2.fire(); });

		refreshAnalyses();
		AnalysisDirectory.addListener(analysisListener);
		UIUtil.runLater(() -> { focusNode(instrumentSelector); });
	}

	/**
	 * Rows already present in the owner's table (by contains) are skipped, so repeated adds never
	 * duplicate an analysis.
	 */
	private void addSelectedToPack() {
		List<AnalysisInfo> sel = analysisTable.getSelectionModel().getSelectedItems();
		if (Util.isEmpty(sel)) return;
		for(AnalysisInfo i : sel) {
			if (!owner.analysisTable.getItems().contains(i))
				owner.analysisTable.getItems().add(i);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		AnalysisDirectory.removeListener(analysisListener);
	}

	final void refreshAnalyses() {
		// Guards calls made before the table is built, since the instrument listener is attached
		// before the table is created.
		if (analysisTable == null) return;
		MWInstrument instrument = instrumentSelector.getInstrument();
		// No instrument means an empty list rather than analyses from every instrument.
		if (instrument == null)
			analysisTable.getItems().clear();
		else
			analysisTable.getItems().setAll(AnalysisDirectory.getInfos(instrument));
	}

	private List getSelectedAnalyses() {
		ObservableList sel = analysisTable.getSelectionModel().getSelectedItems();
		// Returns a copy of the selection, or an empty list when nothing is selected.
		if (Util.isEmpty(sel)) return Collections.EMPTY_LIST;
		return new ArrayList(sel);
	}
}
