/*
 * Shows a row of chart-link buttons driven by one object property. Any change to the link value,
 * whether it comes from setLink, a button or a bound external property, fires the listener that
 * rebuilds every button. The row holds the current link's icon when one is set, then an unlink
 * button, then up to six other available links. Call destroy to release the two-way binding to an
 * external property.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class ChartLinkBar extends HBox implements Refreshable {
  private boolean allowAll = true;
  private ObjectProperty link  = new SimpleObjectProperty(null); 
  private ObjectProperty externalProperty;
  
  /**
   * Runs the other constructor first so the listener already exists; bindBidirectional then copies
   * the external value into link, which triggers a rebuild with that value.
   */
  public ChartLinkBar(ObjectProperty link, boolean allowAll) {
    this(allowAll);
    this.externalProperty = link;
    this.link.bindBidirectional(link);
  }
  
  public ChartLinkBar(boolean allowAll) {
    setAlignment(Pos.CENTER_LEFT);
    this.allowAll = allowAll;
    link.addListener((o,v,n) -> rebuildButtons());
    rebuildButtons();
  }

  @Override
  public void destroy() {
    if(externalProperty!=null) link.unbindBidirectional(externalProperty);
    else link.unbind();
  }
  
  public Enums.ChartLink getLink() {
    return (Enums.ChartLink)link.get();
  }
  
  public void setLink(Enums.ChartLink lt) {
    link.set(lt);
  }
  
  public ObjectProperty linkProperty() {
    return link;
  }
  
  /**
   * isDisable() is read only here, so disabling the bar later does not reach existing buttons
   * until the next rebuild.
   */
  private void rebuildButtons() {
    Enums.ChartLink selectedLink = getLink();
    List list = new ArrayList();
    
    // With no link set, the unlink button comes first; the selected-link button has no action and
    // only shows the current choice.
    if(selectedLink!=null) {
      Button btn = new Button();
      btn.setFocusTraversable(false);
      // We render first button using selected icon
      btn.setGraphic(selectedLink.getIconFX());
      btn.getStyleClass().add("link-button");
      btn.setTooltip(new Tooltip(selectedLink.toString()));
      list.add(btn);
    }
    
    Button btn = new Button();
    btn.setFocusTraversable(false);
    btn.setGraphic(Icon.UNLINK.getIconFX());
    btn.getStyleClass().add("link-button");
    btn.setTooltip(new Tooltip(translate("TIP_UNLINK")));
    btn.setOnAction((evt) -> {
      setLink(null);
    });
    list.add(btn);
    
    int count = 0;
    for(Enums.ChartLink lt : Enums.ChartLink.availableLinks()) {
      if(lt == selectedLink) continue;
      if(!allowAll && lt == Enums.ChartLink.ALL) continue;
      // count only rises for links that pass the two filters above, so at most six link buttons
      // follow the unlink button, and the seventh eligible link ends the loop.
      if(++count > 6) break;
      btn = new Button();
      btn.setFocusTraversable(false);
      if(lt == Enums.ChartLink.ALL) btn.setGraphic(lt.getIconFX());
      else btn.setGraphic(lt.getIconFX());
      btn.getStyleClass().add("link-button");
      btn.setTooltip(new Tooltip(lt.toString()));
      // While ALL is the selected link, every button in this loop is disabled, leaving the unlink
      // button as the only way to change it.
      if(lt != Enums.ChartLink.ALL) btn.setDisable(isDisable() || selectedLink == Enums.ChartLink.ALL);
      else btn.setDisable(isDisable());
      btn.setOnAction((evt) -> {
        setLink(lt);
      });
      list.add(btn);
    }
    getChildren().setAll(list);
  }
}
