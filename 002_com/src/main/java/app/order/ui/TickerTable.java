/*
 * A quote table whose columns depend on whether full quotes are supported: QUOTE_ALL with a
 * preferred width of 625, otherwise QUOTE_BA_ONLY at 525. Rows are replaced as a whole by setRows
 * or showInstrument, and columns are refitted after every change.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;

public class TickerTable extends TableView implements Refreshable {
  public TickerTable() {
    TableConfig table = new TableConfig(Util.clone(ServiceManager.supportsFullQuotes(null) ? Columns.Ticker.QUOTE_ALL : Columns.Ticker.QUOTE_BA_ONLY));
    setStyle("-fx-border-width: 0;");
    getStyleClass().add("hidden-hscroll");
    setPlaceholder(new Label());
    table.configure(this);
    setPrefWidth(ServiceManager.supportsFullQuotes(null) ? 625 : 525);
    UIUtil.fitColumns(this);
    styleTable(this);
  }

  public void setRows(List rows) {
    getItems().setAll(rows);
    UIUtil.fitColumns(this);
  }

  /**
   * Shows a single row for the instrument; for a LiveTicker of an option the underlying's ticker
   * is inserted first, so the table reads underlying then option.
   */
  public void showInstrument(Instrument instr) {
    List list = new ArrayList();
    list.add(instr);
    if (instr instanceof LiveTicker) {
      MWInstrument inst = ((LiveTicker)instr).getInstrument();
      if (inst.isOption()) {
        try {
          // If this lookup throws, the error is printed and only the given instrument is shown.
          LiveTicker lt = LiveTicker.get(inst.getUnderlyingInstrument());
          list.add(0, lt);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }	
    } 
    getItems().setAll(list);
    UIUtil.fitColumns(this);
  }

  /** Shows the quotes of the ticker (see showInstrument). */
  public void setTicker(Instrument ticker) {
    showInstrument(ticker);
  }
}
