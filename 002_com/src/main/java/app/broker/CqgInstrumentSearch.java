/*
 * Configures the shared instrument search dialog for CQG: it passes a message key to the base
 * class, supplies the symbol label and builds a six-column result table that sorts on its first
 * column by default.
 */
package app.broker;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.history.ServiceEvent;

import app.search.InstrumentSearchDialog;

public class CqgInstrumentSearch extends InstrumentSearchDialog {

  public CqgInstrumentSearch(ServiceEvent client) {
    super(client, "MSG_SEARCH_CQG_INSTRUMENTS");
  }

  @Override
  protected String getSymbolLabel() {
    return format3("LBL_SYMBOL");
  }

  @Override
  protected TableConfig createTableConfig(Enums.InstrumentType type) {
    TableConfig columns = new TableConfig(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL,
            Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE,
            Columns.Instrument.DESCRIPTION);
    // Index 0 is UNDERLYING, the first column given to the constructor above.
    columns.setDefaultSortColumn(0);
    return columns;
  }


}
