package com.melsanex.platform.service.rithmic;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.protocol.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification.Duration;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification.NotifyType;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification.PriceType;
import com.melsanex.platform.service.rithmic.protocol.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.protocol.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.history.ServiceDelegate;
import java.text.DateFormat;
import java.util.List;
import app.belnetra.DepthBookUpdate;
import app.belnetra.DepthUpdateBatch;
import app.belnetra.DepthUpdateEntry;
import app.belnetra.LevelBatch;
import app.trade.TradeOrder;

// Turns incoming Rithmic order book, depth and order notification messages into the
// application's own objects, and holds the helpers that convert order types,
// time-in-force values, statuses, numbers and timestamps.
public class RithmicConnection extends ServiceDelegate {
	private static final String SERVER_NYC="wss://rprotocol-nyc.rithmic.com:443",
	  SERVER_DEFAULT="wss://rprotocol.rithmic.com:443",
	  SERVER_COLO75="wss://rprotocol-colo75.rithmic.com:443",
	  SERVER_AU="wss://rprotocol-au.rithmic.com:443",
	  SERVER_IN="wss://rprotocol-in.rithmic.com:443";

	private boolean delayed=false;
	private DateFormat dateFormat2;

	void handleOrderBook(OrderBook ob) {
		DepthBookUpdate ds=new DepthBookUpdate(toInstrumentKey(ob.getSymbol(), ob.getExchange()));
		// A snapshot image replaces the whole book; any other update type is applied on top of the
		// existing levels.
		ds.setClearOnUpdate(ob.getUpdateType()==OrderBook.UpdateType.SNAPSHOT_IMAGE);
		// Bit 1 marks bids and bit 2 marks asks; a side whose bit is clear is left unchanged.
		if ((ob.getPresenceBits()&1)!=0) { // Bids
			// Bid levels are added in reverse of the order they arrive in, while asks keep their
			// order.
			for(int i=ob.getBidPriceCount()-1; i>=0; i--)
				ds.addBid((float)ob.getBidPrice(i), ob.getBidSize(i), ob.getBidOrders(i));
		}
		if ((ob.getPresenceBits()&2)!=0) { // Asks
			for(int i=0; i<ob.getAskPriceCount(); i++)
				ds.addAsk((float)ob.getAskPrice(i), ob.getAskSize(i), ob.getAskOrders(i));
		}
		subscribeQuotes(ds);
	}
	
	void handleDepthSnapshot(ResponseDepthByOrderSnapshot inMsg) {
		String instr=toInstrumentKey(inMsg.getSymbol(), inMsg.getExchange());
		// With no symbol in the snapshot, the key is taken from the first user message when it
		// reads "symbol|exchange".
		if (Util.isEmpty(inMsg.getSymbol()))
			instr=resolveSymbol(inMsg.getUserMsgList(), instr);
		LevelBatch lb=new LevelBatch(instr, (float)inMsg.getDepthPrice(), inMsg.getDepthSide()==ResponseDepthByOrderSnapshot.TransactionType.SELL);
		for(int i=0; i<inMsg.getDepthSizeCount(); i++)
			lb.getLevel().addOrder(Util.toLong(inMsg.getExchangeOrderId(i)), inMsg.getDepthOrderPriority(i), inMsg.getDepthSize(i));
    	subscribeQuotes(lb);
	}

	void handleDepthByOrder(DepthByOrder inMsg) {
		DepthUpdateBatch dub=new DepthUpdateBatch(toInstrumentKey(inMsg.getSymbol(), inMsg.getExchange()));
		for(int i=0; i<inMsg.getUpdateTypeCount(); i++) {
			// A delete carries only the exchange order id; every other update type also sends
			// side, price, size and priority.
			if (inMsg.getUpdateType(i)==DepthByOrder.UpdateType.DELETE)
				dub.addUpdate(new DepthUpdateEntry(Util.toLong(inMsg.getExchangeOrderId(i))));
			else
				dub.addUpdate(new DepthUpdateEntry(inMsg.getTransactionType(i)==DepthByOrder.TransactionType.SELL, (float)inMsg.getDepthPrice(i), inMsg.getDepthSize(i), inMsg.getDepthOrderPriority(i), 
						Util.toLong(inMsg.getExchangeOrderId(i))));
		}
		subscribeQuotes(dub);
	}

	// User messages may carry the instrument as "symbol|exchange"
	String resolveSymbol(List<String> msgs, String instr) {
		if (Util.isEmpty(msgs)) return instr;
		String msg=Util.first(msgs);
		// Only the first message is looked at; without a '|' the key built from the snapshot
		// fields is kept.
		if (!msg.contains("|")) return instr;
		List<String> tokens=Util.tokenize(msg, '|');
		return toInstrumentKey(tokens.get(0), tokens.get(1));
	}	

	OrderType convertOrderType3(PriceType type) {
		switch(type) {
		case LIMIT: return OrderType.LMT;
		case MARKET: return OrderType.MKT;
		case STOP_LIMIT: return OrderType.STPLMT;
		case STOP_MARKET: return OrderType.STP;
		default:
			Util.log.warning("RWSDelegate::convertOrderType() unmapped type: $type");
			return OrderType.MKT;
		}
	}

	TIF convertTIF2(Duration dur) {
		switch(dur) {
		case DAY: return TIF.DAY;
		case GTC: return TIF.GTC;
		case IOC: return TIF.IOC;
		case FOK: return TIF.FOK;
		default:
			Util.log.warning("RWSDelegate::convertTIF() unmapped type: $type");
			return TIF.DAY;
		}
	}
	
