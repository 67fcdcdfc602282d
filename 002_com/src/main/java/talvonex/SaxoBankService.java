package talvonex;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.AbstractService;

/**
 * Service descriptor for Saxo Bank (SaxoConnector is its connection): the instrument types, order
 * types and time in force choices of the connector's switch maps, and the SAXO_BANK column sets.
 */
public class SaxoBankService extends AbstractService {

	public SaxoBankService() {
		// Label, short name, help and URLs come from the service type.
		super(ServiceType.SAXO_BANK);
	}

	@Override
	public boolean supportsTrading() {
		return true;
	}

	@Override
	public InstrumentType[] getInstrumentTypes() {
		// The types the connector's instrument type switch map handles, in its order.
		return new InstrumentType[] { InstrumentType.CASH, InstrumentType.FUTURE, InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.BOND,
				InstrumentType.OPTION, InstrumentType.FUTURE_OPTION, InstrumentType.INDEX_OPTION, InstrumentType.CFD };
	}

	@Override
	public OrderType[] getOrderTypes(MWInstrument instr) {
		// The order types of the connector's order type switch map.
		return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL, OrderType.MIT };
	}

	@Override
	public TIF[] getTimeInForces(MWInstrument instr, OrderType type) {
		// The time in force choices of the connector's switch map, the same for every instrument and order type.
		return new TIF[] { TIF.DAY, TIF.GTC, TIF.GTD, TIF.IOC, TIF.FOK };
	}

	@Override
	public TableColumnInfo[] getAccountColumns() {
		return Columns.Account.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getOrderColumns() {
		return Columns.Order.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getPositionColumns() {
		return Columns.Position.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getPositionSummaryColumns() {
		return Columns.PositionSummary.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getClosedPositionColumns() {
		return Columns.ClosedPosition.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getTradeHistoryColumns() {
		return Columns.TradeHistory.SAXO_BANK;
	}

	@Override
	public TableColumnInfo[] getTimeSaleColumns() {
		return Columns.TimeSale.SAXO_BANK_COLS;
	}
}
