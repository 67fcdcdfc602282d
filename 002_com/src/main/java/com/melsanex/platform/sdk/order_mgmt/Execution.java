package com.melsanex.platform.sdk.order_mgmt;

import app.study.BaseOrderContext;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceManager;

/**
 * An execution represents a single fill of an order.
 */
public class Execution
{
	/** Returns the id of the account that was used for this order */
	public String getAccountId()
	{
		return accountId;
	}
	
	/** Returns the Id of the order of this execution */
	public String getId()
	{
		return id;
	}
	
	/** Returns the instrument that the order is for */
	public Instrument getInstrument()
	{
		return instrument;
	}
	
	/** Returns the optional reference object associated with this execution */
	public Object getReferenceId()
	{
		return referenceId;
	}

	/** Returns the time of the last fill in Java {@link System#currentTimeMillis() epoch} time */
	public long getTime()
	{
		return time;
	}
	
	/** Returns the order action (buy or sell) */
	public Enums.OrderAction getAction()
	{
		return action;
	}
	
	/** Returns the filled quantity */
	public int getQuantity()
	{
		// The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
		return (int)quantity;
	}
	
	/** Returns the filled quantity as a float value */
	public float getQuantityAsFloat()
	{
		return quantity;
	}
	
	/** Returns the average fill price for the order */
	public float getAvgPrice()
	{
		return avgPrice;
	}
	
	/** 
	 * Returns the entry price. In case of an exit or sar this will be the position's entry
	 * price. In case of an entry order, the entry and avg fill price will be the same.
	 */
	public float getEntryPrice()
	{
		return entryPrice;
	}
	
	/** 
	 * Returns the type of execution this is. Can be an 
	 * {@link com.melsanex.platform.sdk.common.Enums.ExecutionType#ENTRY entry}, 
	 * {@link com.melsanex.platform.sdk.common.Enums.ExecutionType#EXIT exit}, or 
	 * {@link com.melsanex.platform.sdk.common.Enums.ExecutionType#SAR sar}.
	 */
	public Enums.ExecutionType getType()
	{
		return type;
	}
	
	/** 
	 * Returns the pnl for the execution. For entries this will be zero as no profit has been
	 * taken yet. For exits and sars the profit/loss will be returned. This is the pnl before any
	 * commission is taken.
	 */
	public double getPnl()
	{
		return pnl;
	}
	
	/** 
	 * Returns the commission charged for this execution, as calculated by the instrument.
	 */
	public double getCommission()
	{
		return commission;
	}
	
	/** Returns the net PnL (PnL - Commission) */
	public double getNetPnl()
	{
		return getPnl()-getCommission();
	}
	
	/**
	 * Returns the number of pips (price changes in point sizes) gained for this execution. 
	 * This number will be zero for an entry. 
	 */
	public float getPips()
	{
		return pips;
	}
	
	/** 
	 * Returns the position at the time of execution of this execution. This is a snapshot of
	 * the position at the time of execution and includes the quantity of this execution.
	 */
	public int getPosition()
	{
		// Truncates toward zero like getQuantity(); use getPositionAsFloat() to keep fractional
		// positions.
		return (int)position;
	}
	
	/** 
	 * Returns the position at the time of execution of this execution. This is a snapshot of
	 * the position at the time of execution and includes the quantity of this execution.
	 */
	public float getPositionAsFloat()
	{
		return position;
	}
	
	/** Returns the bar of this execution */
	public int getBar()
	{
		return bar;
	}

	/** Returns the max price reached */
	public float getMaxPriceReached()
	{
		return maxPriceReached;
	}

	/** Returns the min price reached */
	public float getMinPriceReached()
	{
		return minPriceReached;
	}

	@Override
	public String toString()
	{
		return "Execution: " + Util.formatMMMDDHHSS(time) + " " + instrument.getSymbol() + " " + action + 
			" qty: " + quantity + " price: " + instrument.format(avgPrice) + " type: " + type 
			+ " pnl: " + Util.formatCurrency(pnl, ServiceManager.getBaseCurrency());
	}
	
