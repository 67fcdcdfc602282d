/*
 * Carries a partial set of instrument attributes, keyed by instrument key, and merges them into
 * the existing instrument when consumed. A zero number, null date or empty string means the value
 * was not supplied. Only fields that were set and differ from the current value are written. The
 * instrument is saved through MWInstrument.update only when at least one field changed, and an
 * unknown key is logged and ignored.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.Date;

public class InstrumentUpdateAction extends Action
{
  private String key;
  /**
   * Zero means not supplied for both values, so a tick or strike of exactly zero can never be
   * applied.
   */
  private double minTick, strikePrice;
  private String underlying;
  private String title, currency;
  private Date expiryDate;
  private int contractSize;
  
  public InstrumentUpdateAction(String key) {
    this.key = key;
  }
  
  public InstrumentUpdateAction(String key, Date expiryDate) {
    this.key = key;
    this.expiryDate = expiryDate;
  }

  public InstrumentUpdateAction(String key, double minTick) 
  {
    this.key = key;
    this.minTick = minTick;
  }

  public String getKey() {
    return key;
  }  
  
  public double getMinTick() {
    return minTick;
  }

  public void setMinTick(double minTick) {
    this.minTick = minTick;
  }

  public double getStrikePrice() {
    return strikePrice;
  }

  public void setStrikePrice(double strikePrice) {
    this.strikePrice = strikePrice;
  }

  public String getUnderlying() {
    return underlying;
  }

  public void setUnderlying(String underlying) {
    this.underlying = underlying;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public Date getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(Date expiryDate) {
    this.expiryDate = expiryDate;
  }

  public int getContractSize() {
    return contractSize;
  }

  public void setContractSize(int contractSize) {
    this.contractSize = contractSize;
  }

  @Override
  public void consume(ConnectedService service) 
  {
    boolean changed = false;
    MWInstrument inst = MWInstrument.byKey(key);
    
    if (inst == null) {
      Util.log.warning("UpdateInstrumentAction::consume() instrument not found: "+key);
      return;
    }
    
    if (minTick != 0 && minTick != inst.getMinTick()) {
      // An instrument with a tick override keeps its own tick even when a different one arrives,
      // and that alone does not count as a change.
      if (!inst.isTickOverride()) {
        changed = true;
        inst.setMinTick(minTick);
      }
    }

    if (!Util.isEmpty(underlying) && !Util.compare(underlying, inst.getUnderlying())) {
      changed = true;
      inst.setUnderlying(underlying);
    }
    
    if (!Util.isEmpty(currency) && !Util.compare(currency, inst.getCurrency())) {
      changed = true;
      inst.setCurrency(currency);
    }
    
    if (!Util.isEmpty(title) && !Util.compare(title, inst.getTitle())) {
      changed = true;
      inst.setTitle(title);
    }
    
    if (expiryDate != null && !Util.compare(expiryDate, inst.getExpiryDate())) {
      changed = true;
      inst.setExpiryDate(expiryDate);
    }
    
    if (contractSize != 0 && contractSize != inst.getContractSize()) {
      changed = true;
      inst.setContractSize(contractSize);
    }
    
    // Strike price is applied only to option instruments, and only when it is non-zero and differs
    // from the stored one; for other types it is ignored.
    if (strikePrice != 0 && inst.getType().isOption()) {
      if (inst.getStrikePrice() == 0 || (strikePrice != inst.getStrikePrice())) {
        changed = true;
        inst.setStrikePrice(strikePrice);
      }
    }
        
    // Example: a minTick of 0.25 against a stored 0.25, with nothing else set, leaves changed
    // false, so no update is issued.
    if (changed)
      MWInstrument.update(inst);
  }
  
}
