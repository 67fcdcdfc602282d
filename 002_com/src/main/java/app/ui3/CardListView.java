/*
 * Lays out and paints a scrollable list of CardItem rows inside a 600 px viewport and dispatches
 * pointer hits to them. setItems and setSize rebuild the cards, which recomputes contentHeight and
 * resets scrollOffset. CardListHandler feeds events into pressAt, releaseAt, clickAt and scrollBy.
 * Cards keep content coordinates, so paint translates by -scrollOffset before drawing them and
 * back again before the scroll bar, whose bounds it stores for the handler's thumb-drag test.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

class CardListView implements Renderable
{
  double width, height, scrollOffset, contentHeight;
  List<String> items;
  List<CardItem> cards;
  CardItem hoveredCard;
  TableCanvasPane host;
  CardListHandler scrollHandler;
  String selectedKey;
  Rectangle2D scrollBarBounds;
  final ComponentMenuButton panel;

  CardListView(ComponentMenuButton panel, TableCanvasPane host)
  {
    this.panel = panel;
    scrollOffset = 0.0;
    items = new ArrayList<>();
    cards = new ArrayList<>();
    hoveredCard = null;
    scrollBarBounds = panel.createRect(0, 0, 0, 0);
    this.host = host;
    scrollHandler = new CardListHandler(panel, host, this);
  }

  TableCanvasPane getHost()
  {
    return host;
  }

  void setItems(List<String> items)
  {
    // Only the first 100 entries are shown
    if (items.size() > 100)
    {
      items = Util.subList(items, 0, 100);
    }
    this.items = items;
    rebuildCards();
  }

  void rebuildCards()
  {
    cards.clear();
    scrollOffset = 0;
    // Rows are 44 px cards on a 49 px pitch starting at y 5, so contentHeight is 5 + 49 × n. For
    // example, 12 cards give 593 px and need no scrolling, while 13 give 642 px.
    int y = 5, h = getCardHeight()+5;
    for(String key : items)
    {
      cards.add(new CardItem(this, key, 5, y));
      y += h;
    }
    // The first item becomes selectedKey, which gives it the selected background in
    // CardItem.drawCard.
    selectedKey = items.isEmpty() ? null : items.get(0);
    contentHeight = y;
    repaint();
  }

  int getViewportHeight()
  {
    return 600;
  }

  @Override
  public InputHandler getTooltip()
  {
    return scrollHandler;
  }

  void repaint()
  {
    host.requestRedraw(true);
  }

  CardItem cardAt(Point2D pt)
  {
    for(CardItem card : cards)
      if (card.contains4(pt.getX(), pt.getY()))
        return card;
    return null;
  }

  // The hovered card gets the first chance to handle the event
  boolean dispatchHit(double fx, double fy, CardHitCheck check)
  {
    // When the pointer has left the hovered card, that card's pressed, selected and hovered flags
    // are cleared before the other cards are tried.
    if (hoveredCard != null)
    {
      if (!hoveredCard.contains4(fx, fy))
      {
        hoveredCard.clearState();
        hoveredCard = null;
        repaint();
      }
      else if (check.doCheck(hoveredCard, fx, fy))
      {
        repaint();
        return true;
      }
    }

    // Only the first card whose check reports a change becomes hoveredCard. Handlers also report
    // clearing their own flags, so this can be a card the pointer has just left, which the next
    // event then clears.
    for(CardItem card : cards)
    {
      if (check.doCheck(card, fx, fy))
      {
        hoveredCard = card;
        repaint();
        return true;
      }
    }
    return false;
  }

  void pressAt(double fx, double fy)
  {
    dispatchHit(fx, fy, (card, x, y) -> card.handlePress(x, y));
  }

  void releaseAt(double fx, double fy)
  {
    dispatchHit(fx, fy, (card, x, y) -> card.handleRelease(x, y));
  }

  void clickAt(MouseEvent e, double fx, double fy)
  {
    dispatchHit(fx, fy, (card, x, y) -> card.handleClick(e, x, y));
  }

  void scrollBy(double dif)
  {
    int viewHeight = 600;
    // scrollOffset stays between 0 and contentHeight − 600; for example, with 642 px of content it
    // can reach at most 42.
    if (contentHeight <= viewHeight)
      return;
    scrollOffset += dif;
    if (scrollOffset < 0)
      scrollOffset = 0;
    if (contentHeight - scrollOffset < viewHeight)
      scrollOffset = contentHeight - viewHeight;
    repaint();
  }

  @Override
  public void setSize(double w, double h)
  {
    // Cards depend on the width, so they are rebuilt only when the size actually changes.
    if (w == width && h == height) return;
    width = w;
    height = h;
    rebuildCards();
  }

  void drawMessage(FXGraphics2D g, String key)
  {
    Text t = new Text(panel.localize(key));
    t.setHAlign(TextAlign.HCENTER);
    t.setFont(AppFonts.getInterFont(14));
    t.layout((int)(width-50));
    t.setTextColor(Colors.text());
    // The message is centred in the list area, with lines wrapped to the width minus 50 px.
    t.setLocation((width-t.getWidth())/2.0, (height-t.getHeight())/2.0);
    t.draw(g);
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    g.setColor(panel.getTheme().getMenuBg());
    g.fillRect(0, 0, width, height);

    if (Util.isEmpty(cards))
      drawMessage(g, "MSG_NO_SEARCH_RESULTS");
    else
    {
      g.translate(0, -scrollOffset);
      // Separators start at 52, inside the 5 px gap between the first card (ending at 49) and the
      // second (starting at 54), and move down 49 px for each further card.
      int y = getCardHeight()+5+3, h = getCardHeight()+5;
      for(int i = 0; i < cards.size(); i++)
      {
        if (i > 0)
        {
          g.setColor(panel.alphaColor(80));
          g.setStroke(LineStrokes.SOLID_LINE);
          g.drawLine(20, y, width-20, y);
          y += h;
        }
        cards.get(i).draw(g);
      }
      // Tooltips are drawn in a second pass so they cover neighbouring cards.
      for(int i = 0; i < cards.size(); i++)
        cards.get(i).drawTooltip(g);
      g.translate(0, scrollOffset);
      drawScrollBar(g);
    }
  }

  void drawScrollBar(FXGraphics2D g)
  {
    // Without scrolling, the bounds become empty so a press cannot start a thumb drag.
    if (contentHeight <= 600.0)
    {
      scrollBarBounds = panel.createRect(0,0,0,0);
      return;
    }
    Color color = panel.getTheme().getScrollBar();
    double viewHeight = 600.0;
    // The thumb height is the visible fraction of 600 px, at least 30, and its top is the scrolled
    // fraction. For example, 2400 px of content at offset 600 gives a 150 px thumb starting at
    // 150.
    double height = viewHeight*(viewHeight/contentHeight);
    if (height < 30) height = 30;
    double y = (scrollOffset/contentHeight)*viewHeight;
    // At the top the thumb starts at 1 px; near the bottom it is shortened so it ends 1 px above
    // the viewport edge.
    if (y <= 0)
    {
      height = height+y;
      y = 1;
    }
    else if (y+height > viewHeight)
    {
      height = viewHeight-y-1;
    }
    // The hit area is 10 px wide at the right edge, wider than the 5 px thumb drawn inside it.
    scrollBarBounds = panel.rectAt(width-10, y, 10, height);
    g.setColor(color);
    g.fill(panel.roundRect(width-6, y, 5, height, 5));
  }

  Text createText(String txt, TextStyle ts, double maxWidth)
  {
    Text trendText = new Text(txt);
    trendText.setHAlign(TextAlign.LEFT);
    trendText.setFont(ts.getFont());
    // Texts wrap to at most two lines within maxWidth.
    trendText.setMaxLines(2);
    trendText.layout((int)maxWidth);
    trendText.setTextColor(Colors.text());
    return trendText;
  }

  static int getCardHeight()
  {
    return 44;
  }
}
