package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**  
 * Interface that represents an account and should be used by Studies/Strategies to get account information.
 * 
 */
public interface Account {

  /**
   * Returns the account identifier
   * 
   * @return the account id
   */
  public String getId();

  /**
   * Returns the account name
   * 
   * @return the account name
   */
  public String getName();

  /**
   * Returns the account cash balance. Returns 0 if the value is not provided.
   * 
   * @return account cash balance
   */
  public double getCashBalance();

  /**
   * Returns the list of Trade objects for this account. Studies and Strategies should not store Trade
   * objects. Instead get the data from a request and use them immediately.
   * 
   * @return the list of trades for this account
   */
  public List<Trade> getTrades();

  /**
   * Returns the list of Trade objects for the trading Instrument. Studies and Strategies should not store
   * Trade objects. Instead get the data from a request and use them immediately.
   * 
   * @param instrument get trades for this Instrument
   * 
   * @return the list of trades for this account and instrument
   */
  public List<Trade> getTrades(Instrument instrument);

  /**
   * Returns the account base currency. Returns null if the value is not provided.
   * 
   * @return account base currency
   */
  public String getBaseCurrency();

}
