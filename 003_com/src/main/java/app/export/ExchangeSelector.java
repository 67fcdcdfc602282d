/*
 * Selects an exchange from a combo box whose first entry is a prompt, followed by every known
 * exchange, with a plus button that opens a dialog to add one. The selection lives in exchangeProp
 * and is mirrored both ways: a property change sets the combo value (the prompt text when null),
 * and a combo change sets the property (null for the prompt). Global Exchange changes reload the
 * list through invalidated, so destroy must be called to drop that registration.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class ExchangeSelector extends HBox implements Refreshable, InvalidationListener {
  /**
   * Holds the selected Exchange, or null while the prompt is shown.
   */
  private ObjectProperty exchangeProp = new SimpleObjectProperty();
  private ComboBox exchangeCombo;
  
  public ExchangeSelector() {
    this(null);
  } 

  public ExchangeSelector(Exchange selectedExchange) {
    setSpacing(3);
    exchangeCombo = createCombo();
    exchangeCombo.setMaxWidth(250);
    
    Button addExchangeBtn = createIconButton(Icon.PLUS, e -> {
      AddExchangeDialog d = new AddExchangeDialog();
      d.toFront();
      d.showAndWait();
      if (d.isCancelled()) return;
      refreshItems();
      // The list is refreshed first so that the new exchange is already among the items when it is
      // selected.
      if (d.getExchange() != null) setExchange(d.getExchange());
    });
    
    getChildren().setAll(exchangeCombo, addExchangeBtn);
    refreshItems();

    disabledProperty().addListener((v, ov, nv) -> {
      exchangeCombo.setDisable(nv);
      addExchangeBtn.setDisable(nv);
    });
    exchangeProp.addListener((v, ov, nv) -> {
      // Setting the prompt here makes the combo listener write null back. The property already
      // holds null, so no further change fires.
      exchangeCombo.setValue(nv == null ? translate("LBL_SELECT_EXCHANGE") : nv);
    });
    // With a null argument the property stays null and fires no change, so the combo keeps the
    // prompt chosen by refreshItems.
    setExchange(selectedExchange);
    // The prompt entry is a String, not an Exchange, so choosing it clears the selection.
    exchangeCombo.valueProperty().addListener((v, ov, nv) -> setExchange(nv instanceof Exchange ? (Exchange)nv : null));

    // Reload the items whenever the set of exchanges changes
    Exchange.addListener(this);
  }
  
  @Override
  public void destroy() {
    Exchange.removeListener(this);
    exchangeProp.unbind();
  }

  public Exchange getExchange() {
    return (Exchange)exchangeProp.get();
  }

  public void setExchange(Exchange ex) {
    exchangeProp.set(ex);
  }
  
  public ObjectProperty exchangeProperty() {
    return exchangeProp;
  }

  public String getExchangeSymbol() {
    return getExchange() == null ? null : getExchange().getSymbol();
  }

  @Override
  public void invalidated(Observable observable) {
    refreshItems();
  }
  
  private void refreshItems() {
    // The current selection is read before the items are replaced and restored after, so a reload
    // keeps it.
    Exchange selectedExchange = getExchange();
    List exchanges = CommonUtil.listWithPrompt(translate("LBL_SELECT_EXCHANGE"));
    exchanges.addAll(Exchange.getAll());
    exchangeCombo.getItems().setAll(exchanges);
    // With nothing selected, the first entry is chosen, which sits ahead of the appended
    // exchanges.
    exchangeCombo.setValue(selectedExchange == null ? exchanges.get(0) : selectedExchange);
  }
}
