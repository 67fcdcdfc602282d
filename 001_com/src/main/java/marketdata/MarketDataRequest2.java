package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.connection.DataServiceConnector;

/**************************************************************************************************************************************************
*
*	A market data request that is applied to a live ticker through a DataServiceConnector.
*
**************************************************************************************************************************************************/


public abstract class MarketDataRequest2
{
	private long timestamp;
	private String name;
	
	public MarketDataRequest2(String name)
	{
		// Stamped at construction, so it is the creation time, not the time the request is
		// handled.
		timestamp = System.currentTimeMillis();
		this.name = name;
	}

	/** Get the time this request was created */
	public long getTimestamp() { return timestamp; }

	/** Returns the name of the instrument this data is for */
	public String getName() { return name; }

	/** Get if this is a snapshot response */
	public boolean isSnapshot() { return false; }

	/** Obtain if there is no data in this object */
	public boolean isEmpty() { return false; }
	
	/**
	*	Handle the request.
	*/
	public abstract void handle(LiveTicker ticker, DataServiceConnector connector);
}
