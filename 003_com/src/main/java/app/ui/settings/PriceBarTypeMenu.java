/*
 * A MenuButton that shows only the graphic of the chosen price bar type and lists the fixed set of
 * types as menu items. The selection lives in a single object property. Picking an item goes
 * through setPriceBarType, and a listener on the property swaps in the matching graphic. As a
 * result, the graphic follows any change made through the setter or through the property directly.
 * A null passed to the setter is replaced by the platform-wide default.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/** Menu button for selecting a price bar type. */
public class PriceBarTypeMenu extends MenuButton {
  /**
   * Starts as null, so the constructor's first set to a non-null type fires the graphic listener.
   */
  private ObjectProperty<Enums.PriceBarType> priceBarType = new SimpleObjectProperty<>(null);

  /** Constructor */
  public PriceBarTypeMenu(Enums.PriceBarType pbt) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    List<MenuItem> items = new ArrayList<>();

    // Items appear in the menu in the order they are added here.
    items.add(createItem(Enums.PriceBarType.OHLC));
    items.add(createItem(Enums.PriceBarType.HLC));
    items.add(createItem(Enums.PriceBarType.HL));
    items.add(createItem(Enums.PriceBarType.CANDLESTICK));
    items.add(createItem(Enums.PriceBarType.TRENDSTICK));
    items.add(createItem(Enums.PriceBarType.THREED_STICK));
    items.add(createItem(Enums.PriceBarType.HOLLOWSTICK));
    items.add(createItem(Enums.PriceBarType.FLATSTICK));
    items.add(createItem(Enums.PriceBarType.LINE));
    items.add(createItem(Enums.PriceBarType.LINE_FILL));
    items.add(createItem(Enums.PriceBarType.LINE_GRADIENT));
    items.add(createItem(Enums.PriceBarType.SQUARE_LINE));
    items.add(createItem(Enums.PriceBarType.SQUARE_LINE_FILL));
    items.add(createItem(Enums.PriceBarType.SQUARE_LINE_GRADIENT));
    items.add(createItem(Enums.PriceBarType.BAR));
    items.add(createItem(Enums.PriceBarType.BAR_FLAT));
    items.add(createItem(Enums.PriceBarType.BAR_3D));
    getItems().setAll(items);

    // The listener is registered before the initial setPriceBarType call; in the other order the
    // button would show no graphic until the first change.
    priceBarTypeProperty().addListener((obs, old, pb) -> {
      setGraphic(BarType.convert(pb).getGraphic());
    });
    setPriceBarType(pbt);
    // Keeps keyboard focus traversal from stopping on this button.
    setFocusTraversable(false);
  }

  /**
   * Builds one item from the BarType matching the given type, using its label and graphic.
   */
  private MenuItem createItem(Enums.PriceBarType pbt) {
    BarType type = BarType.convert(pbt);
    MenuItem mi = new MenuItem(type.getLabel(), type.getGraphic());
    // With mnemonic parsing off, any underscore in a label is shown as typed.
    mi.setMnemonicParsing(false);
    // Each item captures its own type and routes it through the setter, so the null-default rule
    // applies here too.
    mi.setOnAction(evt -> setPriceBarType(pbt));
    return mi;
  }

  /** Returns the currently selected price bar type. */
  public Enums.PriceBarType getPriceBarType() {
    return priceBarType.get();
  }

  /** Sets the selected price bar type (the platform default if null). */
  public void setPriceBarType(Enums.PriceBarType pbt) {
    // The default is looked up at call time, so a null picks up whatever the platform setting
    // holds at that moment.
    if (pbt == null) pbt = PlatformSettings.getInstance().getPriceBarType();
    priceBarType.set(pbt);
  }

  /** Property for the price bar type value. */
  public ObjectProperty<Enums.PriceBarType> priceBarTypeProperty() { return priceBarType; }
}
