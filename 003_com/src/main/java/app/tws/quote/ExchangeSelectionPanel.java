/*
 * Configures an instrument entry panel that does not allow all instrument types, and selects SMART
 * in the exchange combo once the inherited controls are built. When the instrument type changes,
 * the exchange selection follows it: IDEALPRO for cash, SMART for stocks and options, and the
 * all-exchanges label for anything else. The symbol field is labelled as an underlying for
 * options, futures and cash.
 */
package app.tws.quote;

import app.instrument.InstrumentEntryPanel;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.services.Service;

public class ExchangeSelectionPanel extends InstrumentEntryPanel {

  public ExchangeSelectionPanel(Service service) {
    super(service);
  }

  @Override
  protected boolean allowsAllTypes() {
    return false;
  }

  @Override
  protected void buildControls() {
    super.buildControls();
    exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
  }
  
  @Override
  protected void setInstrumentType(Enums.InstrumentType type) {
    // The updating flag is raised while the exchange is selected programmatically, and the finally
    // block lowers it even if a selection throws.
    updating = true;
    try {
      if(type == Enums.InstrumentType.CASH) {
        exchangeCombo.getSelectionModel().select(Exchange.get("IDEALPRO"));
      }
      else if(type == Enums.InstrumentType.STOCK || type == Enums.InstrumentType.OPTION) {
        exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
      }
      else {
        exchangeCombo.getSelectionModel().select(getLabel("LBL_ALL"));
      }
    } finally {
      updating = false;
    }
  }

  @Override
  protected String getSymbolLabelKey() {
    Enums.InstrumentType type = getInstrumentType();
    // A null type falls through to the plain symbol label.
    if(type != null && (type.isOption() || type.isFuture() || type == Enums.InstrumentType.CASH))
      return getLabel("LBL_UNDERLYING");
    else
      return getLabel("LBL_SYMBOL");
  }
}
