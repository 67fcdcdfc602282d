// Stand-in for the CQG Web API class Webapi2$ServerMsg, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Webapi2$ServerMsg extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "logon_result", UserSession2$LogonResult::read, false),
		WireMessage.Field.message(2, "logged_off", UserSession2$LoggedOff::read, false),
		WireMessage.Field.message(3, "ping", UserSession2$Ping::read, false),
		WireMessage.Field.message(4, "user_messages", UserSession2$UserMessage::read, true),
		WireMessage.Field.message(5, "information_reports", Webapi2$InformationReport::read, true),
		WireMessage.Field.message(6, "order_request_rejects", Order2$OrderRequestReject::read, true),
		WireMessage.Field.message(7, "order_statuses", Order2$OrderStatus::read, true),
		WireMessage.Field.message(8, "position_statuses", TradeRouting2$PositionStatus::read, true),
		WireMessage.Field.message(9, "account_summary_statuses", TradeRouting2$AccountSummaryStatus::read, true),
		WireMessage.Field.message(10, "trade_snapshot_completions", TradeRouting2$TradeSnapshotCompletion::read, true),
		WireMessage.Field.message(11, "trade_subscription_statuses", TradeRouting2$TradeSubscriptionStatus::read, true),
		WireMessage.Field.message(12, "market_data_subscription_statuses", MarketData2$MarketDataSubscriptionStatus::read, true),
		WireMessage.Field.message(13, "real_time_market_data", MarketData2$RealTimeMarketData::read, true),
		WireMessage.Field.message(14, "time_and_sales_reports", Historical2$TimeAndSalesReport::read, true),
		WireMessage.Field.message(15, "time_bar_reports", Historical2$TimeBarReport::read, true),
	};

	private static final Webapi2$ServerMsg DEFAULT = new Webapi2$ServerMsg(Map.of());

	Webapi2$ServerMsg(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Webapi2$ServerMsg read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Webapi2$ServerMsg(WireMessage.decode(data, FIELDS));
	}

	static Webapi2$ServerMsg getDefaultInstance() {
		return DEFAULT;
	}

	public static Webapi2$ServerMsg parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return read(data);
	}

	public static Webapi2$ServerMsg parseFrom(java.nio.ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		return read(bytes);
	}

	public UserSession2$LogonResult getLogonResult() {
		return (UserSession2$LogonResult) get(1, UserSession2$LogonResult.getDefaultInstance());
	}

	public boolean hasLogonResult() {
		return has(1);
	}

	public UserSession2$LoggedOff getLoggedOff() {
		return (UserSession2$LoggedOff) get(2, UserSession2$LoggedOff.getDefaultInstance());
	}

	public boolean hasLoggedOff() {
		return has(2);
	}

	public UserSession2$Ping getPing() {
		return (UserSession2$Ping) get(3, UserSession2$Ping.getDefaultInstance());
	}

	public boolean hasPing() {
		return has(3);
	}

	public List<UserSession2$UserMessage> getUserMessagesList() {
		return list(4);
	}

	public int getUserMessagesCount() {
		return list(4).size();
	}

	public List<Webapi2$InformationReport> getInformationReportsList() {
		return list(5);
	}

	public int getInformationReportsCount() {
		return list(5).size();
	}

	public List<Order2$OrderRequestReject> getOrderRequestRejectsList() {
		return list(6);
	}

	public int getOrderRequestRejectsCount() {
		return list(6).size();
	}

	public List<Order2$OrderStatus> getOrderStatusesList() {
		return list(7);
	}

	public int getOrderStatusesCount() {
		return list(7).size();
	}

	public List<TradeRouting2$PositionStatus> getPositionStatusesList() {
		return list(8);
	}

	public int getPositionStatusesCount() {
		return list(8).size();
	}

	public List<TradeRouting2$AccountSummaryStatus> getAccountSummaryStatusesList() {
		return list(9);
	}

	public int getAccountSummaryStatusesCount() {
		return list(9).size();
	}

	public List<TradeRouting2$TradeSnapshotCompletion> getTradeSnapshotCompletionsList() {
		return list(10);
	}

	public int getTradeSnapshotCompletionsCount() {
		return list(10).size();
	}

	public List<TradeRouting2$TradeSubscriptionStatus> getTradeSubscriptionStatusesList() {
		return list(11);
	}

	public int getTradeSubscriptionStatusesCount() {
		return list(11).size();
	}

	public List<MarketData2$MarketDataSubscriptionStatus> getMarketDataSubscriptionStatusesList() {
		return list(12);
	}

	public int getMarketDataSubscriptionStatusesCount() {
		return list(12).size();
	}

	public List<MarketData2$RealTimeMarketData> getRealTimeMarketDataList() {
		return list(13);
	}

	public int getRealTimeMarketDataCount() {
		return list(13).size();
	}

	public List<Historical2$TimeAndSalesReport> getTimeAndSalesReportsList() {
		return list(14);
	}

	public int getTimeAndSalesReportsCount() {
		return list(14).size();
	}

	public List<Historical2$TimeBarReport> getTimeBarReportsList() {
		return list(15);
	}

	public int getTimeBarReportsCount() {
		return list(15).size();
	}
}
