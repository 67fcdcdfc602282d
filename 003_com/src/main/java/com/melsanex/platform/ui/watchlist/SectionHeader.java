/*
 * Builds the header bar for one watch-list section in a ChartPane. The bar holds a toggle that
 * hides or shows the section, an optional chart-link icon with a menu for changing the link, and
 * the section name drawn in the section's colours. The hidden state lives in the controller:
 * toggling stores it there and queues cp.rebuild through UIUtil.runLater. Link changes are written
 * to the section and announced with the watch list's notifyUpdated. Right-clicking the bar opens
 * the section menu filled by the controller.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.ui.util.Refreshable;

import app.license.AppSettings;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

/**
 * Watch list section header extension
 */
class SectionHeader extends BorderPane implements Refreshable {

  SectionHeader(ChartPane cp, WLSection section) {
    var hidden = new SimpleBooleanProperty(cp.controller.isSectionHidden((Object)section));
    hidden.addListener((val, oldV, newV) -> {
      cp.controller.setSectionHidden(section, newV);
      UIUtil.runLater(() -> cp.rebuild());
    });
    Button vis = createToggleButton(Enums.Icon.HIDE.createGraphic(Color.WHITE), Enums.Icon.SHOW.createGraphic(Color.WHITE), getString("TIP_SHOW_HIDE"), hidden);
    var toolBarNodes = CommonUtil.newList(vis);
    // The link icon and its menu are added only when the section already has a link; without one
    // the header shows just the toggle and the name.
    if (section.getLink() != null) {
      Node symbolLink = section.getLink().getIconFX();
      symbolLink.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
        // The menu is built on each click, so its check marks reflect the link at that moment.
        ContextMenu menu = new ContextMenu();
        addCheckItem(menu, "UNLINK", (section.getLink() == null), ae -> {
          section.setLink(null);
          cp.controller.getWatchList().notifyUpdated();
        });
        for(ChartLink link : ChartLink.availableLinks()) {
          // ALL is left out of the choices; the UNLINK item above handles clearing.
          if (link == ChartLink.ALL) continue;
          addIconCheckItem(menu, link.toString(), link.getFXIcon(), (section.getLink() == link), ae -> {
            section.setLink(link);
            cp.controller.getWatchList().notifyUpdated();
          });
        }
        menu.show(symbolLink, Side.BOTTOM, 0, 0);
      });      
      toolBarNodes.add(createSpacedHBox(0, createSpacer(1), symbolLink, createSpacer(3)));
    }
    java.awt.Color bg = section.getBg();
    // Missing colours fall back: the background to the group-row colour, then the text to a colour
    // contrasting with that background.
    if (bg == null) bg = Colors.groupRow;    
    java.awt.Color fg = section.getFg();
    if (fg == null) fg = UIUtil.contrastColor(Colors.white, bg);    
    Label nameLabel = createLabel(section.getName());
    nameLabel.setBackground(createBackground(Color.TRANSPARENT));
    nameLabel.setTextFill(UIUtil.toFxColor(fg));
    nameLabel.setFont(UIUtil.toFxFont(AppSettings.getWatchListCellFont().deriveFont(java.awt.Font.BOLD)));
    nameLabel.setPadding(createInsets(3,3,3,3));
    
    toolBarNodes.add(nameLabel);
    ToolBar toolBar = new ToolBar(toolBarNodes.toArray(new Node[0]));
    toolBar.setBackground(createAwtBackground(bg));
    // Binding to this pane's width stretches the toolbar across the whole header.
    toolBar.prefWidthProperty().bind(this.widthProperty());

    
    setTop(toolBar);
    toolBar.setOnContextMenuRequested(e -> {
      ContextMenu menu = new ContextMenu();
      cp.controller.fillSectionMenu(menu, section);
      // The menu opens at the click's screen coordinates, owned by this node's window.
      menu.show(getOwnerWindow(), e.getScreenX(), e.getScreenY());
    });
  }

}
