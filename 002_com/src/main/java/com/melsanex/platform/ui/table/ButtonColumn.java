/*
 * Draws each cell of the column as a rounded button whose label, fill, text colour and click
 * behaviour come from optional ColumnAction callbacks. Without those callbacks it falls back to
 * the column title, a fixed blue fill and a contrast colour. Because isFixed returns true,
 * ColumnTable marks the table as interactive and repaints it as the mouse moves over the column.
 * paintCell reads the cell's last mouse event to lighten the button on hover and darken it while
 * the primary button is held.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;

import java.awt.Color;

import javafx.scene.input.MouseEvent;

public class ButtonColumn extends TableColumn2 {
  /**
   * Each action is called with the CellEvent. textAction must return a String, and fillAction and
   * textColorAction must return a Color; a null action means the default is used.
   */
  ColumnAction textAction;
  ColumnAction fillAction;
  ColumnAction textColorAction;
  ColumnAction clickAction;
  
  /**
   * With no textAction, the column title becomes the label of every row that has a value.
   */
  public ButtonColumn(String text, String key, double width, ColumnAction fillAction, ColumnAction clickAction) {
    this(text, key, width, fillAction, null, null, clickAction);
  }

  public ButtonColumn(String text, ColumnAction textAction, double width, ColumnAction fillAction, ColumnAction clickAction) {
    this(text, null, width, fillAction, null, textAction, clickAction);
  }

  /**
   * The key may be null when a textAction supplies the label, as the second constructor passes it.
   */
  public ButtonColumn(String text, String key, double width, ColumnAction fillAction, ColumnAction textColorAction, ColumnAction textAction, ColumnAction clickAction) {
    super(text, key, width);
    this.fillAction = fillAction;
    this.textColorAction = textColorAction;
    this.clickAction = clickAction;
    this.textAction = textAction;
  }
  
  public void setTextAction(ColumnAction textAction) { this.textAction = textAction; }
  public void setFillAction(ColumnAction fillAction) { this.fillAction = fillAction; }
  public void setClickAction(ColumnAction clickAction) { this.clickAction = clickAction; }

  @Override
  public boolean isFixed() { return true; }

  @Override
  public void paintCell(FXGraphics2D gc, CellEvent cell) {
    Object val = cell.getValue();
    // Rows with no value get no button at all, and neither do rows whose label comes out null or
    // empty.
    if (val == null) return;
    String text;
    text = getTitle();
    if (textAction != null) text = (String)textAction.doAction(cell);
    if (Util.isEmpty(text)) return;

    if (32 >= cell.getHeight()) {
      double avail = cell.getHeight()-2;
    }

    Color fillColor = (fillAction == null) ? Colors.getBuyBlue() : (Color)fillAction.doAction(cell);
    MouseEvent me = cell.getEvent();
    // An exit event keeps the normal fill, so the hover shade goes away once the pointer leaves.
    if (me != null && !Util.in(me.getEventType(), MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_EXITED_TARGET)) {
      if (cell.contains(me.getX(), me.getY())) {
        if (me.isPrimaryButtonDown()) fillColor = fillColor.darker();
        else fillColor = fillColor.brighter();
      }
    }

    gc.setColor(fillColor);
    // The fill is inset one pixel at the sides and top and two at the bottom, so neighbouring
    // buttons keep a gap. For a 60x24 cell the fill is 58x21 with 4-pixel corners.
    gc.fillRoundRect(1, 1, (int)(cell.getWidth()-2), (int)(cell.getHeight()-3), 4, 4); 
    
    // Picks whichever colour stays readable on the fill, unless textColorAction overrides it.
    Color fgcolor = UIUtil.contrastColor(Colors.white, fillColor);
    if (textColorAction != null) fgcolor = (Color)textColorAction.doAction(cell);
    gc.setColor(fgcolor);

    // The text box is four pixels shorter than the cell, so the centred label stays inside the
    // drawn button.
    CellSize textBounds = new CellSize(cell.getWidth(), cell.getHeight()-4);
    drawText(gc, text, textBounds, Enums.Align.MIDDLE, null, null, new ColorInfo(fgcolor), -1);
  }
  
  @Override
  public void onClick(CellEvent cell) {
    // Clicks on a column without a clickAction are ignored.
    if (clickAction != null) clickAction.doAction(cell);
  }

}
