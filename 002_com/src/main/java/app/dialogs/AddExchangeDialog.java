/*
 * Collects a name and an optional description for a new exchange in a two-row form. OK builds an
 * Exchange from the trimmed texts and closes the dialog. The field stays null unless that handler
 * runs, so after a cancel getExchange returns null.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Exchange;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class AddExchangeDialog extends ValidatedDialog {
	private TextField nameField;
	private Exchange exchange;
	
	public AddExchangeDialog() {
		super(UIUtil.getMainWindow());

		setTitle(translate("TITLE_ADD_EXCHANGE"));
		setTopMessage("MSG_ADD_EXCHANGE", 425);
		
		nameField = createTextField("", true);
		final TextField descriptionField = createTextField("", false);
		setBottomButtons(new ButtonBase[] {
				createOkButtonHandled((e) -> {
					// Both texts are trimmed before Exchange.get, so leading and trailing spaces
					// never become part of the stored name or description.
					exchange = Exchange.get(Util.trim(nameField.getText()), Util.trim(descriptionField.getText()));
					forceClose(false);
				}),
				createDefaultCancelButton()
		});

		GridPane p1 = createGridPane();
		int row=0;
		p1.addRow(row++, createLabel("LBL_NAME"), nameField);
		p1.addRow(row++, createLabel("LBL_DESC"), descriptionField);

		setCenterNode(p1);
		focusNode(nameField);
	}
	
	public Exchange getExchange() { return exchange; }
	
	@Override
	public void refresh() {
		// OK stays disabled while the trimmed name is empty, so a name of only spaces counts as no
		// name.
		okButton.setDisable(Util.isEmpty(Util.trim(nameField.getText())));
	}
}
