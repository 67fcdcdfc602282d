/*
 * Edits one BottomWidget in place. The constructor seeds every control from the widget and takes
 * defaults from its type where values are missing. layoutFields rebuilds the form for the selected
 * type, and it runs again on each type change. Only the OK button writes the controls back into
 * the widget before closing. Container types show a child list whose add and edit buttons open
 * nested dialogs of this same class.
 */
package app.trading;

import app.ui.settings.FontColorEditor;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

import m.BottomWidget;

public class WidgetEditDialog extends FormDialog {
	private ComboBox typeCombo, inputCombo;
	private Spinner gridColumnsSpinner, sizeSpinner, offsetSpinner, colspanSpinner;
	private TextField labelField;
	private CheckBox showLabelCheck, cancelExistingCheck;
	private ListView childList;
	private FontColorEditor fontColorPicker;
	private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;
	private ToolBar toolBar;
	/**
	 * Whether the colspan row appears. Nested child dialogs get true only when this dialog's
	 * current type is GRID_PANE.
	 */
	private boolean showColspan;

	WidgetEditDialog(BottomWidget widget, boolean includeColspan, TPWidget[] widgetTypes) {
		showColspan = includeColspan;
		setTitle(CommonUtil.isNull(widget.getType()) ? getMessage("TITLE_NEW_WIDGET") : getMessage("TITLE_EDIT_WIDGET", widget.getType()));
		setTop("MSG_ADD_EDIT_WIDGET", 400);

		TPWidget type = widget.getType();
		// Falls back to ACCOUNT_CHOOSER so the type combo and the type-dependent defaults below never
		// see null.
		if (type==null) type = TPWidget.ACCOUNT_CHOOSER;

		typeCombo = createComboBox(widgetTypes, type);
		sizeSpinner = createIntSpinner(widget.getSize(), 0, 999, 1);
		showLabelCheck = createCheckBox("LBL_SHOW_LABEL", widget.isShowLabel());
		gridColumnsSpinner = createIntSpinner(widget.getGridColumns(), 1, 99, 1);

		OrderInput input = widget.getInput();
		// A widget without its own input takes its type's default input.
		if (input==null) input = type.getInput();
		inputCombo = createComboBox(OrderInput.values(), input);
		
		colspanSpinner = createIntSpinner(widget.getColspan(type), 1, 99, 1);
		offsetSpinner = createIntSpinner(widget.getOffset(type), -999999, 999999, 1);
		cancelExistingCheck = createCheckBox("LBL_CANCEL_EXISTING_ORDERS", widget.isCancelExisting());
		String label = (String)widget.get("label");
		// An unset label shows the type name. On OK, a label that is blank or equal to the type
		// name is stored as null.
		if (label==null) label = type.toString();
		labelField = ((Refreshable)this).createTextField(label, false);
		fontColorPicker = new FontColorEditor(widget.getFont(), true, true, true);
		
		addButton = createButton(Icon.PLUS, (e) -> {
			BottomWidget w = new BottomWidget();
			// The new child is built in its own dialog and appended only if that dialog is not
			// cancelled.
			WidgetEditDialog dialog = new WidgetEditDialog(w, isGridPane(), widgetTypes);
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			childList.getItems().add(w);
		});
		editButton = createButton(Icon.PENCIL, (e) -> {
			// The selected child object itself is passed, with no copy, so the nested dialog's OK
			// writes into it directly.
			WidgetEditDialog dialog = new WidgetEditDialog((BottomWidget)childList.getSelectionModel().getSelectedItem(), isGridPane(), widgetTypes);
			dialog.showAndWait();
		});
		deleteButton = createButton(Icon.DELETE, (e) -> {
			UIUtil.removeSelected(childList);
			notifyChanged();
		});
		moveUpButton = createButton(Icon.ARROW_UP, e -> {
			UIUtil.moveSelectedUp(childList);
			notifyChanged();
		});
		moveDownButton = createButton(Icon.ARROW_DOWN, e -> {
			UIUtil.moveSelectedDown(childList);
			notifyChanged();
		});
		childList = createListView(500, 300, true, (item) -> ((BottomWidget)item).getDisplayName());
		childList.setMaxWidth(Double.MAX_VALUE);
		childList.getItems().setAll(widget.getChildren());
		
		onDoubleClick(childList,	e -> editButton.fire());

		toolBar = new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);
		
