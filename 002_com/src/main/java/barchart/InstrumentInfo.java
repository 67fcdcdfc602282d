/*
 * Holds listing data for one instrument; the constructor sets name equal to the symbol and leaves
 * date, type and label unset, while price and size steps default to 0.01 and fee to 0.
 */
package barchart;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;

import java.util.Date;

class InstrumentInfo {
  String symbol;
  String name;
  String description;
  Exchange exchange;
  Date date;
  Enums.InstrumentType type;

  public InstrumentInfo(String sym, String desc, Exchange exch) {
    symbol = sym;
    name = sym;
    description = desc;
    exchange = exch;
  }

  double priceStep = .01;
  double sizeStep = .01;
  double fee = 0;
  String label;
}
