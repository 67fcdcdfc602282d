/*
 * Offers a graphic-only menu of sixteen price bar types and holds the chosen type in an observable
 * property. Each menu item sets that property. A listener on the property then swaps the button's
 * graphic for that type's BarType graphic, so the button shows the current choice. A null type
 * falls back to the application default from AppConfig.
 */
package app.settings.ui;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * widget used to set the price bar type.
 */
public class PriceBarTypeMenuButton extends MenuButton {

  /**
   * Starts as null, so the first non-null type set in the constructor counts as a change and fires
   * the graphic listener.
   */
  private ObjectProperty<PriceBarType> priceBarType = new SimpleObjectProperty<>(null);

  /** new menu button that will default to given type */
  public PriceBarTypeMenuButton(PriceBarType priceBarType) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    List<MenuItem> items = new ArrayList<>();
    items.add(createItem(PriceBarType.OHLC));
    items.add(createItem(PriceBarType.HLC));
    items.add(createItem(PriceBarType.CANDLESTICK));
    items.add(createItem(PriceBarType.TRENDSTICK));
    items.add(createItem(PriceBarType.THREED_STICK));
    items.add(createItem(PriceBarType.HOLLOWSTICK));
    items.add(createItem(PriceBarType.FLATSTICK));
    items.add(createItem(PriceBarType.LINE));
    items.add(createItem(PriceBarType.LINE_FILL));
    items.add(createItem(PriceBarType.LINE_GRADIENT));
    items.add(createItem(PriceBarType.SQUARE_LINE));
    items.add(createItem(PriceBarType.SQUARE_LINE_FILL));
    items.add(createItem(PriceBarType.SQUARE_LINE_GRADIENT));
    items.add(createItem(PriceBarType.BAR));
    items.add(createItem(PriceBarType.BAR_FLAT));
    items.add(createItem(PriceBarType.BAR_3D));
    getItems().setAll(items);

    // The listener is added before setPriceBarType runs. That lets the initial type also set the
    // button's graphic, which would otherwise stay empty until the first menu pick.
    priceBarTypeProperty().addListener((v, o, n) -> setGraphic(BarType.convert(n).getGraphic()));

    setPriceBarType(priceBarType);
    setFocusTraversable(false);
  }

  /** add menu item for given price bar type */
  private MenuItem createItem(PriceBarType type) {
    BarType bt = BarType.convert(type);
    MenuItem item = new MenuItem(bt.getLabel(), bt.getGraphic());
    // With mnemonic parsing off, an underscore in a bar type label is shown as text and not taken
    // as a keyboard mnemonic.
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setPriceBarType(type));
    return item;
  }

  /** @return the selected price bar type */
  public PriceBarType getPriceBarType2() {
    return priceBarType.get();
  }

  /** set the price bar type */
  public void setPriceBarType(PriceBarType priceBarType) {
    // A null argument is replaced by the configured default type. The property therefore holds
    // null only if that default is itself null.
    if(priceBarType == null) priceBarType = AppConfig.getInstance().getPriceBarType();
    this.priceBarType.set(priceBarType);
  }

  public ObjectProperty<PriceBarType> priceBarTypeProperty() {
    return priceBarType;
  }

}
