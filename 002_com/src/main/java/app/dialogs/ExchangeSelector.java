/*
 * Offers an exchange picker: a combo box whose first entry is a "select" placeholder label
 * followed by every known exchange, plus a button that opens the add-exchange dialog.
 * exchangeProperty holds the selected exchange. A listener on it pushes each value into the combo
 * box, and a listener on the combo box writes selections back, with the placeholder mapped to
 * null. The instance registers itself as a listener on Exchange, so the list is rebuilt when that
 * data changes. destroy() undoes this registration.
 */
package app.dialogs;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.Exchange;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class ExchangeSelector extends HBox implements Refreshable, InvalidationListener {
  private ObjectProperty<Exchange> exchangeProperty;
  /**
   * Left as a raw type because its items mix the placeholder String at index 0 with Exchange
   * objects.
   */
  private ComboBox exchangeBox;

  
  public ExchangeSelector() {
    this(null);
  }

  public ExchangeSelector(Exchange selectedExchange) {
    exchangeProperty = new SimpleObjectProperty<Exchange>();
    setSpacing(3);
    exchangeBox = createComboBox();
    exchangeBox.setMaxWidth(250);
    // The items are reloaded before selecting the new exchange, so that it is already among the
    // combo box entries when it becomes the value.
    Button addButton = createIconButton(Icon.PLUS, e -> {
      AddExchangeDialog dialog = new AddExchangeDialog();
      dialog.toFront();
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      refreshItems();
      if (dialog.getExchange() != null) {
        setExchange(dialog.getExchange());
      }
    });
    getChildren().setAll(exchangeBox, addButton);

    refreshItems();
    // The children follow the container's disabled state, so disabling the selector disables both
    // the list and the add button.
    disabledProperty().addListener((observable, oldValue, newValue) -> {
      exchangeBox.setDisable(newValue);
      addButton.setDisable(newValue);
    });

    exchangeProperty.addListener((observable, oldValue, newValue) -> {
      exchangeBox.setValue(newValue == null ? text("LBL_SELECT_EXCHANGE") : newValue);
    });
    
    // Called before the combo box listener is attached, so the initial value reaches the combo box
    // only through the property listener above.
    setExchange(selectedExchange);
    
    // Choosing the placeholder String clears the selection to null, because only Exchange
    // instances are kept.
    exchangeBox.valueProperty().addListener((value, o, o1) -> {
      setExchange(o1 instanceof Exchange ? (Exchange)o1 : null);
    });
    Exchange.addListener(this);
  }

  @Override
  public void destroy() {
    // Removes the registration made in the constructor, so item refreshes stop once the selector
    // is discarded.
    Exchange.removeListener(this);
    exchangeProperty.unbind();
  }
  
  public Exchange getExchange() {
    return exchangeProperty.get();
  }
  
  public void setExchange(Exchange exchange) {
    exchangeProperty.set(exchange);
  }

  public ObjectProperty exchangeProperty() {
    return exchangeProperty;
  }
  
  /**
   * Returns null when nothing is selected, otherwise the selected exchange's symbol.
   */
  public String getSymbol2() {
    return getExchange() == null ? null : getExchange().getSymbol();
  }

  @Override
  public void invalidated(Observable observable) {
    refreshItems();
  }

  private void refreshItems() {
    // The current selection is read before the items are replaced, then restored. The placeholder
    // is shown when there is no selection.
    Exchange selectedExchange = getExchange();
    List<Object> items = Util.list(text("LBL_SELECT_EXCHANGE"));
    items.addAll(Exchange.getAll());
    exchangeBox.getItems().setAll(items);
    exchangeBox.setValue(selectedExchange == null ? items.get(0) : selectedExchange);
  }

}
