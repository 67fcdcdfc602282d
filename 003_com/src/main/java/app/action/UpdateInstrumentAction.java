/*
 * Carries a partial set of instrument attributes for one instrument key and merges them into the
 * MWInstrument found by that key. Callers build it with the key, optionally with an expiry or min
 * tick, then chain with* setters. consume treats zero numbers, blank strings and a null date as
 * not supplied, and overwrites only fields whose value differs. It calls MWInstrument.update once
 * at the end if anything changed. An unknown key logs a warning and changes nothing.
 */
package app.action;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.services.ServiceFactory;

import java.util.Date;

public class UpdateInstrumentAction extends AccountEvent {
  private String key;
  /**
   * Numeric fields default to 0, which consume reads as "not supplied", so an actual value of zero
   * can never be written to the instrument.
   */
  private double minTick;
  private double strikePrice;
  private String underlying;
  private String title;
  private String currency;
  private String description;
  private Date expiryDate;
  private int contractSize;
  
  public UpdateInstrumentAction(String key) {
    this.key=key;
  }

  public UpdateInstrumentAction(String key, Date expiryDate) {
    this.key=key;
    this.expiryDate=expiryDate;
  }

  public UpdateInstrumentAction(String key, double minTick) {
    this.key=key;
    this.minTick=minTick;
  }
  
  public String getKey() {
    return key;
  }

  public double getMinTick() {
    return minTick;
  }

  /**
   * Each with* method overwrites one field and returns this, so calls can be chained after any
   * constructor.
   */
  public UpdateInstrumentAction withMinTick(double minTick) {
    this.minTick=minTick;
    return this;
  }

  public double getStrikePrice() {
    return strikePrice;
  }

  public UpdateInstrumentAction withStrikePrice(double strikePrice) {
    this.strikePrice=strikePrice;
    return this;
  }

  public String getUnderlying() {
    return underlying;
  }

  public UpdateInstrumentAction withUnderlying(String underlying) {
    this.underlying=underlying;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public UpdateInstrumentAction withTitle(String title) {
    this.title=title;
    return this;
  }

  public String getCurrency() {
    return currency;
  }

  public UpdateInstrumentAction withCurrency(String currency) {
    this.currency=currency;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public UpdateInstrumentAction withDescription(String description) {
    this.description=description;
    return this;
  }

  public Date getExpiryDate() {
    return expiryDate;
  }

  public UpdateInstrumentAction withExpiryDate(Date expiryDate) {
    this.expiryDate=expiryDate;
    return this;
  }
  
  public int getContractSize() {
    return contractSize;
  }

  public UpdateInstrumentAction withContractSize(int contractSize) {
    this.contractSize=contractSize;
    return this;
  }

  @Override
  public void consume(ServiceFactory serviceFactory) {
    // Collects whether any field changed, so that MWInstrument.update runs at most once per action
    // and not at all when nothing differs.
    boolean updated=false;
    MWInstrument i=MWInstrument.byKey(key);
    if (i==null) {
      CommonUtil.logger.warning("UpdateInstrumentAction::consume() instrument not found: "+key);
      return;
    }
    
    // A tick override on the instrument blocks the incoming value: for example, 0.25 against a
    // stored 0.5 is applied only when isTickOverride() is false.
    if (minTick!=0 && minTick!=i.getMinTick() && !i.isTickOverride()) {
      i.setMinTick(minTick);
      updated=true;
    }
    
    if (!CommonUtil.isBlank(underlying) && !CommonUtil.equal(underlying, i.getUnderlying())) {
      i.setUnderlying(underlying);
      updated=true;
    }
    
    if (!CommonUtil.isBlank(currency) && !CommonUtil.equal(currency, i.getCurrency())) {
      i.setCurrency(currency);
      updated=true;
    }
    
    if (!CommonUtil.isBlank(title) && !CommonUtil.equal(title, i.getTitle())) {
      i.setTitle(title);
      updated=true;
    }
    
    if (!CommonUtil.isBlank(description) && !CommonUtil.equal(description, i.getTitle())) {
      i.setTitle(description);
      updated=true;
    }
    
    if (expiryDate!=null && !CommonUtil.equal(expiryDate, i.getExpiryDate())) {
      i.setExpiryDate(expiryDate);
      updated=true;
    }
    
    if (contractSize!=0 && contractSize!=i.getContractSize()) {
      i.setContractSize(contractSize);
      updated=true;
    }
    
    // Applies only to option instruments: a non-zero strike replaces the stored one when the
    // stored strike is 0 or differs, for example 105.0 over 100.0.
    if (strikePrice!=0 && i.getType().isOption() && (i.getStrikePrice()==0 || strikePrice!=i.getStrikePrice())) {
      i.setStrikePrice(strikePrice);
      updated=true;
    }
    
    // Unchanged instruments are not pushed back, so a repeated identical action causes no update
    // call.
    if (updated)
      MWInstrument.update(i);
  }
}
