/*
 * Dialog that asks for a default quantity and returns it as a Float through getQuantity. An
 * increment of at least 1 gives a whole-number spinner, and a smaller increment gives a decimal
 * spinner.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.control.Spinner;

public class AddQuantityDialog extends ValidatedDialog {
  private Spinner<?> valueSpinner;

  public AddQuantityDialog(float qty, float incr) {
    super(UIUtil.getDefaultOwner());
    setTitle(localize("TITLE_ADD_QUANTITY"));
    setTopMessage("MSG_ADD_QUANTITY", 350);
    setIcon(Icon.PLUS);
    setBottomButtons(createOkButton(), createDefaultCancelButton());

    if(incr >= 1) {
      // Start and step are rounded, so qty 2.6 with incr 1.5 starts at 3 and steps by 2.
      valueSpinner = createQuantitySpinner(Math.round(qty), Math.round(incr), 9999999, Math.round(incr));
    } else {
      // The upper limit depends on how fine the increment is
      var max = 9999f;
      // The checks run in order and the last true one wins: incr 0.01 gives 999999, incr 0.00001
      // gives 99999, and anything at or below 0.000001 keeps 9999.
      if(incr > 0.000001) max = 99999f;
      if(incr > 0.0001) max = 999999f;
      valueSpinner = createDecimalSpinner(qty, incr, max, incr);
      valueSpinner.setPrefWidth(110);
    }
    var box = createHBox(createLabel("LBL_DEFAULT_QUANTITY"), valueSpinner);
    box.setPadding(UIUtil.createInsets(10));
    setCenterNode(box);
    UIUtil.runLater(() -> valueSpinner.getEditor().requestFocus());
  }

  public Float getQuantity() {
    return Util.toFloat(valueSpinner.getValue());
  }
}
