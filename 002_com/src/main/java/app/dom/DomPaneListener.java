package app.dom;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableMouseHandler;

import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;

/**
 * Mouse handling of the DOM ladder. With quick submit on, a click in the bid column enters a buy
 * limit order and a click in the ask column a sell limit order at the price of the row. The order
 * box under the mouse shows a cancel button that cancels its orders. A click in the notes column
 * opens the editor of the price note of the row; its Apply stores the note.
 */
class DomPaneListener extends TableMouseHandler {
  final DomTable dom;
  /** The note editor is open. */
  boolean active = false;
  private Popup popup;
  private DomSettings editedNote;
  private int editedPrice;

  DomPaneListener(DomTable dom, TableCanvasPane pane) {
    super(pane, dom);
    this.dom = dom;
    setClickHandler((e, row) -> onRowClicked(e, (PriceLevel)row));
  }

  private void onRowClicked(MouseEvent e, PriceLevel level) {
    if (level == null) return;
    TableColumn2 col = dom.getColumnAt(e.getX());
    if (col == null) return;
    String key = col.getDataKey();
    if ("orders".equals(key)) {
      // The button at the right end of an order box cancels the orders of the box.
      OrderLabel box = dom.orderBoxes.get(level.priceTicks);
      if (box != null && box.buttonArea.contains(e.getX(), e.getY()) && dom.dataSource != null)
        ServiceManager.cancelOrders(box.orders, dom.dataSource);
      return;
    }
    if ("notes".equals(key)) {
      openNote(e, level);
      return;
    }
    DomPanel panel = dom.dataSource;
    if (panel == null || !panel.quickSubmitProperty().get()) return;
    Ticker ticker = panel.getSelectedTicker();
    Account account = panel.getAccount();
    if (ticker == null || account == null || ticker.getTickSize() <= 0) return;
    // The order price is given to the service as ticks away from the bid (buy) or the ask (sell).
    if (key.startsWith("bid")) {
      int ticks = (int)Math.round((level.price - ticker.getBidPrice()) / ticker.getTickSize());
      panel.runOrder(() -> ServiceManager.buyLimit(ticker, account, panel.getQuantity(), panel.getTif(), ticks, panel.getExitStrategy(), panel));
    }
    else if (key.startsWith("ask")) {
      int ticks = (int)Math.round((level.price - ticker.getAskPrice()) / ticker.getTickSize());
      panel.runOrder(() -> ServiceManager.sellLimit(ticker, account, panel.getQuantity(), panel.getTif(), ticks, panel.getExitStrategy(), panel));
    }
  }

  /** The row whose order box is under the mouse shows its cancel button (see OrdersColumn). */
  @Override
  public void onMouseMoved(MouseEvent e) {
    super.onMouseMoved(e);
    float hover = 0;
    for (OrderLabel box : dom.orderBoxes.values()) {
      if (!box.bounds.contains(e.getX(), e.getY())) continue;
      Object row = dom.getObjectAt(e.getX(), e.getY());
      if (row instanceof PriceLevel level) hover = level.price;
      break;
    }
    if (hover != dom.pendingOffset) {
      dom.pendingOffset = hover;
      dom.scheduleRepaint();
    }
  }

  /** Opens the editor of the note at the price of the row: the stored one, or a new one. */
  private void openNote(MouseEvent e, PriceLevel level) {
    closeNote();
    DomSettings note = dom.getOrderAt(level.priceTicks);
    boolean isNew = note == null;
    if (isNew) note = new DomSettings();
    editedNote = note;
    editedPrice = level.priceTicks;
    popup = new Popup();
    popup.setAutoHide(true);
    popup.setOnHidden(ev -> active = false);
    popup.getContent().add(new DomSettingsPanel(dom, note, level.priceTicks, isNew, true));
    active = true;
    popup.show(getNode(), e.getScreenX(), e.getScreenY());
  }

  /** Stores the note being edited at its price and redraws the guides of the notes. */
  void apply() {
    if (editedNote == null) return;
    dom.putSettings(editedPrice, editedNote);
    dom.refreshGuides();
    dom.scheduleRepaint();
    closeNote();
  }

  private void closeNote() {
    if (popup != null) popup.hide();
    popup = null;
    editedNote = null;
    active = false;
  }

  /** Closes the note editor, as when the ladder shows another ticker. */
  @Override
  public void reset() {
    super.reset();
    closeNote();
  }
}
