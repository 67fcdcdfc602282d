/*
 * Offers the time-in-force values supported for the current account, instrument and, when given,
 * order type, and reloads them whenever any of those properties changes. The properties may be
 * shared with other controls or created empty by the no-argument constructor, and only the order
 * type property may be null. A reload keeps the current selection while it is still supported and
 * otherwise selects the first supported value. destroy unbinds the value, detaches the listeners
 * and then runs the change callback if one is set.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;

public class TifComboBox extends ComboBox implements Refreshable
{
  private ObjectProperty instrumentProperty, accountProperty, orderTypeProperty;
  private ChangeListener instrumentListener = (e, o, n) -> onInstrumentChanged(e, (MWInstrument)o, (MWInstrument)n);
  private ChangeListener accountListener = (e, o, n) -> onAccountChanged(e, (Account)o, (Account)n);
  private ChangeListener orderTypeListener = (e, o, n) -> onOrderTypeChanged(e, (OrderType)o, (OrderType)n);
  private Runnable changeCallback;
  
  public TifComboBox()
  {
    // All three properties start empty, so the first load asks for TIFs with no account,
    // instrument or order type.
    this(new SimpleObjectProperty<MWInstrument>(), new SimpleObjectProperty<Account>(), new SimpleObjectProperty<>());
  }
  
  public TifComboBox(ObjectProperty instrumentProperty, ObjectProperty accountProperty, ObjectProperty orderTypeProperty)
  {
    this.instrumentProperty = instrumentProperty;
    this.accountProperty = accountProperty;
    this.orderTypeProperty = orderTypeProperty;
    this.instrumentProperty.addListener(instrumentListener);
    this.accountProperty.addListener(accountListener);
    // Only the order type property is null-checked; the instrument and account properties are used
    // directly.
    if (this.orderTypeProperty != null)
      this.orderTypeProperty.addListener(orderTypeListener);

    setMaxWidth(60);
    setMaxWidth(110);
    setPrefWidth(-1);

    refreshTifs();

  }
  
  public void setChangeCallback(Runnable r)
  {
    this.changeCallback = r;
  }
  
  @Override
  public void destroy()
  {
    valueProperty().unbind();
    instrumentProperty.removeListener(instrumentListener);
    accountProperty.removeListener(accountListener);
    if (orderTypeProperty != null)
      orderTypeProperty.removeListener(orderTypeListener);

    if (changeCallback != null)
      changeCallback.run();    
  }

  private void refreshTifs()
  {
    // A null order type property sends null as the order type.
    Enums.TIF[] tifs = AccountService.getSupportedTIFs((Account)accountProperty.get(), (MWInstrument)instrumentProperty.get(), 
        orderTypeProperty == null ? null : (OrderType)orderTypeProperty.getValue());

    // A null or empty answer leaves the current items and value untouched.
    if (tifs == null || tifs.length == 0)
      return;

    // If the items already match, the method returns early and the selection is not re-evaluated.
    if (CommonUtil.sameItems(getItems(), CommonUtil.toList(tifs)))
      return;

    Enums.TIF currentValue = (Enums.TIF)getValue();
    // With no current value, DAY is preferred, or the instrument's default TIF when an instrument
    // is set.
    if (currentValue == null)
    {
      currentValue = Enums.TIF.DAY;
      if (instrumentProperty.get() != null)
        currentValue = ((MWInstrument)instrumentProperty.get()).getDefaultTIF();
    }

    getItems().setAll(tifs);     

    // Example: the value is GTC and the new items are DAY and IOC; GTC is missing, so DAY, the
    // first item, is selected.
    if (!getItems().contains(currentValue))
      currentValue = getItems().isEmpty() ? null : (Enums.TIF)getItems().get(0);

    setValue(currentValue);
  }

  private void onOrderTypeChanged(ObservableValue o, OrderType oldValue, OrderType newValue)
  {
    refreshTifs();
  }

  private void onAccountChanged(ObservableValue o, Account oldValue, Account newValue)
  {
    refreshTifs();
  }

  private void onInstrumentChanged(ObservableValue o, MWInstrument oldValue, MWInstrument newValue)
  {
    refreshTifs();
  }
}
