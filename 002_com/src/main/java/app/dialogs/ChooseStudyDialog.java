/*
 * Shows StudyFactory's study infos in a sortable three-column table, filtered live by a text field
 * and an Overlay/Signal type combo, and hands the selection to the caller. showManual is used only
 * when the table is created. Each keystroke or combo change rebuilds the items from the full
 * factory list. Double-click or Enter on the table fires OK, and OK is disabled while nothing is
 * selected.
 */
package app.dialogs;

import app.study.StudyFactory;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class ChooseStudyDialog extends ValidatedDialog {
	private TextField filterField;
	private ComboBox typeCombo;
	private TableView studyTable;
	
	public ChooseStudyDialog(boolean showManual) {
		super(true);
		
		setTitle(translate("TITLE_ALL_STUDIES"));
		setIcon(Icon.STUDY);
		setTopMessage("MSG_ADD_STUDY", 800);
		setMinSize(500, 300);
		setBottomButtons(new ButtonBase[] {
				createLabeledButtonFlag("BTN_OK", true),
				createLabeledButton("BTN_IMPORT", false, (e) -> { new ImportStudiesDialog().show(); }),
				createDefaultCancelButton()
		});
		
		filterField = createTextField("", 250, false);
		// The combo holds translated labels, and matches compares against the same translations,
		// so these entries and the checks in matches must stay in step.
		typeCombo = createComboBox(new String[] {
				translate("LBL_ALL"), translate("LBL_OVERLAY"), translate("LBL_SIGNAL")
			}, translate("LBL_ALL"));
		
		studyTable = createStudyTable(!showManual);
		studyTable.setPrefHeight(400);
		// The width bindings below take columns 0, 1 and 2 to be name, overlay and signal in this
		// order. The shares 0.66, 0.17 and 0.17 sum to 1; at 600 pixels wide they give 396, 102
		// and 102.
		TableConfig tc = new TableConfig(Columns.Study.NAME, Columns.Study.OVERLAY, Columns.Study.SIGNAL);
		tc.setDefaultSort(0, true);
		tc.configure(studyTable);
		tc.configureSort(studyTable);
		
		((TableColumn)studyTable.getColumns().get(0)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.66));
		((TableColumn)studyTable.getColumns().get(1)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.17));
		((TableColumn)studyTable.getColumns().get(2)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.17));

		// The initial fill skips applyFilter, which gives the same result because the combo starts
		// on All and the filter is empty.
		studyTable.getItems().setAll(StudyFactory.getStudyInfos());
		studyTable.setOnMouseClicked((e) -> { if (UIUtil.isDoubleClick(e)) okButton.fire(); });
		studyTable.setOnKeyReleased((e) -> { if (e.getCode() == KeyCode.ENTER) okButton.fire(); });
		filterField.setOnKeyReleased((e) -> {
			// DOWN or TAB moves focus into the table with the first row selected. Any other
			// released key re-filters, and by then the typed character is already in the field.
			if(e.getCode() == KeyCode.DOWN || e.getCode()==KeyCode.TAB) {
				studyTable.getSelectionModel().select(0);
				studyTable.requestFocus();
			}
			else applyFilter();
		});
		typeCombo.valueProperty().addListener(
	            (ChangeListener) (observable, oldValue, newValue) -> {
	                applyFilter();
	        });

		BorderPane bp = new BorderPane(studyTable);
		HBox hb = createHBox(new Node[] {
			createLabel("LBL_FILTER"), filterField, createLabel("LBL_TYPE"), typeCombo	
		});
		hb.setPadding(createPadding(0, 0, 10, 0));
		bp.setTop(hb);
		setCenterNode(bp);
				
		setUpdateAction(() -> {
			// OK is disabled whenever the table has no selected row.
			okButton.setDisable(Util.isEmpty(studyTable.getSelectionModel().getSelectedItems()));
		});
		
		focusNode(filterField);
	}
	
	private void applyFilter() {
		List<StudyInfo> infos = StudyFactory.getStudyInfos();
		String text = filterField.getText();
		String type = (String)typeCombo.getValue();
		// With no text and type All or empty, the whole list is copied without calling matches.
		if (Util.isEmpty(text) && (Util.isEmpty(type) || type.equals(translate("LBL_ALL")))) {
			studyTable.getItems().setAll(infos);
		} else {
			List<StudyInfo> results = new ArrayList<>();
			for(StudyInfo info : infos) {
				if (matches(info, text, type)) results.add(info);
			}
			studyTable.getItems().setAll(results);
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
		// Any type other than All or empty keeps an info only when its flag matches that type. A
		// study that is both overlay and signal passes under either type.
		if (!Util.isEmpty(type) && !Util.compare(type, translate("LBL_ALL"))) {
			if (info.isOverlay() && Util.compare(type, translate("LBL_OVERLAY"))) return true;
			if (info.isSignal() && Util.compare(type, translate("LBL_SIGNAL"))) return true;
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the selection model's own list, which follows any later selection change, rather
	 * than a snapshot.
	 */
	public List getSelectedStudies() {
		return studyTable.getSelectionModel().getSelectedItems();
	}
}
