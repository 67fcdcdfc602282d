package app.ib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ib.client.Contract;
import com.ib.client.Types.Right;
import com.ib.client.Types.SecType;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.Test;

/** Instruments turned into the contracts that requests to the broker carry, and its answers read back. */
class IBUtilTest {

  private static final ConnectionID IB = ConnectionID.get("IB test", "ib-test", Enums.ServiceType.IB);

  @Test
  void stockContractRoutesSmartWithPrimaryExchange() {
    MWInstrument ins = new MWInstrument("MSFT", InstrumentType.STOCK, "SMART", "USD", IB);
    ins.setPrimaryExchange("NASDAQ");
    Contract c = IBUtil.toContract(ins);
    assertEquals("MSFT", c.symbol());
    assertEquals(SecType.STK, c.secType());
    assertEquals("SMART", c.exchange());
    assertEquals("NASDAQ", c.primaryExch());
    assertEquals("USD", c.currency());
    // The symbol is the underlying: no local symbol is sent.
    assertNull(c.localSymbol());
  }

  @Test
  void cashPairTakesItsCurrencyFromTheSymbol() {
    MWInstrument ins = new MWInstrument("EUR.JPY", InstrumentType.CASH, "IDEALPRO", "", IB);
    Contract c = IBUtil.toContract(ins);
    assertEquals(SecType.CASH, c.secType());
    assertEquals("IDEALPRO", c.exchange());
    assertEquals("JPY", c.currency());
  }

  @Test
  void optionStrikeAndRightAreSentForNonStockOptions() {
    MWInstrument ins = new MWInstrument("ESZ6 C6000", InstrumentType.FUTURE_OPTION, "CME", "USD", IB);
    ins.setUnderlying("ES");
    ins.setStrikePrice(6000.0);
    ins.setOptionType(Enums.OptionType.CALL);
    Contract c = IBUtil.toContract(ins);
    assertEquals(SecType.FOP, c.secType());
    assertEquals("ES", c.symbol());
    assertEquals("ESZ6 C6000", c.localSymbol());
    assertEquals(6000.0, c.strike());
    assertEquals(Right.Call, c.right());
    // A stock option is named by its local symbol alone.
    MWInstrument opt = new MWInstrument("MSFT  261218C00450000", InstrumentType.OPTION, "SMART", "USD", IB);
    opt.setStrikePrice(450.0);
    Contract oc = IBUtil.toContract(opt);
    assertEquals("MSFT  261218C00450000", oc.localSymbol());
    assertEquals(SecType.OPT, oc.secType());
    assertNull(oc.symbol());
    assertEquals(0.0, oc.strike());
    // With no routing exchange and no primary exchange nothing is set: routing falls back to SMART.
    Contract bare = new Contract();
    bare.secType(SecType.FUT);
    assertEquals("SMART", IBUtil.routingExchange(bare));
    bare.primaryExch("CME");
    assertEquals("CME", IBUtil.routingExchange(bare));
    bare.secType(SecType.STK);
    assertEquals("SMART", IBUtil.routingExchange(bare));
  }

  @Test
  void generalExchangesAreMappedToTheListingExchange() {
    assertEquals("CME", IBUtil.mapExchange("ES", "GLOBEX"));
    assertEquals("CBOT", IBUtil.mapExchange("ZN", "ECBOT"));
    assertEquals("NYBOT", IBUtil.mapExchange("KC", "ICEUS"));
    assertEquals("COMEX", IBUtil.mapExchange("GC", "NYMEX"));
    assertEquals("NYMEX", IBUtil.mapExchange("CL", "NYMEX"));
    assertEquals("JPY", IBUtil.mapCurrency("M6J", "USD"));
    assertEquals("USD", IBUtil.mapCurrency("M6E", "USD"));
  }

  @Test
  void orderStatusWords() {
    assertEquals(OrderStatus.PRE_SUBMITTED, IBUtil.parseOrderStatus("PreSubmitted"));
    assertEquals(OrderStatus.CANCELED, IBUtil.parseOrderStatus("Cancelled"));
    assertEquals(OrderStatus.PENDING_SUBMIT, IBUtil.parseOrderStatus("ApiPending"));
    assertEquals(OrderStatus.SUBMITTED, IBUtil.parseOrderStatus("ApiCancelled"));
    assertEquals(OrderStatus.FILLED, IBUtil.toOrderStatus(com.ib.client.OrderStatus.Filled));
  }
}
