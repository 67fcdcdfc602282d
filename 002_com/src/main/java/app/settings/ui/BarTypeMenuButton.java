/*
 * Menu button that picks one of 18 fixed bar types and shows only the chosen type's graphic. Each
 * menu item sets the type property, and a listener on that property swaps the button graphic;
 * callers watch typeProperty to react to a choice.
 */
package app.settings.ui;

import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

class BarTypeMenuButton extends MenuButton implements Copyable {
  private ObjectProperty<Enums.BarType> typeProperty = new SimpleObjectProperty<>(null);

  BarTypeMenuButton(BarTypeSettingRow owner, Enums.BarType type) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    List<MenuItem> menuItems = new ArrayList<>();
    menuItems.add(createMenuItem(Enums.BarType.OHLC));
    menuItems.add(createMenuItem(Enums.BarType.HLC));
    menuItems.add(createMenuItem(Enums.BarType.HL));
    menuItems.add(createMenuItem(Enums.BarType.CANDLESTICK));
    menuItems.add(createMenuItem(Enums.BarType.TRENDSTICK));
    menuItems.add(createMenuItem(Enums.BarType.THREED_STICK));
    menuItems.add(createMenuItem(Enums.BarType.HOLLOWSTICK));
    menuItems.add(createMenuItem(Enums.BarType.FLATSTICK));
    menuItems.add(createMenuItem(Enums.BarType.LINE));
    menuItems.add(createMenuItem(Enums.BarType.LINE_FILL));
    menuItems.add(createMenuItem(Enums.BarType.LINE_GRADIENT));
    menuItems.add(createMenuItem(Enums.BarType.SQUARE_LINE));
    menuItems.add(createMenuItem(Enums.BarType.SQUARE_LINE_FILL));
    menuItems.add(createMenuItem(Enums.BarType.SQUARE_LINE_GRADIENT));
    menuItems.add(createMenuItem(Enums.BarType.BAR));
    menuItems.add(createMenuItem(Enums.BarType.BAR_FLAT));
    menuItems.add(createMenuItem(Enums.BarType.BAR_3D));
    menuItems.add(createMenuItem(Enums.BarType.NO_BARS));
    getItems().setAll(menuItems);
    // A null type leaves the previous graphic in place; picking the type already chosen fires no
    // change, so listeners such as a row's commit are not called.
    typeProperty().addListener((v, o, n) -> {
      Enums.BarType bt = n;
      if(bt!=null) setGraphic(bt.getGraphic());
    });
    // Called after the listener is attached so the initial type gets its graphic; a null type
    // gives no graphic at all.
    setType(type);
  }

  public Enums.BarType getType() { return typeProperty.get(); }
  public void setType(Enums.BarType t) { typeProperty.set(t); }
  public ObjectProperty<Enums.BarType> typeProperty() { return typeProperty; }

  private MenuItem createMenuItem(Enums.BarType p) {
    MenuItem mi = new MenuItem(p.getLabel(), p.getGraphic());
    // Mnemonic parsing is off so underscores in labels show as written.
    mi.setMnemonicParsing(false);
    mi.setOnAction(ev -> setType(p));
    return mi;
  }
}
