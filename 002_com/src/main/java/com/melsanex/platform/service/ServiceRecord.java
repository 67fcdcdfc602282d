/*
 * Plain mutable bean of string fields describing a service entry: symbol, exchange, description,
 * currency, type, code, group and label. It also holds key/value and source/target pairs and an
 * arbitrary data object. Setters store values as given with no checks, and every field starts out
 * null.
 */
package com.melsanex.platform.service;

public class ServiceRecord
{
  private String symbol, exchange, description, currency, type, code, group, label;
  private String key, value;
  private String source, target;
  /**
   * data accepts any object and is returned as the same reference it was set with.
   */
  private Object data;

  public String getSymbol()
  {
    return this.symbol;
  }

  public void setSymbol(String symbol)
  {
    this.symbol = symbol;
  }

  public String getExchange()
  {
    return this.exchange;
  }

  public void setExchange(String exchange)
  {
    this.exchange = exchange;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getCurrency()
  {
    return this.currency;
  }

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getCode()
  {
    return this.code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public String getGroup()
  {
    return this.group;
  }

  public void setGroup(String group)
  {
    this.group = group;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public Object getData()
  {
    return this.data;
  }

  public void setData(Object data)
  {
    this.data = data;
  }

  public String getKey()
  {
    return this.key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public String getTarget()
  {
    return this.target;
  }

  public void setTarget(String target)
  {
    this.target = target;
  }
     
}
