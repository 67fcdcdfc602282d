package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.FuturesCategory;
import com.melsanex.platform.service.SymbolUtil.Month;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One futures root of SymbolUtil's table: its contract months, expiry rule, tick size and point
 * value. The table keeps one for the root (no service) and a copy for each service that names the
 * root by its own code (forService); getContracts() lists the contracts of a year under the code and
 * symbol format of a service.
 */
public class ContinuousContract
{
  Enums.ServiceType serviceType;
  /** The root (or, in a service's copy, the service's code) that the table is keyed by. */
  String symbol;
  /** The code that the service uses for the root. */
  String name;
  /** The common root that a service's code stands for; null in the root's own entry. */
  String alias;
  String description;
  String exchange;
  String currency = "USD";
  double tickSize;
  double pointValue;
  FuturesCategory category;
  ExpiryRule rule;
  Month[] months;

  ContinuousContract(Enums.ServiceType serviceType, String symbol, String description, double tickSize, double pointValue,
      String exchange, FuturesCategory category, ExpiryRule rule, Month... months)
  {
    this.serviceType = serviceType;
    this.symbol = symbol;
    this.name = symbol;
    this.description = description;
    this.tickSize = tickSize;
    this.pointValue = pointValue;
    this.exchange = exchange;
    this.category = category;
    this.rule = rule;
    this.months = months;
  }

  /** The copy under which the service knows the root by the code. */
  ContinuousContract forService(Enums.ServiceType type, String code)
  {
    ContinuousContract c = new ContinuousContract(type, code, description, tickSize, pointValue, exchange, category, rule, months);
    c.alias = getBaseSymbol();
    c.currency = currency;
    return c;
  }

  public String getSymbol() { return symbol; }
  public String getBaseSymbol() { return alias == null ? symbol : alias; }
  public String getDescription() { return description; }
  public String getExchange() { return exchange; }
  public String getCurrency() { return currency; }
  public double getMinTick() { return tickSize; }
  public double getPointValue() { return pointValue; }
  public FuturesCategory getCategory() { return category; }
  public Enums.ServiceType getServiceType() { return serviceType; }

  /**
   * The contracts of the year, one for each contract month, with the expiry of the rule. Rithmic
   * and IB symbols end in a one-digit year, the others in two digits; CQG takes its own root.
   */
  public List getContracts(int year, Enums.ServiceType type)
  {
    List list = new ArrayList();
    if (months == null) return list;
    for (Month m : months)
    {
      Date expiry = rule == null ? null : rule.getExpiry(year, m.getMonth());
      if (expiry == null)
      {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, m.getMonth() + 1, 0);
        expiry = cal.getTime();
      }
      String sym;
      if (type != null && (type.isRithmic() || type.isIB())) sym = name + m.getCode() + (year % 10);
      else if (type != null && type.isCQG()) sym = SymbolUtil.toCqgRoot(name) + m.getCode() + String.format("%02d", year % 100);
      else sym = name + m.getCode() + String.format("%02d", year % 100);
      list.add(new ContractEntry(type, getBaseSymbol(), m.getCode(), sym, exchange, currency, expiry, description, tickSize, pointValue, 1.0, category));
    }
    return list;
  }

  @Override
  public String toString()
  {
    return symbol + " - " + description;
  }
}
