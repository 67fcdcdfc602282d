/*
 * Shows StudyFactory's strategy infos in a sortable table, filtered live by a text field and an
 * entry-type combo, and hands the selection to the caller. With showAutoEntry, the title and
 * message change, the combo starts on Auto Entry and is never added to the layout. The list is
 * then fixed to auto-entry strategies, and only the text filter can be changed. Each keystroke or
 * combo change rebuilds the items from the full factory list. Double-click or Enter on the table
 * fires OK.
 */
package app.dialogs;

import app.study.StudyFactory;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Strategy;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class ChooseStrategyDialog extends ValidatedDialog {
	private TextField filterField;
	private ComboBox typeCombo;
	private TableView strategyTable;
	
	public ChooseStrategyDialog(boolean showAutoEntry) {
		super(true);
		
		setTitle(translate(showAutoEntry ? "TITLE_CHOOSE_STRATEGY" : "TITLE_ALL_STRATEGIES"));
		setIcon(Icon.STUDY);
		setTopMessage(showAutoEntry ? "MSG_CHOOSE_STRATEGY" : "MSG_ADD_STRATEGY", 800);
		setMinSize(500, 300);
		setBottomButtons(new ButtonBase[] {
				createLabeledButtonFlag("BTN_OK", true),
				createLabeledButton("BTN_IMPORT", false, (e) -> { new ImportStudiesDialog().show(); }),
				createDefaultCancelButton()
		});
		
		filterField = createTextField("", 300, false);
		// The combo holds translated labels, and matches compares against the same translations,
		// so these entries and the checks in matches must stay in step.
		typeCombo = createComboBox(new String[] {
				translate("LBL_ALL"), translate("LBL_AUTO_ENTRY"), translate("LBL_MANUAL_ENTRY")
			}, showAutoEntry ? translate("LBL_AUTO_ENTRY") : translate("LBL_ALL"));
		
		strategyTable = createTableView(-1, 400, false);
		TableConfig tc = new TableConfig(Strategy.ALL);
		tc.setDefaultSort(0, true);
		tc.configure(strategyTable);
		tc.configureSort(strategyTable);
		// Runs once before any input so the first list reflects the preselected type; with
		// showAutoEntry, only auto-entry strategies appear even though the combo is hidden.
		applyFilter();
		strategyTable.setOnMouseClicked((e) -> { if (UIUtil.isDoubleClick(e)) okButton.fire(); });
		strategyTable.setOnKeyReleased((e) -> { if (e.getCode() == KeyCode.ENTER) okButton.fire(); });
		filterField.setOnKeyReleased((e) -> {
			// DOWN or TAB moves focus into the table with the first row selected. Any other
			// released key re-filters, and by then the typed character is already in the field.
			if(e.getCode() == KeyCode.DOWN || e.getCode()==KeyCode.TAB) {
				strategyTable.getSelectionModel().select(0);
				strategyTable.requestFocus();
			}
			else applyFilter();
		});
		typeCombo.valueProperty().addListener(
	            (ChangeListener) (observable, oldValue, newValue) -> {
	                applyFilter();
	        });

		BorderPane bp = new BorderPane(strategyTable);
		HBox hb = createHBox(new Node[] {
			createLabel("LBL_FILTER"), filterField	
		});
		if (!showAutoEntry) {
			hb.getChildren().addAll(createLabel("LBL_TYPE"), typeCombo);
		}
		hb.setPadding(createPadding(0, 0, 10, 0));
		bp.setTop(hb);
		setCenterNode(bp);
				
		setUpdateAction(() -> {
			// OK is disabled whenever the table has no selected row.
			okButton.setDisable(Util.isEmpty(strategyTable.getSelectionModel().getSelectedItems()));
		});
		
		focusNode(filterField);
	}
	
	private void applyFilter() {
		List<StudyInfo> infos = StudyFactory.getStrategyInfos();
		String text = filterField.getText();
		String type = (String)typeCombo.getValue();
		// With no text and type All or empty, the whole list is copied without calling matches.
		if (Util.isEmpty(text) && (Util.isEmpty(type) || type.equals(translate("LBL_ALL")))) {
			strategyTable.getItems().setAll(infos);
		} else {
			List<StudyInfo> results = new ArrayList<>();
			for(StudyInfo info : infos) {
				if (matches(info, text, type)) results.add(info);
			}
			strategyTable.getItems().setAll(results);
		}
	}
	
	/**
	 * An info passes only if both the text check and the type check pass. Tab names are always
	 * matched by prefix, even for long filters. For example, "ma" rejects a name "Sigma" but "gma"
	 * accepts it.
	 */
	private boolean matches(StudyInfo info, String text, String type) {
		if (!Util.isEmpty(text)) {
			// short filters only match at the start, longer ones anywhere in the name or label
			if (text.length()<3) {
				if (!(Util.startsWithIgnoreCase(info.getName(), text, true) ||
						Util.startsWithIgnoreCase(info.getGraphLabel(), text, true) ||
						Util.startsWithIgnoreCase(info.getTabName(), text, true)))
					return false;
			} else if (!(Util.indexOfIgnoreCase(info.getName(), text)>=0 ||
					Util.indexOfIgnoreCase(info.getGraphLabel(), text)>=0 ||
					Util.startsWithIgnoreCase(info.getTabName(), text, true)))
				return false;
		}
		// Any type other than All or empty keeps an info only when its flag matches that type. An
		// info that is both manual-entry and auto-entry passes under either type.
		if (!Util.isEmpty(type) && !Util.compare(type, translate("LBL_ALL"))) {
			if (info.isManualEntry() && Util.compare(type, translate("LBL_MANUAL_ENTRY"))) return true;
			if (info.isSupportsAutoEntry() && Util.compare(type, translate("LBL_AUTO_ENTRY"))) return true;
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the selection model's own list, which follows any later selection change, rather
	 * than a snapshot.
	 */
	public List getSelectedStrategies() {
		return strategyTable.getSelectionModel().getSelectedItems();
	}
}
