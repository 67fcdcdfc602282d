/*
 * Lets the user pick one exchange from an ExchangeSelector. Both getExchange and setExchange go
 * straight to the selector.
 */
package app.export;

import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;

public class ChooseExchangeDialog extends FormDialog {
  private ExchangeSelector exchangeSelector;

  public ChooseExchangeDialog() {
    setTitle(localize("TITLE_CHOOSE_EXCHANGE"));
    setTop("MSG_CHOOSE_EXCHANGE", 400);
    setBottomButtons(new ButtonBase[] {
        createDefaultButton(true),
        createCancelButton()
    });

    exchangeSelector = new ExchangeSelector();
    setCenter2(createHBox(new Node[] {
        createLabel("LBL_EXCHANGE"),
        exchangeSelector
    }));
    // OK follows the selector: it is disabled whenever the chosen exchange changes to null and
    // enabled when it changes to any exchange.
    exchangeSelector.exchangeProperty().addListener((value, oldVal, newVal) -> defaultButton.setDisable(newVal == null));
  }

  public Exchange getExchange() { return exchangeSelector.getExchange(); }
  public void setExchange(Exchange e) { exchangeSelector.setExchange(e); }
}