	boolean isRejected(ExchangeOrderNotification msg) {
		if (msg.getNotifyType()==NotifyType.REJECT)
			return true;
		String statusStr = msg.getStatus().toLowerCase();
		String reportType = msg.getReportType().toLowerCase();
		// Try to handle the many different versions of rejection reports
		if (Util.isEmpty(statusStr) || (Util.compare(statusStr, "complete") && Util.isEmpty(reportType))) {
			if (Util.in(reportType, "failure", "reject"))
				return true;
		}
		return false;
	}
	
	OrderStatus convertOrderStatus4(ExchangeOrderNotification msg) {
		NotifyType nt = msg.getNotifyType();
		// The notify type wins over the status text; a fill is partial while any size is still
		// unfilled.
		if (nt == NotifyType.MODIFY)
			return OrderStatus.SUBMITTED;
		else if (nt == NotifyType.CANCEL)
			return OrderStatus.CANCELED;
		else if (nt == NotifyType.FILL)
			return msg.getTotalUnfilledSize() != 0 ? OrderStatus.PARTIALLY_FILLED : OrderStatus.FILLED;
		else if (nt == NotifyType.NOT_CANCELLED)
			return OrderStatus.SUBMITTED;

		String statusStr = msg.getStatus().toLowerCase();
		String reportType = msg.getReportType().toLowerCase();
		String basketId = msg.getBasketId();

		// Status text was lowercased above, so these prefixes match regardless of the case the
		// server used.
		if (statusStr.startsWith("cancel received") || statusStr.startsWith("cancel pending") || statusStr.startsWith("cancel sent"))
			return OrderStatus.PENDING_CANCEL;
		else if (statusStr.startsWith("modify "))
			return OrderStatus.PENDING_REPLACE;
		else if (statusStr.startsWith("order received") || statusStr.startsWith("order sent") || statusStr.startsWith("order pending"))
			return OrderStatus.PENDING_NEW;
		else if (statusStr.startsWith("order sent"))
			return OrderStatus.PENDING_NEW;
		// Many rejects carry no status or report type, so fall back to the status of the known order
		if (Util.isEmpty(statusStr) || (Util.compareIgnoreCase(statusStr, "complete") && Util.isEmpty(reportType))) {
			// If no order is known for the basket id, an empty status falls through to SUBMITTED
			// and "complete" to the report-type check.
			TradeOrder order=findOrder(basketId);
			if (order!=null)
				return order.getStatus();
		}
		
		switch(statusStr) {
		case "open":
		case "trigger pending":
		case "modified":
			return OrderStatus.SUBMITTED;
		case "open pending":
			return OrderStatus.PENDING_NEW;
		case "complete":
			if (Util.compare(reportType, "fill"))
				return OrderStatus.FILLED;
			else if (Util.compare(reportType, "cancel"))
				return OrderStatus.CANCELED;
			// Otherwise check the fill size to guess the fill
			else if (msg.getTotalFillSize()!=0)
				return OrderStatus.FILLED;
			else
				return OrderStatus.CANCELED;
		default:
			// Unknown and empty statuses both map to SUBMITTED; only a non-empty one is logged.
			if (statusStr.isEmpty())
				return OrderStatus.SUBMITTED;
			Util.log.warning("RWSDelegate::convertOrderStatus() unmapped status: "+statusStr);
			return OrderStatus.SUBMITTED;
		}
	}
	
	int toInt(String val) {
		if (Util.isEmpty(val)) return 0;
		return Util.toInt(val);
	}

	double toDouble2(String val) {
		if (Util.isEmpty(val)) return 0;
		try {
			// Currency and grouping marks are removed first, so "$1,234.50" gives 1234.5; empty or
			// unparsable input gives 0.
			val = val.replace("$", "");
			val = val.replaceAll(",", "");
			return Util.toDouble(val);
		} catch (Exception e) {
			Util.log.warning("RWSDelegate::toDouble() bad value: "+val);
		}
		return 0;
	}

	long toTimestamp(long time, long milli) {
		// Seconds become milliseconds and the second value is divided by 1000, so time=1700000000
		// and milli=123456 give 1700000000123.
		return time*1000+milli/1000;
	}

	long parseDateTime4(String date, String timeStr) {
		if (Util.isEmpty(date))
			return 0;
		if (Util.isEmpty(timeStr))
			timeStr = "00:00:00";
		try {
			date = date.trim();
			timeStr = timeStr.trim();
			// An 8-digit yyyyMMdd date gets slashes and a 6-digit HHmmss time gets colons; a
			// missing time means midnight.
			if (date.length() == 8)
				date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
			if (timeStr.length() == 6)
				timeStr = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4, 6);
			return parseTime(date + " " + timeStr, dateFormat2);
		} catch (Exception e) {
			Util.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
		}
		return 0;
	}

	String toInstrumentKey(String symbol, String exchange) {
		try {
			symbol = SymbolUtil.stripYearDigit(symbol);
		} catch (Exception e) {
			// keep the symbol as given
		}
		// Keys have the form symbol.exchange.serviceName, with the exchange shortened when base
		// names are enabled.
		return symbol + "." + stripContractSuffix(exchange) + "." + getServiceType().getName();
	}
	
	String withDelayedSuffix(String symbol) {
		if (AppConfig.useBaseExchangeNames()) {
			symbol=stripContractSuffix(symbol);
			// The delayed marker is appended only after the suffix is stripped, and only when base
			// names are enabled.
			if (delayed)
				symbol=symbol+"-Delayed";
		}
		return symbol;
	}
	
	String stripContractSuffix(String instrument) {
		if (AppConfig.useBaseExchangeNames()) {
			int i=instrument.indexOf('-');
			// Text from the first '-' on is dropped; a leading '-' (index 0) leaves the name
			// whole.
			if (i>0)
				instrument=instrument.substring(0, i);
		}
		return instrument;
	}
}
