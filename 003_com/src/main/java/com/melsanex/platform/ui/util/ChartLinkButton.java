/*
 * A menu button for choosing the chart link, which shows the small icon of the current link or the
 * unlink icon when there is none. The menu items write through setLink into the internal
 * linkProperty, and a listener on that property redraws the graphic. When an external property is
 * passed in, it is bound both ways to linkProperty and kept so that destroy() can release the
 * binding. updateItemStates enables or disables entries from the button's own disabled state and
 * from whether ALL is selected.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.isOneOf;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.ChartLink;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class ChartLinkButton extends MenuButton implements Refreshable {
  /**
   * Starts as null, which matches the unlink graphic set in the constructor.
   */
  private ObjectProperty linkProperty = new SimpleObjectProperty(null);
  private ObjectProperty boundProperty;

  public ChartLinkButton(ObjectProperty linkProperty, boolean allowMultiple) {
    this(allowMultiple);
    // Kept so that destroy() unbinds the same property.
    this.boundProperty = linkProperty;
    // The graphic listener is already installed by this(allowMultiple), so taking over the
    // external value here also updates the icon.
    this.linkProperty.bindBidirectional(linkProperty);
  }

  public ChartLinkButton(boolean allowMultiple) {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setGraphic(Icon.UNLINK.getIconFX());
    setMinHeight(22);
    linkProperty.addListener((ChangeListener) (ob, o, n) -> {
      if (n==null) setGraphic(Icon.UNLINK.getIconFX());
      else setGraphic(((ChartLink)n).getSmallIconFX());
    });
    List items = new ArrayList<>();
    // This item has no user data, so updateItemStates sees null for it and treats it like ALL.
    MenuItem item = new MenuItem(translate("UNLINK"), Icon.UNLINK.getIconFX());
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setLink((ChartLink)null));
    items.add(item);
    // ALL is offered only when allowMultiple is set, and the loop below skips it so that it is
    // never listed twice.
    if (allowMultiple) items.add(createItem(ChartLink.ALL));
    for(ChartLink cl : ChartLink.availableLinks()) {
      if (cl == ChartLink.ALL) continue;
      items.add(createItem(cl));
    }
    getItems().setAll(items);
    setFocusTraversable(false);
  }

  @Override
  public void destroy() {
    if (boundProperty != null)
      linkProperty.unbindBidirectional(boundProperty);
    else
      linkProperty.unbind();
  }

  public ChartLink getLink() { return (ChartLink)linkProperty.get(); }
  public void setLink(ChartLink link) { linkProperty.set(link); }
  public ObjectProperty linkProperty() {
    return linkProperty;
  }

  @Override
  public void updateItemStates() {
    for(MenuItem item : getItems()) {
      // The unlink and ALL entries follow only the button's disabled state. Every specific link is
      // also greyed out while ALL is selected. For example, with link == ALL and the button
      // enabled, only the unlink and ALL items stay clickable.
      if (isOneOf(item.getUserData(), ChartLink.ALL, null)) item.setDisable(isDisable());
      else item.setDisable(isDisable() || getLink() == ChartLink.ALL);
    }
  }

  MenuItem createItem(ChartLink cl) {
    MenuItem item = new MenuItem(cl.toString(), cl.getSmallIconFX());
    item.setMnemonicParsing(false);
    item.setUserData(cl);
    item.setOnAction(e -> setLink(cl));
    return item;
  }
}
