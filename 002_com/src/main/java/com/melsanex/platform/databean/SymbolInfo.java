/*
 * Holds one instrument's identity as a service reports it: the service type, symbol, exchange,
 * service id, underlying, primary exchange and currency. It is built either from explicit values
 * or from JSON. getNVPs writes fields under the same short keys that fromJSON reads. getProperty
 * and format expose the fields by property name, equals compares all seven fields, and toInstrInfo
 * merges them with MWInstrument data into an InstrumentInfo.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.ServiceType;

import app.trade.InstrumentInfo;

import java.util.List;

import org.json.JSONObject;

/*
 * This class holds the actual info about an instrument from a service.
 */
public class SymbolInfo implements JSONSerializable, NonObservable, PropertyBean {

  private ServiceType service;
  private String underlying, symbol, exchange, serviceId, primaryExchange, currency;

  public SymbolInfo(JSONObject resp) {
    fromJSON(resp);
  }

  public SymbolInfo(ServiceType service, String symbol) {
    // The short constructors leave service id, underlying, primary exchange and currency null.
    this(service, null, null, symbol, null, null, null);
  }

  public SymbolInfo(ServiceType service, String symbol, String exchange) {
    this(service, null, null, symbol, exchange, null, null);
  }

  public SymbolInfo(ServiceType service, String sid, String und, String sym, String exchange, String primaryExchange, String cur) {
    this.service = service;
    this.serviceId = sid;
    this.underlying = und;
    // Empty strings become null for symbol, exchange, primaryExchange and currency, so empty and
    // absent values are stored alike; serviceId and underlying are kept as given.
    this.symbol = Util.isEmpty(sym) ? null : sym;
    this.exchange = Util.isEmpty(exchange) ? null : exchange;
    this.primaryExchange = Util.isEmpty(primaryExchange) ? null : primaryExchange;
    this.currency = Util.isEmpty(cur) ? null : cur;
  }

  /**
   * Unknown property names return null.
   */
  @Override
  public Object getProperty(String property) {
    switch(property) {
      case "serviceType": return getServiceType();
      case "underlying": return getUnderlying();
      case "symbol": return getSymbol();
      case "serviceId": return getServiceId();
      case "exchange": return getExchange();
      case "primaryExchange": return getPrimaryExchange();
      case "currency": return getCurrency();
    }
    return null;
  }

  @Override
  public String format(String property) {
    switch(property) {
      // Only the service type is shown through its label; other known properties are returned as
      // stored.
      case "serviceType": return getServiceType().getLabel();
      case "underlying": return getUnderlying();
      case "symbol": return getSymbol();
      case "serviceId": return getServiceId();
      case "exchange": return getExchange();
      case "primaryExchange": return getPrimaryExchange();
      case "currency": return getCurrency();
    }
    // Reached only for unknown names, where getProperty yields null.
    return Util.toString(getProperty(property));
  }

  public ServiceType getServiceType() { return service; }
  public String getUnderlying() { return underlying; }
  public String getSymbol() { return symbol; }
  public String getServiceId() { return serviceId; }
  public String getExchange() { return exchange; }
  public String getPrimaryExchange() { return primaryExchange; }
  public String getCurrency() { return currency; }

  @Override
  public List getNVPs() {
    return Util.list(enumNVP("srvc", service), stringNVP("und", underlying), stringNVP("sym", symbol),
      stringNVP("exch", exchange), stringNVP("sid", serviceId), stringNVP("pexch", primaryExchange), stringNVP("cur", currency));
  }

  @Override
  public void fromJSON(JSONObject resp) {
    // A missing or unreadable srvc value is ignored, leaving service as it was, which is null when
    // built from JSON. The string fields are taken as read, without the constructor's
    // empty-to-null step.
    try { service = ServiceType.read(resp.str("srvc")); } catch(Exception exc) { }
    underlying = resp.str("und");
    symbol = resp.str("sym");
    serviceId = resp.str("sid");
    exchange = resp.str("exch");
    primaryExchange = resp.str("pexch");
    currency = resp.str("cur");
  }

  @Override
  public boolean equals(Object lhs) {
    if (lhs == null) return false;
    if (lhs == this) return true;
    try {
      if (lhs instanceof SymbolInfo == false) return false;
      SymbolInfo rhs = (SymbolInfo)lhs;
      // All seven fields must match, and the service is compared by reference.
      return service == rhs.service &&
        Util.compare(underlying, rhs.underlying) &&
        Util.compare(symbol, rhs.symbol) &&
        Util.compare(exchange, rhs.exchange) &&
        Util.compare(serviceId, rhs.serviceId) &&
        Util.compare(primaryExchange, rhs.primaryExchange) &&
        Util.compare(currency, rhs.currency);
    }
    catch(Exception exc) { }
    return false;
  }

  /**
   * Looks up the instrument first by symbol, exchange and service, then by symbol and service
   * alone, and returns null if neither lookup succeeds. Type and description come from the mwInstr
   * argument, while tick, point, expiry, lot and display values come from the looked-up
   * instrument. Symbol, currency and exchange come from this object.
   */
  public InstrumentInfo toInstrInfo(MWInstrument mwInstr) {
    MWInstrument instr = MWInstrument.get(symbol, exchange, service);
    if (instr == null) instr = MWInstrument.get(symbol, service);
    if (instr == null) return null;
    InstrumentInfo instrInfo = new InstrumentInfo(mwInstr.getType(), symbol, mwInstr.getDescription(), currency,
      exchange, instr.getMinTick());
    instrInfo.setServiceId(serviceId);
    // The connection id is chosen by service type alone.
    instrInfo.setConnectionId(ConnectionID.find(service));
    instrInfo.setPointValue(instr.getPointValue());
    instrInfo.setExpiryDate(instr.getExpiryDate());
    instrInfo.setLotSize(instr.getContractSize());
    instrInfo.setDisplayMultiplier(instr.getDisplayMultiplier());
    instrInfo.setPointSize(instr.getPointSize());
    instrInfo.setOptionType(instr.getOptionType());
    instrInfo.setPLDivisor(instr.getPLDivisor());
    instrInfo.setSectorId(instr.getSectorId());
    instrInfo.setPriceMagnifier(instr.getPriceMagnifier());
    instrInfo.setPrimaryExchange(instr.getPrimaryExchange());
    instrInfo.setTitle(instr.getTitle());
    return instrInfo;
  }
}
