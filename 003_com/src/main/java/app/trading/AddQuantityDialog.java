/*
 * Shows a form dialog on the main stage with one labelled spinner for a quantity, seeded from the
 * current quantity and the default order quantity. After the dialog closes, getQuantity reads the
 * spinner value back.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class AddQuantityDialog extends FormDialog {
	private Spinner quantitySpinner;
		
	public AddQuantityDialog(float currentQuantity, float defaultOrderQuantity) {
		super(UIUtil.getMainStage());
		setTitle(getMessage("TITLE_ADD_QUANTITY"));
		setTop("MSG_ADD_QUANTITY", 350);
		
		setIcon(Icon.PLUS);
		setBottomButtons(new ButtonBase[] {
			createDefaultButton(), 
			createCancelButton()
		});
		
		// Whole quantities use an integer spinner, fractional ones a decimal spinner
		if (defaultOrderQuantity>=1)
			quantitySpinner = createQuantitySpinner(Math.round(currentQuantity), Math.round(defaultOrderQuantity), 9999999, Math.round(defaultOrderQuantity));
		else {
			// The cap rises with the default size: 0.5 or 0.001 gives 999999, 0.00005 gives 99999,
			// and 0.000001 or less, including zero, keeps 9999.
			float max = 9999;
			if (defaultOrderQuantity > 0.000001) max = 99999;
			if (defaultOrderQuantity > 0.0001) max = 999999;
			quantitySpinner = createDecimalSpinner(currentQuantity, defaultOrderQuantity, max, defaultOrderQuantity);
			quantitySpinner.setPrefWidth(110);
		}
		
		HBox baseQuantityBox = createHBox(new Node[] {createLabel("LBL_DEFAULT_QUANTITY"), quantitySpinner});
		baseQuantityBox.setPadding(UIUtil.createInsets(10));
		setCenter(baseQuantityBox);

		// Queued with runLater so that focus is requested after the constructor has finished
		// building the dialog.
		UIUtil.runLater(() -> quantitySpinner.getEditor().requestFocus());
	}
	
	/**
	 * The spinner value goes through toFloat, so both the integer and the decimal spinner branches
	 * come back as a Float.
	 */
	public Float getQuantity() {
		return CommonUtil.toFloat(quantitySpinner.getValue());
	}
}
