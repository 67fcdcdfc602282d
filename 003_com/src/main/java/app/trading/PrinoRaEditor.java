/*
 * A dialog for naming a trade panel and editing its ordered list of bottom widgets. Add, remove
 * and reorder act on the list view's items. The panel's widget list is replaced only when OK
 * applies the form fields and copies those items back. An update handler enables the toolbar
 * buttons according to how many rows are selected.
 */
package app.trading;

import app.prinora.BottomWidget;
import app.prinora.PrinoRaSettings;
import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import app.order.ui.PrinoRaPreferences;

class PrinoRaEditor extends FormDialog {
	PrinoRaEditor(PrinoRaPreferences parent, PrinoRaSettings panel) {
		// A blank name gives the new-panel title; otherwise the edit title is formatted with the
		// name.
		String label = CommonUtil.isBlank(panel.getName()) ? getString("TITLE_NEW_TRADE_PANEL") : getString("TITLE_EDIT_TRADE_PANEL", panel.getName());
		setTitle(label);
		ListView<BottomWidget> table = createListView(500, 300, true, (w) -> ((BottomWidget) w).getLabel());
		table.setMaxWidth(Double.MAX_VALUE);
		table.getItems().setAll(panel.getWidgets());

		TextField nameField = createNameField(panel.getName(), 300, true, (n)-> panel.setName((String) n));
		
		// A new widget joins the list only if its edit dialog was not cancelled.
		Button plus = createIconButton(Enums.Icon.PLUS, e-> {
			BottomWidget w = new BottomWidget();
			WidgetEditDialog dialog = new WidgetEditDialog(w, false, TPWidget.getTradeOptions());
			dialog.showAndWait();
			if (!dialog.isCancelled())
				table.getItems().add(w);
		});
		
		Button edit = createIconButton(Enums.Icon.PENCIL, e-> {
			// Edits the selected widget object in place; the button is enabled only when exactly
			// one row is selected.
			new WidgetEditDialog(table.getSelectionModel().getSelectedItem(), false, TPWidget.getTradeOptions()).showAndWait();
		});

		Button del = createIconButton(Enums.Icon.DELETE, e-> {
			UIUtil.removeSelected(table);
			fireUpdate();
		});
		
		Button up = createIconButton(Enums.Icon.ARROW_UP, e-> {
			UIUtil.moveSelectedUp(table);
			fireUpdate();
		});

		Button down = createIconButton(Enums.Icon.ARROW_DOWN, e-> {
			UIUtil.moveSelectedDown(table);
			fireUpdate();
		});

		// The Delete key and double click fire the buttons, so they obey the same enabled rules,
		// since a disabled Button ignores fire().
		setDeleteAction(table, ()-> {
			del.fire();
		});
		setDoubleClickAction(table, (e)-> {
			edit.fire();
		});
		
		Node pane = createRow(createLabel("LBL_NAME"), nameField);
		setCenter2(createVBox(pane, new ToolBar(plus, edit, del, up, down), table));
		setBottomButtons(createOkButton((e)-> {
			applyFields(getFormFields(), panel);
			// Copied into a new ArrayList so the panel does not keep the list view's observable
			// item list.
			panel.setWidgets(new ArrayList<>(table.getItems()));
			dismiss(false);
		}), createCancelButton());
		
		setUpdateHandler(()-> {
			// With 2 of 5 rows selected, delete, up and down are enabled and edit is disabled.
			// With none selected, all four are disabled. With all 5 selected, up and down are
			// disabled.
			int size = table.getSelectionModel().getSelectedItems().size();
			plus.setDisable(false);
			del.setDisable(size == 0);
			edit.setDisable(size != 1);
			up.setDisable(size == 0 || (size == table.getItems().size()));
			down.setDisable(size == 0  || (size == table.getItems().size()));
		});
	}
}
