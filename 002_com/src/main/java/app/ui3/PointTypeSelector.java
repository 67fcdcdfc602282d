/*
 * Menu button whose graphic shows the selected point type and whose menu lists seven types as
 * checkable icon items. Choosing an item sets the type property, and a listener on that property
 * redraws the button icon and ticks the item whose type matches.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;

/**
 * Selects a PointType with an Icon.
 */
public class PointTypeSelector extends MenuButton implements Refreshable
{
  private ObjectProperty typeProperty = new SimpleObjectProperty();

  public PointTypeSelector(Enums.PointType selected)
  {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    List<CheckMenuItem> items = new ArrayList();
    items.add(createItem(Enums.PointType.DOT));
    items.add(createItem(Enums.PointType.DASH));
    items.add(createItem(Enums.PointType.CIRCLE));
    items.add(createItem(Enums.PointType.X));
    items.add(createItem(Enums.PointType.SQUARE));
    items.add(createItem(Enums.PointType.TRIANGLE_UP));
    items.add(createItem(Enums.PointType.TRIANGLE_DOWN));
    getItems().setAll(items);

    // Setup bindings
    typeProperty.addListener((ChangeListener<Object>) (ov, o, o1) -> {
      // A null type leaves the previous icon and ticks in place.
      if (o1 == null) return;
      // The button icon is 50 wide while menu items use 90.
      setGraphic(new PointTypeIcon(PointTypeSelector.this, getType(), 50));
      for (CheckMenuItem item : items)
        item.setSelected(Util.compare(getType(), item.getUserData()));
    });

    setPrefWidth(80);
    // Set after the listener is attached so the initial type draws the icon and ticks its item.
    setType(selected);
    setFocusTraversable(false);
  }

  public Enums.PointType getType() { return (Enums.PointType)typeProperty.get(); }
  public void setType(Enums.PointType type) { typeProperty.set(type); }
  public ObjectProperty typeProperty() { return typeProperty; }

  private CheckMenuItem createItem(final Enums.PointType type)
  {
    CheckMenuItem item = new CheckMenuItem("", new PointTypeIcon(this, type, 90));
    item.setMnemonicParsing(false);
    // The user data carries the type so the listener can match items against the selection.
    item.setUserData(type);

    item.setOnAction(e -> setType(type));
    return item;
  }
}
