/*
 * Displays quote rows for one or more tickers. At construction it picks full-quote or bid/ask-only
 * columns and a matching width, based on an account-service check made with no instrument.
 * setTickers shows a given list. setInstrument shows one instrument and, for a live option ticker,
 * puts its underlying's ticker above it. Columns are resized after every item change.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;

public class TickerTable extends TableView implements Refreshable
{
  public TickerTable()
  {
    TableConfig tc = new TableConfig((TableColumnInfo[])CommonUtil.copy(AccountService.showFullQuote((MWInstrument)null) ?
        Columns.Ticker.QUOTE_ALL : Columns.Ticker.QUOTE_BA_ONLY));
    setStyle("-fx-border-width: 0;");
    getStyleClass().add("hidden-hscroll");
    // An empty label as placeholder shows nothing when there are no rows.
    setPlaceholder(new Label());
    tc.configure(this);
    // The full-quote column set gets 625 pixels of preferred width and the bid/ask set gets 525,
    // following the same check as the column choice.
    setPrefWidth(AccountService.showFullQuote((MWInstrument)null) ? 625 : 525);
    UIUtil.resizeColumns(this);
    setupTable(this);
  }

  public void setTickers(List tickers)
  {
    getItems().setAll(tickers);
    UIUtil.resizeColumns(this);
  }
  
  public void setInstrument(Instrument inst)
  {
    List<Instrument> tickers = new ArrayList<>();
    tickers.add(inst);
    if (inst instanceof LiveTicker)
    {
      MWInstrument i = ((LiveTicker)inst).getInstrument();
      if (i.isOption())
      {
        try
        {
          // Inserting at index 0 puts the underlying row before the option row. If the lookup
          // throws, the trace is printed and only the option row is shown.
          tickers.add(0, LiveTicker.get(i.getUnderlyingInstrument()));
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    getItems().setAll(tickers);
    UIUtil.resizeColumns(this);
  }
}
