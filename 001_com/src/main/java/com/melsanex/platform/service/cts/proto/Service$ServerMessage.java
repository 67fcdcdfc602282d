package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Service$ServerMessage extends GeneratedMessageLite
		implements Service$ServerMessageOrBuilder {
	private Service$ServerMessage() {}

	private int payloadCase_ = 0;
	private Object payload_;

	@Override
	public Service$ServerMessage$PayloadCase getPayloadCase() {
		return Service$ServerMessage$PayloadCase.forNumber(this.payloadCase_);
	}

	final void clearPayload() {
		this.payloadCase_ = 0;
		this.payload_ = null;
	}

	public static final int HEARTBEAT_FIELD_NUMBER = 1;

	@Override
	public boolean hasHeartbeat() {
		return this.payloadCase_ == 1;
	}

	@Override
	public Service$Heartbeat getHeartbeat() {
		if (this.payloadCase_ == 1) return (Service$Heartbeat) this.payload_;
		return Service$Heartbeat.getDefaultInstance();
	}

	final void setHeartbeat(Service$Heartbeat value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 1;
	}

	final void mergeHeartbeat(Service$Heartbeat value) {
		value.getClass();
		if (this.payloadCase_ == 1 && this.payload_ != Service$Heartbeat.getDefaultInstance()) {
			this.payload_ = ((Service$Heartbeat$Builder) Service$Heartbeat.newBuilder((Service$Heartbeat) this.payload_)
					.mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 1;
	}

	final void clearHeartbeat() {
		if (this.payloadCase_ == 1) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int LOGIN_RESPONSE_FIELD_NUMBER = 2;

	@Override
	public boolean hasLoginResponse() {
		return this.payloadCase_ == 2;
	}

	@Override
	public Auth$LoginResponse getLoginResponse() {
		if (this.payloadCase_ == 2) return (Auth$LoginResponse) this.payload_;
		return Auth$LoginResponse.getDefaultInstance();
	}

	final void setLoginResponse(Auth$LoginResponse value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 2;
	}

	final void mergeLoginResponse(Auth$LoginResponse value) {
		value.getClass();
		if (this.payloadCase_ == 2 && this.payload_ != Auth$LoginResponse.getDefaultInstance()) {
			this.payload_ = ((Auth$LoginResponse$Builder) Auth$LoginResponse.newBuilder((Auth$LoginResponse) this.payload_)
					.mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 2;
	}

	final void clearLoginResponse() {
		if (this.payloadCase_ == 2) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int AUTHENTICATION_TOKEN_FIELD_NUMBER = 3;

	@Override
	public boolean hasAuthenticationToken() {
		return this.payloadCase_ == 3;
	}

	@Override
	public Auth$AuthenticationToken getAuthenticationToken() {
		if (this.payloadCase_ == 3) return (Auth$AuthenticationToken) this.payload_;
		return Auth$AuthenticationToken.getDefaultInstance();
	}

	final void setAuthenticationToken(Auth$AuthenticationToken value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 3;
	}

	final void mergeAuthenticationToken(Auth$AuthenticationToken value) {
		value.getClass();
		if (this.payloadCase_ == 3 && this.payload_ != Auth$AuthenticationToken.getDefaultInstance()) {
			this.payload_ = ((Auth$AuthenticationToken$Builder) Auth$AuthenticationToken
					.newBuilder((Auth$AuthenticationToken) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 3;
	}

	final void clearAuthenticationToken() {
		if (this.payloadCase_ == 3) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_DEPTH_SUBSCRIBE_REJECT_FIELD_NUMBER = 100;

	@Override
	public boolean hasMarketDepthSubscribeReject() {
		return this.payloadCase_ == 100;
	}

	@Override
	public Market$MarketDepthSubscribeReject getMarketDepthSubscribeReject() {
		if (this.payloadCase_ == 100) return (Market$MarketDepthSubscribeReject) this.payload_;
		return Market$MarketDepthSubscribeReject.getDefaultInstance();
	}

	final void setMarketDepthSubscribeReject(Market$MarketDepthSubscribeReject value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 100;
	}

	final void mergeMarketDepthSubscribeReject(Market$MarketDepthSubscribeReject value) {
		value.getClass();
		if (this.payloadCase_ == 100
				&& this.payload_ != Market$MarketDepthSubscribeReject.getDefaultInstance()) {
			this.payload_ = ((Market$MarketDepthSubscribeReject$Builder) Market$MarketDepthSubscribeReject
					.newBuilder((Market$MarketDepthSubscribeReject) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 100;
	}

	final void clearMarketDepthSubscribeReject() {
		if (this.payloadCase_ == 100) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_BY_ORDER_SUBSCRIBE_REJECT_FIELD_NUMBER = 101;

	@Override
	public boolean hasMarketByOrderSubscribeReject() {
		return this.payloadCase_ == 101;
	}

	@Override
	public Market$MarketByOrderSubscribeReject getMarketByOrderSubscribeReject() {
		if (this.payloadCase_ == 101) return (Market$MarketByOrderSubscribeReject) this.payload_;
		return Market$MarketByOrderSubscribeReject.getDefaultInstance();
	}

	final void setMarketByOrderSubscribeReject(Market$MarketByOrderSubscribeReject value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 101;
	}

	final void mergeMarketByOrderSubscribeReject(Market$MarketByOrderSubscribeReject value) {
		value.getClass();
		if (this.payloadCase_ == 101
				&& this.payload_ != Market$MarketByOrderSubscribeReject.getDefaultInstance()) {
			this.payload_ = ((Market$MarketByOrderSubscribeReject$Builder) Market$MarketByOrderSubscribeReject
					.newBuilder((Market$MarketByOrderSubscribeReject) this.payload_).mergeFrom(value))
							.buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 101;
	}

	final void clearMarketByOrderSubscribeReject() {
		if (this.payloadCase_ == 101) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_DETAILS_FIELD_NUMBER = 102;

	@Override
	public boolean hasMarketDetails() {
		return this.payloadCase_ == 102;
	}

	@Override
	public Market$MarketDetails getMarketDetails() {
		if (this.payloadCase_ == 102) return (Market$MarketDetails) this.payload_;
		return Market$MarketDetails.getDefaultInstance();
	}

	final void setMarketDetails(Market$MarketDetails value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 102;
	}

	final void mergeMarketDetails(Market$MarketDetails value) {
		value.getClass();
		if (this.payloadCase_ == 102 && this.payload_ != Market$MarketDetails.getDefaultInstance()) {
			this.payload_ = ((Market$MarketDetails$Builder) Market$MarketDetails
					.newBuilder((Market$MarketDetails) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 102;
	}

	final void clearMarketDetails() {
		if (this.payloadCase_ == 102) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_DEPTH_FIELD_NUMBER = 103;

	@Override
	public boolean hasMarketDepth() {
		return this.payloadCase_ == 103;
	}

	@Override
	public Market$MarketDepth getMarketDepth() {
		if (this.payloadCase_ == 103) return (Market$MarketDepth) this.payload_;
		return Market$MarketDepth.getDefaultInstance();
	}

	final void setMarketDepth(Market$MarketDepth value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 103;
	}

	final void mergeMarketDepth(Market$MarketDepth value) {
		value.getClass();
		if (this.payloadCase_ == 103 && this.payload_ != Market$MarketDepth.getDefaultInstance()) {
			this.payload_ = ((Market$MarketDepth$Builder) Market$MarketDepth
					.newBuilder((Market$MarketDepth) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 103;
	}

	final void clearMarketDepth() {
		if (this.payloadCase_ == 103) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_DEPTH_TRADE_FIELD_NUMBER = 104;

	@Override
	public boolean hasMarketDepthTrade() {
		return this.payloadCase_ == 104;
	}

	@Override
	public Market$MarketDepthTrade getMarketDepthTrade() {
		if (this.payloadCase_ == 104) return (Market$MarketDepthTrade) this.payload_;
		return Market$MarketDepthTrade.getDefaultInstance();
	}

	final void setMarketDepthTrade(Market$MarketDepthTrade value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 104;
	}

	final void mergeMarketDepthTrade(Market$MarketDepthTrade value) {
		value.getClass();
		if (this.payloadCase_ == 104 && this.payload_ != Market$MarketDepthTrade.getDefaultInstance()) {
			this.payload_ = ((Market$MarketDepthTrade$Builder) Market$MarketDepthTrade
					.newBuilder((Market$MarketDepthTrade) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 104;
	}

	final void clearMarketDepthTrade() {
		if (this.payloadCase_ == 104) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_HIGH_LOW_FIELD_NUMBER = 105;

	@Override
	public boolean hasMarketHighLow() {
		return this.payloadCase_ == 105;
	}

	@Override
	public Market$MarketHighLow getMarketHighLow() {
		if (this.payloadCase_ == 105) return (Market$MarketHighLow) this.payload_;
		return Market$MarketHighLow.getDefaultInstance();
	}

	final void setMarketHighLow(Market$MarketHighLow value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 105;
	}

	final void mergeMarketHighLow(Market$MarketHighLow value) {
		value.getClass();
		if (this.payloadCase_ == 105 && this.payload_ != Market$MarketHighLow.getDefaultInstance()) {
			this.payload_ = ((Market$MarketHighLow$Builder) Market$MarketHighLow
					.newBuilder((Market$MarketHighLow) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 105;
	}

	final void clearMarketHighLow() {
		if (this.payloadCase_ == 105) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_PRICE_LIMITS_FIELD_NUMBER = 106;

	@Override
	public boolean hasMarketPriceLimits() {
		return this.payloadCase_ == 106;
	}

	@Override
	public Market$MarketPriceLimits getMarketPriceLimits() {
		if (this.payloadCase_ == 106) return (Market$MarketPriceLimits) this.payload_;
		return Market$MarketPriceLimits.getDefaultInstance();
	}

	final void setMarketPriceLimits(Market$MarketPriceLimits value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 106;
	}

	final void mergeMarketPriceLimits(Market$MarketPriceLimits value) {
		value.getClass();
		if (this.payloadCase_ == 106 && this.payload_ != Market$MarketPriceLimits.getDefaultInstance()) {
			this.payload_ = ((Market$MarketPriceLimits$Builder) Market$MarketPriceLimits
					.newBuilder((Market$MarketPriceLimits) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 106;
	}

	final void clearMarketPriceLimits() {
		if (this.payloadCase_ == 106) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_SETTLEMENT_FIELD_NUMBER = 107;

	@Override
	public boolean hasMarketSettlement() {
		return this.payloadCase_ == 107;
	}

	@Override
	public Market$MarketSettlement getMarketSettlement() {
		if (this.payloadCase_ == 107) return (Market$MarketSettlement) this.payload_;
		return Market$MarketSettlement.getDefaultInstance();
	}

	final void setMarketSettlement(Market$MarketSettlement value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 107;
	}

	final void mergeMarketSettlement(Market$MarketSettlement value) {
		value.getClass();
		if (this.payloadCase_ == 107 && this.payload_ != Market$MarketSettlement.getDefaultInstance()) {
			this.payload_ = ((Market$MarketSettlement$Builder) Market$MarketSettlement
					.newBuilder((Market$MarketSettlement) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 107;
	}

	final void clearMarketSettlement() {
		if (this.payloadCase_ == 107) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_SNAPSHOT_FIELD_NUMBER = 108;

	@Override
	public boolean hasMarketSnapshot() {
		return this.payloadCase_ == 108;
	}

	@Override
	public Market$MarketSnapshot getMarketSnapshot() {
		if (this.payloadCase_ == 108) return (Market$MarketSnapshot) this.payload_;
		return Market$MarketSnapshot.getDefaultInstance();
	}

	final void setMarketSnapshot(Market$MarketSnapshot value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 108;
	}

	final void mergeMarketSnapshot(Market$MarketSnapshot value) {
		value.getClass();
		if (this.payloadCase_ == 108 && this.payload_ != Market$MarketSnapshot.getDefaultInstance()) {
			this.payload_ = ((Market$MarketSnapshot$Builder) Market$MarketSnapshot
					.newBuilder((Market$MarketSnapshot) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 108;
	}

	final void clearMarketSnapshot() {
		if (this.payloadCase_ == 108) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_BY_ORDER_SNAPSHOT_FIELD_NUMBER = 109;

	@Override
	public boolean hasMarketByOrderSnapshot() {
		return this.payloadCase_ == 109;
	}

	@Override
	public Market$MarketByOrderSnapshot getMarketByOrderSnapshot() {
		if (this.payloadCase_ == 109) return (Market$MarketByOrderSnapshot) this.payload_;
		return Market$MarketByOrderSnapshot.getDefaultInstance();
	}

	final void setMarketByOrderSnapshot(Market$MarketByOrderSnapshot value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 109;
	}

	final void mergeMarketByOrderSnapshot(Market$MarketByOrderSnapshot value) {
		value.getClass();
		if (this.payloadCase_ == 109
				&& this.payload_ != Market$MarketByOrderSnapshot.getDefaultInstance()) {
			this.payload_ = ((Market$MarketByOrderSnapshot$Builder) Market$MarketByOrderSnapshot
					.newBuilder((Market$MarketByOrderSnapshot) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 109;
	}

	final void clearMarketByOrderSnapshot() {
		if (this.payloadCase_ == 109) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_BY_ORDER_UPDATE_FIELD_NUMBER = 110;

	@Override
	public boolean hasMarketByOrderUpdate() {
		return this.payloadCase_ == 110;
	}

	@Override
	public Market$MarketByOrderUpdate getMarketByOrderUpdate() {
		if (this.payloadCase_ == 110) return (Market$MarketByOrderUpdate) this.payload_;
		return Market$MarketByOrderUpdate.getDefaultInstance();
	}

	final void setMarketByOrderUpdate(Market$MarketByOrderUpdate value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 110;
	}

	final void mergeMarketByOrderUpdate(Market$MarketByOrderUpdate value) {
		value.getClass();
		if (this.payloadCase_ == 110
				&& this.payload_ != Market$MarketByOrderUpdate.getDefaultInstance()) {
			this.payload_ = ((Market$MarketByOrderUpdate$Builder) Market$MarketByOrderUpdate
					.newBuilder((Market$MarketByOrderUpdate) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 110;
	}

	final void clearMarketByOrderUpdate() {
		if (this.payloadCase_ == 110) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int MARKET_BY_ORDER_TRADE_FIELD_NUMBER = 111;

	@Override
	public boolean hasMarketByOrderTrade() {
		return this.payloadCase_ == 111;
	}

	@Override
	public Market$MarketByOrderTrade getMarketByOrderTrade() {
		if (this.payloadCase_ == 111) return (Market$MarketByOrderTrade) this.payload_;
		return Market$MarketByOrderTrade.getDefaultInstance();
	}

	final void setMarketByOrderTrade(Market$MarketByOrderTrade value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 111;
	}

	final void mergeMarketByOrderTrade(Market$MarketByOrderTrade value) {
		value.getClass();
		if (this.payloadCase_ == 111
				&& this.payload_ != Market$MarketByOrderTrade.getDefaultInstance()) {
			this.payload_ = ((Market$MarketByOrderTrade$Builder) Market$MarketByOrderTrade
					.newBuilder((Market$MarketByOrderTrade) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 111;
	}

	final void clearMarketByOrderTrade() {
		if (this.payloadCase_ == 111) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_SUBSCRIBE_RESPONSE_FIELD_NUMBER = 200;

	@Override
	public boolean hasAccountSubscribeResponse() {
		return this.payloadCase_ == 200;
	}

	@Override
	public Account$AccountSubscribeResponse getAccountSubscribeResponse() {
		if (this.payloadCase_ == 200) return (Account$AccountSubscribeResponse) this.payload_;
		return Account$AccountSubscribeResponse.getDefaultInstance();
	}

	final void setAccountSubscribeResponse(Account$AccountSubscribeResponse value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 200;
	}

	final void mergeAccountSubscribeResponse(Account$AccountSubscribeResponse value) {
		value.getClass();
		if (this.payloadCase_ == 200
				&& this.payload_ != Account$AccountSubscribeResponse.getDefaultInstance()) {
			this.payload_ = ((Account$AccountSubscribeResponse$Builder) Account$AccountSubscribeResponse
					.newBuilder((Account$AccountSubscribeResponse) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 200;
	}

	final void clearAccountSubscribeResponse() {
		if (this.payloadCase_ == 200) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_CURRENCY_FIELD_NUMBER = 201;

	@Override
	public boolean hasAccountCurrency() {
		return this.payloadCase_ == 201;
	}

	@Override
	public Account$AccountCurrency getAccountCurrency() {
		if (this.payloadCase_ == 201) return (Account$AccountCurrency) this.payload_;
		return Account$AccountCurrency.getDefaultInstance();
	}

	final void setAccountCurrency(Account$AccountCurrency value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 201;
	}

	final void mergeAccountCurrency(Account$AccountCurrency value) {
		value.getClass();
		if (this.payloadCase_ == 201
				&& this.payload_ != Account$AccountCurrency.getDefaultInstance()) {
			this.payload_ = ((Account$AccountCurrency$Builder) Account$AccountCurrency
					.newBuilder((Account$AccountCurrency) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 201;
	}

	final void clearAccountCurrency() {
		if (this.payloadCase_ == 201) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_POSITION_FIELD_NUMBER = 202;

	@Override
	public boolean hasAccountPosition() {
		return this.payloadCase_ == 202;
	}

	@Override
	public Account$AccountPosition getAccountPosition() {
		if (this.payloadCase_ == 202) return (Account$AccountPosition) this.payload_;
		return Account$AccountPosition.getDefaultInstance();
	}

	final void setAccountPosition(Account$AccountPosition value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 202;
	}

	final void mergeAccountPosition(Account$AccountPosition value) {
		value.getClass();
		if (this.payloadCase_ == 202
				&& this.payload_ != Account$AccountPosition.getDefaultInstance()) {
			this.payload_ = ((Account$AccountPosition$Builder) Account$AccountPosition
					.newBuilder((Account$AccountPosition) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 202;
	}

	final void clearAccountPosition() {
		if (this.payloadCase_ == 202) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_UPDATE_FIELD_NUMBER = 203;

	@Override
	public boolean hasAccountUpdate() {
		return this.payloadCase_ == 203;
	}

	@Override
	public Account$AccountUpdate getAccountUpdate() {
		if (this.payloadCase_ == 203) return (Account$AccountUpdate) this.payload_;
		return Account$AccountUpdate.getDefaultInstance();
	}

	final void setAccountUpdate(Account$AccountUpdate value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 203;
	}

	final void mergeAccountUpdate(Account$AccountUpdate value) {
		value.getClass();
		if (this.payloadCase_ == 203 && this.payload_ != Account$AccountUpdate.getDefaultInstance()) {
			this.payload_ = ((Account$AccountUpdate$Builder) Account$AccountUpdate
					.newBuilder((Account$AccountUpdate) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 203;
	}

	final void clearAccountUpdate() {
		if (this.payloadCase_ == 203) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_DETAILS_FIELD_NUMBER = 204;

	@Override
	public boolean hasAccountDetails() {
		return this.payloadCase_ == 204;
	}

	@Override
	public Account$AccountDetails getAccountDetails() {
		if (this.payloadCase_ == 204) return (Account$AccountDetails) this.payload_;
		return Account$AccountDetails.getDefaultInstance();
	}

	final void setAccountDetails(Account$AccountDetails value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 204;
	}

	final void mergeAccountDetails(Account$AccountDetails value) {
		value.getClass();
		if (this.payloadCase_ == 204 && this.payload_ != Account$AccountDetails.getDefaultInstance()) {
			this.payload_ = ((Account$AccountDetails$Builder) Account$AccountDetails
					.newBuilder((Account$AccountDetails) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 204;
	}

	final void clearAccountDetails() {
		if (this.payloadCase_ == 204) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_SNAPSHOT_FIELD_NUMBER = 205;

	@Override
	public boolean hasAccountSnapshot() {
		return this.payloadCase_ == 205;
	}

	@Override
	public Account$AccountSnapshot getAccountSnapshot() {
		if (this.payloadCase_ == 205) return (Account$AccountSnapshot) this.payload_;
		return Account$AccountSnapshot.getDefaultInstance();
	}

	final void setAccountSnapshot(Account$AccountSnapshot value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 205;
	}

	final void mergeAccountSnapshot(Account$AccountSnapshot value) {
		value.getClass();
		if (this.payloadCase_ == 205 && this.payload_ != Account$AccountSnapshot.getDefaultInstance()) {
			this.payload_ = ((Account$AccountSnapshot$Builder) Account$AccountSnapshot
					.newBuilder((Account$AccountSnapshot) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 205;
	}

	final void clearAccountSnapshot() {
		if (this.payloadCase_ == 205) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_PROFIT_FIELD_NUMBER = 206;

	@Override
	public boolean hasAccountProfit() {
		return this.payloadCase_ == 206;
	}

	@Override
	public Account$AccountProfit getAccountProfit() {
		if (this.payloadCase_ == 206) return (Account$AccountProfit) this.payload_;
		return Account$AccountProfit.getDefaultInstance();
	}

	final void setAccountProfit(Account$AccountProfit value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 206;
	}

	final void mergeAccountProfit(Account$AccountProfit value) {
		value.getClass();
		if (this.payloadCase_ == 206 && this.payload_ != Account$AccountProfit.getDefaultInstance()) {
			this.payload_ = ((Account$AccountProfit$Builder) Account$AccountProfit
					.newBuilder((Account$AccountProfit) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 206;
	}

	final void clearAccountProfit() {
		if (this.payloadCase_ == 206) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ACCOUNT_POSITION_PROFIT_FIELD_NUMBER = 207;

	@Override
	public boolean hasAccountPositionProfit() {
		return this.payloadCase_ == 207;
	}

	@Override
	public Account$AccountPositionProfit getAccountPositionProfit() {
		if (this.payloadCase_ == 207) return (Account$AccountPositionProfit) this.payload_;
		return Account$AccountPositionProfit.getDefaultInstance();
	}

	final void setAccountPositionProfit(Account$AccountPositionProfit value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 207;
	}

	final void mergeAccountPositionProfit(Account$AccountPositionProfit value) {
		value.getClass();
		if (this.payloadCase_ == 207
				&& this.payload_ != Account$AccountPositionProfit.getDefaultInstance()) {
			this.payload_ = ((Account$AccountPositionProfit$Builder) Account$AccountPositionProfit
					.newBuilder((Account$AccountPositionProfit) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 207;
	}

	final void clearAccountPositionProfit() {
		if (this.payloadCase_ == 207) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_FIELD_NUMBER = 300;

	@Override
	public boolean hasOrderUpdate() {
		return this.payloadCase_ == 300;
	}

	@Override
	public Orderrouting$OrderUpdate getOrderUpdate() {
		if (this.payloadCase_ == 300) return (Orderrouting$OrderUpdate) this.payload_;
		return Orderrouting$OrderUpdate.getDefaultInstance();
	}

	final void setOrderUpdate(Orderrouting$OrderUpdate value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 300;
	}

	final void mergeOrderUpdate(Orderrouting$OrderUpdate value) {
		value.getClass();
		if (this.payloadCase_ == 300 && this.payload_ != Orderrouting$OrderUpdate.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdate$Builder) Orderrouting$OrderUpdate
					.newBuilder((Orderrouting$OrderUpdate) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 300;
	}

	final void clearOrderUpdate() {
		if (this.payloadCase_ == 300) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_MULTI_FIELD_NUMBER = 301;

	@Override
	public boolean hasOrderUpdateMulti() {
		return this.payloadCase_ == 301;
	}

	@Override
	public Orderrouting$OrderUpdateMulti getOrderUpdateMulti() {
		if (this.payloadCase_ == 301) return (Orderrouting$OrderUpdateMulti) this.payload_;
		return Orderrouting$OrderUpdateMulti.getDefaultInstance();
	}

	final void setOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 301;
	}

	final void mergeOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
		value.getClass();
		if (this.payloadCase_ == 301
				&& this.payload_ != Orderrouting$OrderUpdateMulti.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdateMulti$Builder) Orderrouting$OrderUpdateMulti
					.newBuilder((Orderrouting$OrderUpdateMulti) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 301;
	}

	final void clearOrderUpdateMulti() {
		if (this.payloadCase_ == 301) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_FAILED_FIELD_NUMBER = 302;

	@Override
	public boolean hasOrderUpdateFailed() {
		return this.payloadCase_ == 302;
	}

	@Override
	public Orderrouting$OrderUpdateFailed getOrderUpdateFailed() {
		if (this.payloadCase_ == 302) return (Orderrouting$OrderUpdateFailed) this.payload_;
		return Orderrouting$OrderUpdateFailed.getDefaultInstance();
	}

	final void setOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 302;
	}

	final void mergeOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
		value.getClass();
		if (this.payloadCase_ == 302
				&& this.payload_ != Orderrouting$OrderUpdateFailed.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdateFailed$Builder) Orderrouting$OrderUpdateFailed
					.newBuilder((Orderrouting$OrderUpdateFailed) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 302;
	}

	final void clearOrderUpdateFailed() {
		if (this.payloadCase_ == 302) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_STATUS_FIELD_NUMBER = 303;

	@Override
	public boolean hasOrderUpdateStatus() {
		return this.payloadCase_ == 303;
	}

	@Override
	public Orderrouting$OrderUpdateStatus getOrderUpdateStatus() {
		if (this.payloadCase_ == 303) return (Orderrouting$OrderUpdateStatus) this.payload_;
		return Orderrouting$OrderUpdateStatus.getDefaultInstance();
	}

	final void setOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 303;
	}

	final void mergeOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
		value.getClass();
		if (this.payloadCase_ == 303
				&& this.payload_ != Orderrouting$OrderUpdateStatus.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdateStatus$Builder) Orderrouting$OrderUpdateStatus
					.newBuilder((Orderrouting$OrderUpdateStatus) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 303;
	}

	final void clearOrderUpdateStatus() {
		if (this.payloadCase_ == 303) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_TRADE_FIELD_NUMBER = 304;

	@Override
	public boolean hasOrderUpdateTrade() {
		return this.payloadCase_ == 304;
	}

	@Override
	public Orderrouting$OrderUpdateTrade getOrderUpdateTrade() {
		if (this.payloadCase_ == 304) return (Orderrouting$OrderUpdateTrade) this.payload_;
		return Orderrouting$OrderUpdateTrade.getDefaultInstance();
	}

	final void setOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 304;
	}

	final void mergeOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
		value.getClass();
		if (this.payloadCase_ == 304
				&& this.payload_ != Orderrouting$OrderUpdateTrade.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdateTrade$Builder) Orderrouting$OrderUpdateTrade
					.newBuilder((Orderrouting$OrderUpdateTrade) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 304;
	}

	final void clearOrderUpdateTrade() {
		if (this.payloadCase_ == 304) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int ORDER_UPDATE_TRADE_LEG_FIELD_NUMBER = 305;

	@Override
	public boolean hasOrderUpdateTradeLeg() {
		return this.payloadCase_ == 305;
	}

	@Override
	public Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg() {
		if (this.payloadCase_ == 305) return (Orderrouting$OrderUpdateTradeLeg) this.payload_;
		return Orderrouting$OrderUpdateTradeLeg.getDefaultInstance();
	}

	final void setOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 305;
	}

	final void mergeOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
		value.getClass();
		if (this.payloadCase_ == 305
				&& this.payload_ != Orderrouting$OrderUpdateTradeLeg.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$OrderUpdateTradeLeg$Builder) Orderrouting$OrderUpdateTradeLeg
					.newBuilder((Orderrouting$OrderUpdateTradeLeg) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 305;
	}

	final void clearOrderUpdateTradeLeg() {
		if (this.payloadCase_ == 305) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static final int CREATE_UDS_RESPONSE_FIELD_NUMBER = 340;

	@Override
	public boolean hasCreateUdsResponse() {
		return this.payloadCase_ == 340;
	}

	@Override
	public Orderrouting$CreateUDSResponse getCreateUdsResponse() {
		if (this.payloadCase_ == 340) return (Orderrouting$CreateUDSResponse) this.payload_;
		return Orderrouting$CreateUDSResponse.getDefaultInstance();
	}

	final void setCreateUdsResponse(Orderrouting$CreateUDSResponse value) {
		value.getClass();
		this.payload_ = value;
		this.payloadCase_ = 340;
	}

	final void mergeCreateUdsResponse(Orderrouting$CreateUDSResponse value) {
		value.getClass();
		if (this.payloadCase_ == 340
				&& this.payload_ != Orderrouting$CreateUDSResponse.getDefaultInstance()) {
			this.payload_ = ((Orderrouting$CreateUDSResponse$Builder) Orderrouting$CreateUDSResponse
					.newBuilder((Orderrouting$CreateUDSResponse) this.payload_).mergeFrom(value)).buildPartial();
		} else {
			this.payload_ = value;
		}
		this.payloadCase_ = 340;
	}

	final void clearCreateUdsResponse() {
		if (this.payloadCase_ == 340) {
			this.payloadCase_ = 0;
			this.payload_ = null;
		}
	}

	public static Service$ServerMessage parseFrom(ByteBuffer data) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Service$ServerMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Service$ServerMessage parseFrom(ByteString data) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Service$ServerMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Service$ServerMessage parseFrom(byte[] data) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Service$ServerMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static Service$ServerMessage parseFrom(InputStream input) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Service$ServerMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Service$ServerMessage parseDelimitedFrom(InputStream input) {
		return (Service$ServerMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static Service$ServerMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Service$ServerMessage parseFrom(CodedInputStream input) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Service$ServerMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return (Service$ServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Service$ServerMessage$Builder newBuilder() {
		return (Service$ServerMessage$Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Service$ServerMessage$Builder newBuilder(Service$ServerMessage prototype) {
		return (Service$ServerMessage$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
		case NEW_MUTABLE_INSTANCE:
			return new Service$ServerMessage();
		case NEW_BUILDER:
			return new Service$ServerMessage$Builder();
		case BUILD_MESSAGE_INFO:
			Object[] objects = new Object[32];
			objects[0] = "payload_";
			objects[1] = "payloadCase_";
			objects[2] = Service$Heartbeat.class;
			objects[3] = Auth$LoginResponse.class;
			objects[4] = Auth$AuthenticationToken.class;
			objects[5] = Market$MarketDepthSubscribeReject.class;
			objects[6] = Market$MarketByOrderSubscribeReject.class;
			objects[7] = Market$MarketDetails.class;
			objects[8] = Market$MarketDepth.class;
			objects[9] = Market$MarketDepthTrade.class;
			objects[10] = Market$MarketHighLow.class;
			objects[11] = Market$MarketPriceLimits.class;
			objects[12] = Market$MarketSettlement.class;
			objects[13] = Market$MarketSnapshot.class;
			objects[14] = Market$MarketByOrderSnapshot.class;
			objects[15] = Market$MarketByOrderUpdate.class;
			objects[16] = Market$MarketByOrderTrade.class;
			objects[17] = Account$AccountSubscribeResponse.class;
			objects[18] = Account$AccountCurrency.class;
			objects[19] = Account$AccountPosition.class;
			objects[20] = Account$AccountUpdate.class;
			objects[21] = Account$AccountDetails.class;
			objects[22] = Account$AccountSnapshot.class;
			objects[23] = Account$AccountProfit.class;
			objects[24] = Account$AccountPositionProfit.class;
			objects[25] = Orderrouting$OrderUpdate.class;
			objects[26] = Orderrouting$OrderUpdateMulti.class;
			objects[27] = Orderrouting$OrderUpdateFailed.class;
			objects[28] = Orderrouting$OrderUpdateStatus.class;
			objects[29] = Orderrouting$OrderUpdateTrade.class;
			objects[30] = Orderrouting$OrderUpdateTradeLeg.class;
			objects[31] = Orderrouting$CreateUDSResponse.class;
			return newMessageInfo(DEFAULT_INSTANCE,
					"\u0000\u001e\u0001\u0000\u0001\u0154\u001e\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003<\u0000d<\u0000e<\u0000f<\u0000g<\u0000h<\u0000i<\u0000j<\u0000k<\u0000l<\u0000m<\u0000n<\u0000o<\u0000\u00c8<\u0000\u00c9<\u0000\u00ca<\u0000\u00cb<\u0000\u00cc<\u0000\u00cd<\u0000\u00ce<\u0000\u00cf<\u0000\u012c<\u0000\u012d<\u0000\u012e<\u0000\u012f<\u0000\u0130<\u0000\u0131<\u0000\u0154<\u0000",
					objects);
		case GET_DEFAULT_INSTANCE:
			return DEFAULT_INSTANCE;
		case GET_PARSER:
			Parser<Service$ServerMessage> parser = PARSER;
			if (parser == null) {
				synchronized (Service$ServerMessage.class) {
					parser = PARSER;
					if (parser == null) {
						parser = (Parser<Service$ServerMessage>) new GeneratedMessageLite$DefaultInstanceBasedParser(
								DEFAULT_INSTANCE);
						PARSER = parser;
					}
				}
			}
			return parser;
		case GET_MEMOIZED_IS_INITIALIZED:
			return Byte.valueOf((byte) 1);
		}
		throw null;
	}

	private static volatile Parser<Service$ServerMessage> PARSER;
	static final Service$ServerMessage DEFAULT_INSTANCE;

	public static Service$ServerMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Parser<Service$ServerMessage> parser() {
		return (Parser<Service$ServerMessage>) DEFAULT_INSTANCE.getParserForType();
	}

	static {
		Service$ServerMessage defaultInstance = new Service$ServerMessage();
		DEFAULT_INSTANCE = defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(Service$ServerMessage.class, defaultInstance);
	}
}