		setBottomButtons(new ButtonBase[] {createDefaultButton(e -> {
			// storeValues runs first and the explicit setters follow it. The type is set before
			// the label test and the type checks below, because they read it back from the widget.
			storeValues(getCenterChildren(), widget);
			widget.setChildren(new ArrayList<>(childList.getItems()));
			widget.setType((TPWidget)typeCombo.getValue());
			widget.setFont(fontColorPicker.getValue());
			String label2 = CommonUtil.trim(labelField.getText());
			widget.setLabel(CommonUtil.isBlank(label2) || CommonUtil.isEqual(label2, widget.getType().toString()) ? null : label2);
			widget.setOffset(CommonUtil.toInt((Integer)offsetSpinner.getValue()));
			widget.setColspan(CommonUtil.toInt((Integer)colspanSpinner.getValue()));
			widget.setShowLabel(showLabelCheck.isSelected());
			widget.setGridColumns(CommonUtil.toInt((Integer)gridColumnsSpinner.getValue()));
			TPWidget type = widget.getType();
			// Size is written only for spacers, and the cancel flag only for types that support
			// it. Other types keep their previous values for these fields.
			if (type==TPWidget.VSPACER || type==TPWidget.HSPACER) 
				widget.setSize(CommonUtil.toInt((Integer)sizeSpinner.getValue()));
			if (type!=null && type.supportsCancelExisting()) 
				widget.setCancelExisting(cancelExistingCheck.isSelected());
			widget.setInput((OrderInput)inputCombo.getValue());
			closeDialog(false);
		}), createCancelButton()});

		// Switching type resets colspan, offset and label to that type's defaults, and for button
		// types also the font and input, then rebuilds the form. Values entered before the switch
		// are overwritten.
		typeCombo.valueProperty().addListener((o, old, value)-> {
			TPWidget t = (TPWidget)value;
			if (t!=null) {
				colspanSpinner.getValueFactory().setValue(t.getColspan());
				offsetSpinner.getValueFactory().setValue(t.getOffset());
				labelField.setText(t.toString());
				if (t.isButton()) {
					fontColorPicker.setValue(t.getFont());
					inputCombo.setValue(t.getInput());
				}
			}
			layoutFields();
		});
		layoutFields();
	}

	@Override
	public void updateButtonStates() {
		super.updateButtonStates();
		if (addButton==null || childList==null) return;  // Not initialized yet
		int count = childList.getSelectionModel().getSelectedItems().size();
		addButton.setDisable(false);
		deleteButton.setDisable(count==0);
		editButton.setDisable(count!=1);
		// With four children, selecting two enables moving, while selecting all four or none
		// disables it; edit needs exactly one.
		moveUpButton.setDisable(count==0 || count==childList.getItems().size());
		moveDownButton.setDisable(count==0 || count==childList.getItems().size());
	}

	/**
	 * Reads the combo's current value, not the widget's saved type.
	 */
	private boolean isGridPane() {
		return typeCombo.getValue()==TPWidget.GRID_PANE;
	}
	
	/**
	 * A new grid is built on every call, and row is bumped only when a row is added, so hidden
	 * optional fields leave no gaps. For a button type that supports input and offset, the rows
	 * run type, optional colspan, optional show-label, label, font and color, input, offset.
	 */
	private void layoutFields() {
		TPWidget wt = (TPWidget)typeCombo.getValue();
		GridPane pane = createGridPane();
		int row = 0;
		pane.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
		if (showColspan)
			pane.addRow(row++, createLabel("LBL_COLSPAN"), colspanSpinner);
			
		if (wt.supportsShowLabel()) 
			pane.add(showLabelCheck, 1, row++);

		if (wt.isButton()) {
			pane.addRow(row++, createLabel("LBL_LABEL"), labelField);
			pane.addRow(row++, createLabel("LBL_FONT_COLOR"), fontColorPicker);
			if (wt.supportsInput()) 
				pane.addRow(row++, createLabel("LBL_INPUT"), inputCombo);
			if (wt.supportsOffset()) 
				pane.addRow(row++, createLabel("LBL_OFFSET"), createHBox(new Node[] {offsetSpinner, createHintLabel("LBL_OFFSET_TICKS")}));
			if (wt.supportsCancelExisting())
				pane.add(cancelExistingCheck, 1, row++);
		}

		// Spacers add one size row whose label names width or height. The two container types
		// stack the grid, the toolbar and the child list, with a column count only for GRID_PANE.
		switch (wt) {
		case HSPACER:
			pane.addRow(row++, createLabel("LBL_WIDTH_PIXELS"), sizeSpinner);
			setCenter(pane);
			break;
		case VSPACER:
			pane.addRow(row++, createLabel("LBL_HEIGHT_PIXELS"), sizeSpinner);
			setCenter(pane);
			break;
		case FLOW_PANE:
			setCenter(createVBox(pane, toolBar, childList));
			break;
		case GRID_PANE:
			pane.addRow(row++, createLabel("LBL_GRID_COLUMNS"), gridColumnsSpinner);
			setCenter(createVBox(pane, toolBar, childList));
			break;
		default:
			setCenter(pane);
			break;
		}
		// refreshLayout is queued with runLater so it runs after the new center content is set.
		UIUtil.runLater(() -> refreshLayout());
	}
}