	public Execution(OrderContext ctx, Order o, boolean calcCommission)
	{
		this.accountId = o.getAccountId();
		this.id = o.getOrderId();
		this.instrument = o.getInstrument();
		this.referenceId = o.getReferenceID();
		this.time = o.getLastFillTime();
		this.action = o.isBuy() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
		this.avgPrice = o.getAvgFillPrice();
		// For entries, the entry price is the fill price. Exits and SARs replace it below with the
		// context's average entry price.
		this.entryPrice = this.avgPrice;
		this.quantity = o.getFilledAsFloat();
		// Without calcCommission the commission stays 0, so getNetPnl() equals getPnl().
		if (calcCommission)
			this.commission = instrument.calcCommission(quantity);
		pnl = 0;
		pips = 0;
		// ctx must be a BaseOrderContext, or this cast throws ClassCastException.
		bar = ((BaseOrderContext)ctx).getUpdateCount();
		maxPriceReached = ((BaseOrderContext)ctx).getHighPrice();
		minPriceReached = ((BaseOrderContext)ctx).getLowPrice();
		// pos is the position before this fill. A fill in the same direction as pos, or from flat,
		// is an ENTRY. An opposite fill is an EXIT or a SAR.
		float pos = ctx.getPositionAsFloat();
		
		// Determine the execution type
		if (pos > 0 && o.isBuy())
		{
			type = Enums.ExecutionType.ENTRY;
			position = pos + quantity;
		}
		else if (pos < 0 && o.isSell())
		{
			type = Enums.ExecutionType.ENTRY;
			position = pos - quantity;
		}
		else if (pos == 0)
		{
			type = Enums.ExecutionType.ENTRY;
			// A sell from flat opens a short, stored as a negative position. For example, selling
			// 3 gives -3.
			position = o.isBuy() ? quantity : -1*quantity;
		}
		else // For sar and exit we need to know the current position and entry price
		{
			float qtyFilled = Math.abs(o.getFilledAsFloat());
			entryPrice = ctx.getAvgEntryPrice();
			// A fill no larger than the open size only reduces or closes the position. Example:
			// pos -5, buy 3 gives an EXIT with pnl on -3 (a short) and position -2.
			if (qtyFilled <= Math.abs(pos))
			{
				type = Enums.ExecutionType.EXIT;
				pnl = ctx.calcPnl(entryPrice, avgPrice, o.isBuy() ? -1*qtyFilled : qtyFilled);
			}
			else
			{
				// A fill larger than the open size reverses the position, and pnl covers only the
				// closed part. Example: pos 2, sell 5 gives a SAR with pnl on 2 and position -3.
				type = Enums.ExecutionType.SAR;
				pnl = ctx.calcPnl(entryPrice, avgPrice, pos);
			}
			// Example: entry 100.0, sell at 100.5, point size 0.25 gives 2 pips. A buy closes a
			// short, so the sign is flipped: entry 100.5, buy at 100.0 gives -2, which becomes 2.
			pips = (avgPrice-entryPrice)/(float)instrument.getPointSize();
			if (o.isBuy())
			{
				pips *= -1;
				position = pos + qtyFilled;
			}
			else position = pos - qtyFilled;
		}
	}

	public Execution(String accountId, String id,
		Instrument instrument, Object referenceId, long time,
		Enums.OrderAction action, float quantity, float avgPrice,
		float entryPrice, Enums.ExecutionType type, float pnl,
		float pips, float commission, float position, int bar,
		float maxPriceReached, float minPriceReached)
	{
		super();
		this.accountId = accountId;
		this.id = id;
		this.instrument = instrument;
		this.referenceId = referenceId;
		this.time = time;
		this.action = action;
		this.quantity = quantity;
		this.avgPrice = avgPrice;
		this.entryPrice = entryPrice;
		this.type = type;
		this.pnl = pnl;
		this.pips = pips;
		this.commission = commission;
		this.position = position;
		this.bar = bar;
		this.maxPriceReached = maxPriceReached;
		this.minPriceReached = minPriceReached;
	}

	private String accountId, id;
	private Instrument instrument;
	private Object referenceId;
	private long time;
	private Enums.OrderAction action;
	private float quantity, entryPrice, avgPrice, pips;
	private Enums.ExecutionType type;
	private double pnl, commission; 
	private float position;
	private int bar = 0;
	private float maxPriceReached, minPriceReached;
}
