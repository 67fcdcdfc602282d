/*
 * Specializes the instrument search dialog so its exchange filter follows the chosen instrument
 * type: SMART on opening and for stocks and options, IDEALPRO for cash, and the all-exchanges
 * entry for other types. The option to show all is turned off. The symbol field is relabelled as
 * underlying for options, futures and cash.
 */
package app.ib;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.history.ServiceEvent;

import app.search.InstrumentSearchDialog;

public class ExchangeSelector extends InstrumentSearchDialog {

  public ExchangeSelector(ServiceEvent event) {
    super(event);
  }

  @Override
  protected boolean showAllOption() {
    return false;
  }
  
  @Override
  protected void addFilterControls() {
    super.addFilterControls();
    exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
  }
  
  @Override
  protected void onInstrumentTypeChanged(InstrumentType type) {
    // The updatingType flag stays true while the exchange is selected by code, and the finally
    // block clears it even if a selection throws.
    updatingType = true;
    try {
      if (type == InstrumentType.CASH) {
        exchangeCombo.getSelectionModel().select(Exchange.get("IDEALPRO"));
      }
      else if (type == InstrumentType.STOCK || type == InstrumentType.OPTION) {
        exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
      }
      else {
        exchangeCombo.getSelectionModel().select(format("LBL_ALL"));
      }
    }
    finally {
      updatingType = false;
    }    
  }

  @Override
  protected String getSymbolLabel() {
    InstrumentType type = getInstrumentType();
    if (type != null && (type.isOption() || type.isFuture() || type == InstrumentType.CASH)) return format("LBL_UNDERLYING");
    return format("LBL_SYMBOL");
  }
}
