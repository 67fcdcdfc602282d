/*
 * Builds an editable list of instruments used as live tickers, with a toolbar of add, import,
 * remove and reorder controls and an optional total label. Instruments come from the inline
 * picker, the search button or the import dialog, each skipping entries already listed. Every
 * change to the items updates the count and calls fireChange. Tickers are converted to their
 * instruments on the way in and back through LiveTicker.get on the way out.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LiveTickerListPane extends VBox implements Refreshable {
	private ListView instrumentList;
	private ToolBar toolBar;
    private Label countLabel;
    private String title = localize("LBL_TOTAL_INSTRUMENTS1");
	private boolean showCount = true;
    private InstrumentPicker instrumentPicker;
	private Button importButton, removeButton, moveUpButton, moveDownButton, addButton;

	public LiveTickerListPane() {
		setSpacing(5);

		// The picker's own search button is turned off; this pane adds its own, which takes every
		// selected instrument instead of only the first.
		instrumentPicker = new InstrumentPicker(false, false);
		// Adds the picked instrument, then clears the picker for the next entry
		instrumentPicker.instrumentProperty().addListener((b, o, n) -> {
			MWInstrument i = (MWInstrument)n;
			if (i == null) return;
			if (!instrumentList.getItems().contains(i))
				instrumentList.getItems().add(i);
			// Clearing fires the listener again with null, which the check above ignores.
			instrumentPicker.setInstrument(null);
			// Selecting the editor text is deferred until the current change has been handled.
			Platform.runLater(() -> instrumentPicker.getEditor().getEditor().selectAll());
		});

		addButton = createIconButton(Icon.SEARCH_ADD, e -> {
			List<MWInstrument> instruments = TimeFormat.selectInstruments();
			if (CommonUtil.isEmpty(instruments)) return;
			// Each listed item removes one equal entry from the search result, so list [A, B] and
			// result [B, C] add only C.
			for (var i : instrumentList.getItems())
				instruments.remove(i);
			if (CommonUtil.isEmpty(instruments)) return;
			instrumentList.getItems().addAll(instruments);
		});

		importButton = createButton(Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", e -> {
			var dlg = new MeltaRel.ImportInstrumentsDialog();
			dlg.showAndWait();
			if (dlg.isCancelled() || CommonUtil.isEmpty(dlg.getImportedInstruments()))
				return;
			// Merges into a copy of the current items, which also skips duplicates within the
			// import itself, then replaces the whole list at once.
			var instruments = getInstruments();
			for (MWInstrument i : (List<MWInstrument>) dlg.getImportedInstruments()) {
				if (!instruments.contains(i))
					instruments.add(i);
			}
			setInstruments(instruments);
		});

		removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", (e) -> removeSelected());
		moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(instrumentList));
		moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(instrumentList));

		var listBtns = CommonUtil.toList(new Node[]{instrumentPicker, addButton});
		if (AccountService.isEnabled() && BuildEdition.isSupported(Feature.DATA_IMPORT))
			listBtns.add(importButton);
		CommonUtil.addAll(listBtns, removeButton, moveUpButton, moveDownButton);

		toolBar = new ToolBar((Node[]) listBtns.toArray(new Node[0]));

		// Shown as "symbol[:exchange][ - title or description]"
		instrumentList = createTextListView(-1, -1, true, item -> {
			MWInstrument i = (MWInstrument)item;
			var t = i.getSymbolDisplay();
			var t1 = t;
			// The exchange is appended unless it is blank or NONE in any letter case, while title
			// and description are compared to the bare symbol: XYZ on exchange EX with title
			// Sample shows XYZ:EX - Sample.
			if (!CommonUtil.isBlank(i.getExchange()) && !CommonUtil.equalsAny(i.getExchange().toUpperCase(), "NONE"))
				t1 += ":" +i.getExchange();
			if (!CommonUtil.isBlank(i.getTitle()) && !CommonUtil.eq(i.getTitle(), t))
				t1 = t1 +" - " +i.getTitle();
			else if (!CommonUtil.isBlank(i.getDescription()) && !CommonUtil.eq(i.getDescription(), t))
				t1 = t1 +" - " +i.getDescription();
			return t1;
		});
		instrumentList.setOnKeyPressed((e) -> {
			if (UIUtil.isDeleteKey(e))
				removeSelected();
		});

		onItemsChanged(instrumentList, () -> {
			updateCount();
			fireChange();
		});
		countLabel = createLabel(title +": 0");

		VBox.setVgrow(instrumentList, Priority.ALWAYS);

		updateChildren();

		disableProperty().addListener((b, o, n) -> updateDisabledState());
        updateDisabledState();
	}

	public void focusEditor() {
		// Focus is deferred with runLater, so it is requested after the current event has been
		// handled.
		Platform.runLater(() -> focusNode(instrumentPicker.getEditor().getEditor()));
	}

    public void setTitle(String title) {
        this.title = title;
        updateCount();
    }

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
        updateChildren();
	}

	private void updateCount() {
        // Counts list items, one per instrument.
        countLabel.setText(title +": " +instrumentList.getItems().size());
	}

	public void setTickers(List tickers) {
		List<MWInstrument> instr = new ArrayList<>();
		// Tickers are unwrapped to their instruments in order, so the list holds only instruments.
		for (LiveTicker ticker : (List<LiveTicker>)tickers)
			instr.add(ticker.getInstrument());
		setInstruments(instr);
	}

	// Instruments without a live ticker are left out
	public List<LiveTicker> getTickers() {
		ArrayList<LiveTicker> result = new ArrayList<>();
		for (MWInstrument i : (List<MWInstrument>) instrumentList.getItems()) {
			LiveTicker t = LiveTicker.get(i);
			if (t != null)
				result.add(t);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public void setInstruments(List ins) {
		// A null list clears the content.
		instrumentList.getItems().setAll(ins == null ? Collections.EMPTY_LIST : ins);
	}

	@SuppressWarnings("unchecked")
	public List<MWInstrument> getInstruments() {
		return new ArrayList<>(instrumentList.getItems());
	}

	private void removeSelected() {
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

	/**
	 * Set by the owner to decide what refresh does; when none is set, refresh does nothing.
	 */
	private Runnable refreshCallback;
	public void setRefreshCallback(Runnable r) {
		refreshCallback = r;
	}

	@Override
	public void refresh() {
		if (refreshCallback != null)
			refreshCallback.run();
	}

	@Override
	public void updateDisabledState() {
		instrumentPicker.setDisable(isDisable());
		addButton.setDisable(isDisable());
		importButton.setDisable(isDisable());
		// Remove and move stay disabled while the pane is disabled or nothing is selected.
		boolean disable = isDisable() | CommonUtil.isEmpty(instrumentList.getSelectionModel().getSelectedItems());
		removeButton.setDisable(disable);
		moveUpButton.setDisable(disable);
		moveDownButton.setDisable(disable);
	}
}
