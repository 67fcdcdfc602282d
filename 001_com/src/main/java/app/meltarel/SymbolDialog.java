/*
 * Lets the user pick one instrument, which can be preset with setInstrument and read back with
 * getInstrument. OK stays disabled while the selector holds no instrument, and the selector's own
 * action fires OK.
 */
package app.meltarel;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.InstrumentSelector;

import javafx.application.Platform;
import javafx.stage.Stage;

public class SymbolDialog extends BaseDialog {
  private InstrumentSelector symbolSelector;

  public SymbolDialog(Stage parent, String titleKey, String messageKey) {
    super(parent);
    setTitle(localize(titleKey));
    setMessage(messageKey, 350);
    setButtons(createOkButton(), createCancelButton());

    symbolSelector = new InstrumentSelector();
    // OK is re-enabled or disabled on every instrument change, so it tracks whether a selection
    // exists.
    symbolSelector.instrumentProperty().addListener((observable, oldValue, newValue) -> okButton.setDisable(symbolSelector.getInstrument() == null));
    symbolSelector.setOnAction(() -> okButton.fire());

    setContent(createHBox(createKeyLabel("LBL_SYMBOL"), symbolSelector));

    okButton.setDisable(symbolSelector.getInstrument() == null);

    // Focus is requested later on the FX thread, after the constructor has returned and the
    // content is in place.
    Platform.runLater(() -> symbolSelector.requestFocus());
  }

  public void setInstrument(MWInstrument ins) {
    symbolSelector.setInstrument(ins);
  }

  public MWInstrument getInstrument() {
    return symbolSelector.getInstrument();
  }
}
