/*
 * Builds an editable list of instruments and watch lists, with a toolbar above it and an optional
 * total label below. Entries arrive from the instrument chooser, the watch-list button and the
 * import dialog, each skipping items already present. They leave through the remove button or the
 * Delete key. The count label text is recomputed in setTitle and refresh, and button enablement
 * when the pane's disable property changes.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListCellFactory;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import app.ui3.InstrumentChooser;
import app.ui3.WatchListMenuButton;

public class InstrumentListPane extends VBox implements Refreshable {
	private ListView instrumentList;
	private ToolBar toolBar;
    private Label countLabel;
    private String title = localize("LBL_TOTAL_INSTRUMENTS1");
	private boolean showCount = true;
    private InstrumentChooser picker;
	private Button importButton, removeButton, moveUpButton, moveDownButton;
	private WatchListMenuButton dropZone;

	public InstrumentListPane() {
		setSpacing(5);

		SimpleObjectProperty<MWInstrument> selectedProperty = new SimpleObjectProperty<>();
		picker = new InstrumentChooser(selectedProperty, false);

		// Adds the chosen instrument and resets the chooser
		selectedProperty.addListener((b, o, n) -> {
			MWInstrument i = (MWInstrument)n;
			if (i == null) return;
			if (!instrumentList.getItems().contains(i))
				instrumentList.getItems().add(i);
			// Clearing fires the listener again with null, which the check above ignores, and lets
			// the same instrument be chosen again later, since setting an equal value fires no
			// change.
			selectedProperty.set(null);
		});

		// The watch-list button hands over a chosen watch list, which is added only if not already
		// listed.
		dropZone = new WatchListMenuButton(watchList -> {
			if (!instrumentList.getItems().contains(watchList))
				instrumentList.getItems().add(watchList);
		});

		importButton = createButton(Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", e -> {
			var dlg = new MeltaRel.ImportInstrumentsDialog();
			dlg.showAndWait();
			List<MWInstrument> instruments = dlg.getImportedInstruments();
			if (dlg.isCancelled() || CommonUtil.isEmpty(instruments))
				return;
			// Skip instruments that are already in the list
			for (var i : new ArrayList<>(instruments)) {
				// Iterating a copy lets matches be removed from the dialog's list; the converted
				// instrument is used only for the membership test, while the dialog's own objects
				// are what get added.
				i = MWInstrument.create(i);
				if (instrumentList.getItems().contains(i))
					instruments.remove(i);
			}
			if (!CommonUtil.isEmpty(instruments))
				instrumentList.getItems().addAll(instruments);
		});

		removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", (e) -> removeSelected());
		moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(instrumentList));
		moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(instrumentList));

		var listBtns = CommonUtil.toList(new Node[]{picker});
		// Import is offered only when the account service is enabled and the edition supports data
		// import, but the button is still built and its disabled state still maintained.
		if (AccountService.isEnabled() && BuildEdition.isSupported(Feature.DATA_IMPORT))
			listBtns.add(importButton);
		CommonUtil.addAll(listBtns, dropZone, removeButton, moveUpButton, moveDownButton);

		toolBar = new ToolBar((Node[]) listBtns.toArray(new Node[0]));

		instrumentList = createListView(true);
        // The factory supplies an InstrumentListCell for each cell, which draws both instruments
        // and watch lists.
        ListCellFactory listener = new ListCellFactory(null, i -> {
            return new InstrumentListCell(this);
        });
        listener.install(instrumentList);
        instrumentList.setOnKeyPressed((e) -> {
            if (UIUtil.isDeleteKey(e))
                removeSelected();
        });
        countLabel = createLabel(title +": 0");

        VBox.setVgrow(instrumentList, Priority.ALWAYS);

        updateChildren();
        disableProperty().addListener((b, o, n) -> updateDisabledState());
        // Runs once after every control exists, so the initial state matches the pane's disabled
        // flag.
        updateDisabledState();
	}
	public void focusEditor() {
	}

    // Watch lists count with all of their symbols
    private void updateCount() {
        int count = 0;
        // For example, two instruments and a watch list of ten symbols give a total of 12.
        for (var instr : instrumentList.getItems()) {
            if (instr instanceof MWInstrument)
                count++;
            else if (instr instanceof WatchList)
                count += ((WatchList)instr).getSymbolCount();
        }
        countLabel.setText(title +": " +count);
    }

    public void setTitle(String title) {
        this.title = title;
        updateCount();
    }

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
        updateChildren();
	}

	@SuppressWarnings("unchecked")
	public void setInstruments(List ins) {
		// Replaces the whole content without dropping duplicates, unlike the add paths above.
		instrumentList.getItems().setAll(ins);
	}

	@SuppressWarnings("unchecked")
	public List getInstruments() {
		// Returns a copy, so changes by the caller do not alter the displayed list.
		return new ArrayList<>(instrumentList.getItems());
	}

	@Override
	public void refresh() {
       updateCount();
	}

	private void removeSelected() {
		// The selection is copied first because removing items changes the live selection list.
		var selectedItems = new ArrayList<>(instrumentList.getSelectionModel().getSelectedItems());
		if (CommonUtil.isEmpty(selectedItems)) return;
		instrumentList.getItems().removeAll(selectedItems);
	}

	private void updateChildren() {
		if (showCount)
			getChildren().setAll(toolBar, instrumentList, countLabel);
		else
			getChildren().setAll(toolBar, instrumentList);
	}

	@Override
	public void updateDisabledState() {
		picker.setDisable(isDisable());
		dropZone.setDisable(isDisable());
		importButton.setDisable(isDisable());
		// Remove and move need a selection; the non-short-circuit | evaluates both sides, which
		// does not change the result.
		boolean disable = isDisable() | CommonUtil.isEmpty(instrumentList.getSelectionModel().getSelectedItems());
		removeButton.setDisable(disable);
		moveUpButton.setDisable(disable);
		moveDownButton.setDisable(disable);
	}
}
