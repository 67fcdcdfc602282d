/*
 * Icon-only menu button that shows and chooses a watch list type, kept in step with a caller's
 * property through a bidirectional binding. Picking an item updates the caller's property, an
 * outside change updates the icon, and destroy breaks the link.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class WatchListTypeButton extends MenuButton implements Copyable {

  private ObjectProperty<Enums.WatchListType> type = new SimpleObjectProperty<>(null);
  /**
   * Replaced by the caller's property in the constructor; destroy unbinds from it.
   */
  private ObjectProperty<Enums.WatchListType> linked = new SimpleObjectProperty<>(null);
  public WatchListTypeButton(ObjectProperty<Enums.WatchListType> property) {
    this(property, false);
  }

  public WatchListTypeButton(ObjectProperty<Enums.WatchListType> property, boolean favorite) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    List<MenuItem> items = new ArrayList<>();
    // Only TABLE and QUOTE_BOARD are offered, though the bound property may hold other types.
    items.add(createTypeItem(Enums.WatchListType.TABLE));
    items.add(createTypeItem(Enums.WatchListType.QUOTE_BOARD));
    getItems().setAll(items);

    // Added before the first setType so the starting value sets the icon. If the property holds
    // null, the value does not change and no icon is set until a non-null type arrives.
    type.addListener((l, ov, nv) -> {
      setGraphic(iconFor(nv));
    });
    setType(property.getValue());
    setFocusTraversable(false);

    linked = property;
    // bindBidirectional first copies linked's value into type, then keeps both in step.
    type.bindBidirectional(linked);
  }

  @Override
  public void destroy() {
    if (linked != null) type.unbindBidirectional(linked);
  }

  public Enums.WatchListType getType() {
    return type.get();
  }

  public void setType(Enums.WatchListType type) {
    this.type.set(type);
  }

  public ObjectProperty typeProperty() {
    return type;
  }

  MenuItem createTypeItem(Enums.WatchListType type) {
    MenuItem mi = new MenuItem(type.toString(), iconFor(type));
    // Mnemonic parsing is off so an underscore in a type name shows literally.
    mi.setMnemonicParsing(false);
    mi.setOnAction(e -> {
      // Sets the internal property, and the binding carries the choice to the caller's property.
      setType(type);
    });
    return mi;
  }

  static Node iconFor(Enums.WatchListType type) {
    // Null shows the plain table icon, TABLE gets TABLE3, and any type without a case falls back
    // to the plain table icon.
    if (type == null) return Icon.TABLE.getGraphic();
    switch (type) {
      case TABLE: return Icon.TABLE3.getGraphic();
      case BUY_SELL: return Icon.BUY_SELL_GRID.getGraphic();
      case QUOTE_BOARD: return Icon.QUOTE_BOARD.getGraphic();
    }
    return Icon.TABLE.getGraphic();
  }

}
