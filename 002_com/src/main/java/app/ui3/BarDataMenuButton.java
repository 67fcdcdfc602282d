/*
 * A JavaFX menu button that offers one item per kind of bar data and shows the icon of the current
 * choice as its only graphic. The price item is added only when ServiceManager.supportsTrades
 * returns true for a null instrument, followed by midpoint, ask and bid. The choice lives in one
 * object property: picking an item sets it, and a listener on it swaps the button's graphic. The
 * property constructor binds that choice both ways to an outside property, and destroy removes
 * that binding.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * MenuButton that allows selection of the type of bar data.
 */
public class BarDataMenuButton extends MenuButton implements Copyable {
  private ObjectProperty<BarData> selected = new SimpleObjectProperty<>(null);
  /**
   * Holds the outside property bound by the property constructor; when the BarData constructor is
   * used alone it stays its own unbound property.
   */
  private ObjectProperty<BarData> bound = new SimpleObjectProperty<>(null);

  public BarDataMenuButton(final ObjectProperty<BarData> boundProperty) {
    this(AppConfig.getBarData());
    bound = boundProperty;
    // bindBidirectional copies boundProperty's value into selected first, so the AppConfig default
    // set just above is replaced at once.
    selected.bindBidirectional(boundProperty);
    setFocusTraversable(false);
  }

  public BarDataMenuButton(final BarData data) {
    // TODO: set focus traversable false?
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    List<MenuItem> items = new ArrayList<>();
    // The menu therefore has three or four items, always in this order.
    if (ServiceManager.supportsTrades((MWInstrument) null)) {
      items.add(createItem(BarData.PRICE));
    }
    items.add(createItem(BarData.MIDPOINT));
    items.add(createItem(BarData.ASK));
    items.add(createItem(BarData.BID));
    getItems().setAll(items);

    // The third lambda parameter is the new value; the listener fires only on a change, so if data
    // below is null (equal to the initial null) no graphic is set yet.
    selected.addListener((ob, n, o) -> setGraphic(iconFor(o)));

    setBarData(data);
  }

  @Override
  /** {@inheritDoc} */
  public void destroy() {
    // Unbinds only the outside property stored by the property constructor.
    if (bound != null) selected.unbindBidirectional(bound);
  }

  /**
   * Returns the bar data currently selected.
   *
   * @return the bar data currently selected
   */
  public BarData getBarData() {
    return selected.get();
  }

  /**
   * Sets the bar data.
   *
   * @param data the bar data
   */
  public void setBarData(final BarData data) {
    selected.set(data);
  }

  /** @return the selected bar data property */
  public ObjectProperty<BarData> barDataProperty() {
    return selected;
  }

  MenuItem createItem(final BarData data) {
    // The item gets its own icon node, separate from the button's graphic node.
    MenuItem item = new MenuItem(data.toString(), iconFor(data));
    // Mnemonic parsing is off so an underscore in the name is shown as-is rather than marking a
    // shortcut key.
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setBarData(data));
    return item;
  }

  static Node iconFor(final BarData data) {
    // A null choice falls back to the price icon.
    if (data == null) return Icon.PRICE_DATA.createNode();
    switch (data) {
      case PRICE:
        return Icon.PRICE_DATA.createNode();
      case ASK:
        return Icon.ASK_DATA.createNode();
      case BID:
        return Icon.BID_DATA.createNode();
      case MIDPOINT:
        return Icon.MIDPOINT_DATA.createNode();
    }
    // Reached for any enum value without a case above, which also gets the price icon.
    return Icon.PRICE_DATA.createNode();
  }
}
