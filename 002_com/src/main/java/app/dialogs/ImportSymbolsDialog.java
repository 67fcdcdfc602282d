/*
 * Lets the user import either all of the given symbols or a multi-selection of them. The
 * import-all checkbox starts checked. While it is checked, the list is disabled and OK stays
 * enabled. After an import-all OK, selectedSymbols stays empty, so callers must check isImportAll
 * before reading the selection.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

public class ImportSymbolsDialog extends ValidatedDialog {
	private ListView symbolList;
	private CheckBox importAllCheck;
	private List selectedSymbols = new ArrayList<>();
	
	public ImportSymbolsDialog(List symbols) {
		setTitle(translate("TITLE_CHOOSE_IMPORT_SYMBOLS"));
		setTopMessage("MSG_CHOOSE_IMPORT_SYMBOLS", 575);
		setIcon(Icon.IMPORT_DATA);
		
		setBottomButtons(createOkButtonHandled((e) -> {
	    	if (!importAllCheck.isSelected()) {
	    		// The selection is copied into a new list at OK time, so later changes to the list
	    		// view do not alter the result.
	    		selectedSymbols = new ArrayList<>(symbolList.getSelectionModel().getSelectedItems());
	    	}
	    	forceClose(false);
		}), createDefaultCancelButton());
		
		importAllCheck = createCheckBox(translate("LBL_IMPORT_ALL_SYMBOLS", symbols.size()), true);
		symbolList = createListView(true);
		symbolList.setPrefHeight(250);
		symbolList.getItems().setAll(symbols);
		VBox box = new VBox(5, symbolList, importAllCheck);
		box.setAlignment(Pos.TOP_LEFT);
		setCenterNode(box);
	}
	
	@Override
	public void refresh() {
		symbolList.setDisable(importAllCheck.isSelected());
		// OK is disabled only when import-all is unchecked and no symbol is selected.
		okButton.setDisable(!importAllCheck.isSelected() && Util.isEmpty(symbolList.getSelectionModel().getSelectedItems()));
	}
	
	public List getSelectedSymbols() {
		return selectedSymbols;
	}
	
	public boolean isImportAll() {
		return importAllCheck.isSelected();
	}
}
