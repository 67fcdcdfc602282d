package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * Interface for an account
 * <p>
 * A trading account has several attributes, including a cash balance and
 * information about the trades that have executed against it.
 */
public interface Account
{
	/** Returns the account ID */
	public String getId();
	
	/** Returns the account name */
	public String getName();
	
	/** Returns the current cash balance of the account */
	public double getCashBalance();
	
	/** 
	 * Returns a list of all trades executed against this account 
	 * 
	 * @return the list of trades
	 * @see Trade
	 */
	public List getTrades();
	
	/** 
	 * Returns a list of trades executed against this account for the specified instrument
	 * 
	 * @param instr the instrument to return trades for
	 * @return the list of trades
	 * @see Trade
	 */
	public List getTrades(Instrument instr);
	
	/**
	 * Returns the currency the account is held in. OrderContext.convertToBaseCurrency converts
	 * instrument values into this currency.
	 */
	public String getBaseCurrency();
}
