package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ChartLink;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class ChartLinkButton extends MenuButton implements Refreshable
{
  public ChartLinkButton(ObjectProperty bound, boolean showAll)
  {
    this(showAll);

    boundProperty = bound;
    linkProperty.bindBidirectional(bound);
  }

  public ChartLinkButton(boolean showAll)
  {
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setGraphic(Enums.Icon.UNLINK.createGraphic());
    setMinHeight(22);

    linkProperty.addListener((p,o,n) ->
    {
      ChartLink link = (ChartLink)n;
      if (link == null)
        setGraphic(Enums.Icon.UNLINK.createGraphic());
      else setGraphic(link.getSmallIconFX());
    });

    List items = new ArrayList<>();

    MenuItem item = new MenuItem(translate("UNLINK"), Enums.Icon.UNLINK.createGraphic());
    item.setMnemonicParsing(false);
    item.setOnAction(e -> setChartLink((ChartLink)null));
    items.add(item);

    if (showAll)
      items.add(createLinkMenuItem(ChartLink.ALL));

    for(ChartLink link : ChartLink.availableLinks())
    {
      if (link == ChartLink.ALL)
        continue;
      items.add(createLinkMenuItem(link));
    }
    getItems().setAll(items);

    setFocusTraversable(false);
  }

  @Override public void destroy()
  {
    if (boundProperty != null)
      linkProperty.unbindBidirectional(boundProperty);
    else linkProperty.unbind();
  }

  public ChartLink getChartLink() { return (ChartLink)linkProperty.get(); } 
  public void setChartLink(ChartLink link) { linkProperty.set(link); }
  public ObjectProperty chartLinkProperty() { return linkProperty; }
  
  public void refresh()
  {
    for(MenuItem item : getItems())
    {
      if (Util.in(item.getUserData(), ChartLink.ALL, null))
        item.setDisable(isDisable());
      else item.setDisable(isDisable() || getChartLink() == ChartLink.ALL);
    }
  }
  
  MenuItem createLinkMenuItem(ChartLink link)
  {
    MenuItem item = new MenuItem(link.toString(), link.getSmallIconFX());
    item.setMnemonicParsing(false);
    item.setUserData(link);
    item.setOnAction(e -> setChartLink(link));
    return item;
  }

  private ObjectProperty linkProperty = new SimpleObjectProperty(null); 
  private ObjectProperty boundProperty;
}
