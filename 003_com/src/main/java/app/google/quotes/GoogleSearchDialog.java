/*
 * Modal dialog that wraps a GoogleSearchPanel and collects chosen instruments into a results list.
 * OK and Add both apply the panel's selection and append the selected instruments; OK also closes
 * the dialog. The Add button is shown only when queryOnly is false. Repeated adds keep appending,
 * so callers read getResults() after the dialog closes.
 */
package app.google.quotes;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

public class GoogleSearchDialog extends FormDialog
{
	private List results = new ArrayList();
	private Button addButton;
	private GoogleSearchPanel panel;
	
	public GoogleSearchDialog(boolean queryOnly, ServiceBase service)
	{
		setTitle(getString("TITLE_SEARCH_INSTRUMENTS"));
		setIcon(Enums.Icon.SEARCH);
		setTop("MSG_GOOGLE_SEARCH_INSTRUMENTS", 690);
		addBottomButton(createOkButton(true, e -> {
			panel.applySelection();
			results.addAll(panel.getSelectedInstruments());
			closeAndSetClosable(false);
		}));
		addButton = createButton("BTN_ADD_INSTRUMENT", true, e -> {
			panel.applySelection();
			results.addAll(panel.getSelectedInstruments());
		});
		if(!queryOnly)
			addBottomButton(addButton);
		addBottomButton(createCancelButton());

		// The button handlers read panel when clicked, so creating it after them still works.
		panel = new GoogleSearchPanel(service);
		panel.setQueryOnly(queryOnly);
		setCenter2(panel);
	}

	public List getResults()
	{
		return results;
	}
	
	@Override
	public void updateButtonState()
	{
		// Both buttons follow the panel's selection; the Add button is updated even when it isn't
		// shown.
		defaultButton.setDisable(!panel.hasSelection());
		addButton.setDisable(!panel.hasSelection());
	}
}
