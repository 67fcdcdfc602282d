/*
 * Wraps an ExchangeSelector with OK and Cancel buttons, and passes getExchange and setExchange
 * straight through to the selector.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.platform.databean.Exchange;

import javafx.beans.value.ChangeListener;

public class ChooseExchangeDialog extends ValidatedDialog {
	private ExchangeSelector exchangePicker;
	
	public ChooseExchangeDialog() {
		setTitle(translate("TITLE_CHOOSE_EXCHANGE"));
		setTopMessage("MSG_CHOOSE_EXCHANGE", 400);
		
		setBottomButtons(createOkButtonFlag(true), createDefaultCancelButton());
		
		exchangePicker = new ExchangeSelector();
		setCenterNode(createHBox(createLabel("LBL_EXCHANGE"), exchangePicker));
		
		// OK is disabled whenever the selected exchange becomes null. The listener reacts only to
		// changes, so the initial OK state comes from createOkButtonFlag.
		exchangePicker.exchangeProperty().addListener(
	            (ChangeListener) (observable, oldValue, newValue) -> {
	                okButton.setDisable(newValue==null);
	        });
	}
	
	public Exchange getExchange() { return exchangePicker.getExchange(); }
	
	public void setExchange(Exchange e) { exchangePicker.setExchange(e); }
}
