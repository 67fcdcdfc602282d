/*
 * A combo box of the time-in-force values allowed for the current account, instrument and optional
 * order type, rebuilt whenever one of those properties changes. The properties can be shared with
 * the owner; the no-argument constructor uses new empty ones instead. destroy unbinds the value,
 * removes the listeners and then runs the change callback if one was set.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

public class TifComboBox extends ComboBox implements Refreshable {

  private ObjectProperty instrumentProperty;
  private ObjectProperty accountProperty;
  private ObjectProperty orderTypeProperty;
  
  private ChangeListener<MWInstrument> instrumentListener =  (v, o, n) -> refreshTifItems();
  private ChangeListener<Account> accountListener = (v, o, n) -> refreshTifItems();
  private ChangeListener<Enums.OrderType> orderTypeListener = (v, o, n) -> refreshTifItems();

  private Runnable changeCallback;

  public TifComboBox() {
    this(new SimpleObjectProperty(), new SimpleObjectProperty(), new SimpleObjectProperty());
  }

  public TifComboBox(ObjectProperty instrumentProperty, ObjectProperty accountProperty, ObjectProperty orderTypeProperty) {
    this.instrumentProperty = instrumentProperty;
    this.accountProperty = accountProperty;
    this.orderTypeProperty = orderTypeProperty;
    this.instrumentProperty.addListener(instrumentListener);
    this.accountProperty.addListener(accountListener);
    // The order type property may be null, and the allowed-value query then receives a null order
    // type.
    if (this.orderTypeProperty != null) this.orderTypeProperty.addListener(orderTypeListener);
    setMaxWidth(60);
    setMaxWidth(110);
    setPrefWidth(-1);
    refreshTifItems();
  }

  public void setChangeCallback(Runnable changeCallback) {
    this.changeCallback = changeCallback;
  }

  @Override
  public void destroy() {
    valueProperty().unbind();
    instrumentProperty.removeListener(instrumentListener);
    accountProperty.removeListener(accountListener);
    if (orderTypeProperty != null) orderTypeProperty.removeListener(orderTypeListener);
    if (changeCallback != null) changeCallback.run();
  }


  /**
   * A null or empty answer leaves the items as they are, and an identical list skips the update.
   * Otherwise the current selection is kept while it is still allowed. With no selection, it
   * starts from the instrument's default time in force, or DAY without an instrument. A value not
   * among the new items becomes the first item: a GTC selection with only DAY allowed becomes DAY.
   */
  private void refreshTifItems() {
    Enums.TIF[] tifs = ServiceManager.getAllowedTimeInForce((Account) accountProperty.get(), (MWInstrument) instrumentProperty.get(), orderTypeProperty == null ? null : (Enums.OrderType) orderTypeProperty.getValue());
    if (tifs == null || tifs.length == 0)
      return;

    if (Util.compare(getItems(), Util.list(tifs))) return;
    Enums.TIF val = (Enums.TIF) getValue();
    if (val == null) {
      val = Enums.TIF.DAY;

      if (instrumentProperty.get() != null) {
        val = ((MWInstrument) instrumentProperty.get()).getDefaultTIF();
      }
    }
    getItems().setAll(tifs);
    
    if (!getItems().contains(val)){
      if (getItems().isEmpty()) {
        val = null;
      } else {
        val = (Enums.TIF) getItems().get(0);
      }
    }
    setValue(val);
  }
}
