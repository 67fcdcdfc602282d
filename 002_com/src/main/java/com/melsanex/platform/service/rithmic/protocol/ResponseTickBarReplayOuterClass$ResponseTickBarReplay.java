package com.melsanex.platform.service.rithmic.protocol;

@SuppressWarnings("all")
public final class ResponseTickBarReplayOuterClass$ResponseTickBarReplay extends
		com.google.protobuf.GeneratedMessageLite<
				ResponseTickBarReplayOuterClass$ResponseTickBarReplay, ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder> implements ResponseTickBarReplayOuterClass$ResponseTickBarReplayOrBuilder {

	private int bitField0_;

	private ResponseTickBarReplayOuterClass$ResponseTickBarReplay() {
		requestKey_ = "";
		userMsg_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
		rqHandlerRpCode_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
		rpCode_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
		symbol_ = "";
		exchange_ = "";
		type_ = 1;
		subType_ = 1;
		typeSpecifier_ = "";
		dataBarSsboe_ = emptyIntList();
		dataBarUsecs_ = emptyIntList();
	}

	public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
	private int templateId_;

	@java.lang.Override
	public boolean hasTemplateId() {
		return ((bitField0_ & 0x00000001) != 0);
	}

	@java.lang.Override
	public int getTemplateId() {
		return templateId_;
	}

	final void setTemplateId(int value) {
		bitField0_ |= 0x00000001;
		templateId_ = value;
	}

	final void clearTemplateId() {
		bitField0_ = (bitField0_ & ~0x00000001);
		templateId_ = 0;
	}

	public static final int REQUEST_KEY_FIELD_NUMBER = 132758;
	private java.lang.String requestKey_;

	@java.lang.Override
	public boolean hasRequestKey() {
		return ((bitField0_ & 0x00000002) != 0);
	}

	@java.lang.Override
	public java.lang.String getRequestKey() {
		return requestKey_;
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getRequestKeyBytes() {
		return com.google.protobuf.ByteString.copyFromUtf8(requestKey_);
	}

	final void setRequestKey(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		bitField0_ |= 0x00000002;
		requestKey_ = value;
	}

	final void clearRequestKey() {
		bitField0_ = (bitField0_ & ~0x00000002);
		requestKey_ = getDefaultInstance().getRequestKey();
	}

	final void setRequestKeyBytes(
			com.google.protobuf.ByteString value) {
		requestKey_ = value.toStringUtf8();
		bitField0_ |= 0x00000002;
	}

	public static final int USER_MSG_FIELD_NUMBER = 132760;
	private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;

	@java.lang.Override
	public java.util.List<java.lang.String>
	getUserMsgList() {
		return userMsg_;
	}

	@java.lang.Override
	public int getUserMsgCount() {
		return userMsg_.size();
	}

	@java.lang.Override
	public java.lang.String getUserMsg(int index) {
		return userMsg_.get(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getUserMsgBytes(int index) {
		return com.google.protobuf.ByteString.copyFromUtf8(
				userMsg_.get(index));
	}

	private void ensureUserMsgIsMutable() {
		com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
		if (!tmp.isModifiable()) {
			userMsg_ =
					com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	final void setUserMsg(
			int index, java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.set(index, value);
	}

	final void addUserMsg(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.add(value);
	}

	final void addAllUserMsg(
			java.lang.Iterable<java.lang.String> values) {
		ensureUserMsgIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(
				values, userMsg_);
	}

	final void clearUserMsg() {
		userMsg_ =
				com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
	}

	final void addUserMsgBytes(
			com.google.protobuf.ByteString value) {
		ensureUserMsgIsMutable();
		userMsg_.add(value.toStringUtf8());
	}

	public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
	private com.google.protobuf.Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;

	@java.lang.Override
	public java.util.List<java.lang.String>
	getRqHandlerRpCodeList() {
		return rqHandlerRpCode_;
	}

	@java.lang.Override
	public int getRqHandlerRpCodeCount() {
		return rqHandlerRpCode_.size();
	}

	@java.lang.Override
	public java.lang.String getRqHandlerRpCode(int index) {
		return rqHandlerRpCode_.get(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getRqHandlerRpCodeBytes(int index) {
		return com.google.protobuf.ByteString.copyFromUtf8(
				rqHandlerRpCode_.get(index));
	}

	private void ensureRqHandlerRpCodeIsMutable() {
		com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
		if (!tmp.isModifiable()) {
			rqHandlerRpCode_ =
					com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	final void setRqHandlerRpCode(
			int index, java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.set(index, value);
	}

	final void addRqHandlerRpCode(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.add(value);
	}

	final void addAllRqHandlerRpCode(
			java.lang.Iterable<java.lang.String> values) {
		ensureRqHandlerRpCodeIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(
				values, rqHandlerRpCode_);
	}

	final void clearRqHandlerRpCode() {
		rqHandlerRpCode_ =
				com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
	}

	final void addRqHandlerRpCodeBytes(
			com.google.protobuf.ByteString value) {
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.add(value.toStringUtf8());
	}

	public static final int RP_CODE_FIELD_NUMBER = 132766;
	private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;

	@java.lang.Override
	public java.util.List<java.lang.String>
	getRpCodeList() {
		return rpCode_;
	}

	@java.lang.Override
	public int getRpCodeCount() {
		return rpCode_.size();
	}

	@java.lang.Override
	public java.lang.String getRpCode(int index) {
		return rpCode_.get(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getRpCodeBytes(int index) {
		return com.google.protobuf.ByteString.copyFromUtf8(
				rpCode_.get(index));
	}

	private void ensureRpCodeIsMutable() {
		com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rpCode_;
		if (!tmp.isModifiable()) {
			rpCode_ =
					com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	final void setRpCode(
			int index, java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.set(index, value);
	}

	final void addRpCode(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.add(value);
	}

	final void addAllRpCode(
			java.lang.Iterable<java.lang.String> values) {
		ensureRpCodeIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(
				values, rpCode_);
	}

	final void clearRpCode() {
		rpCode_ =
				com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
	}

	final void addRpCodeBytes(
			com.google.protobuf.ByteString value) {
		ensureRpCodeIsMutable();
		rpCode_.add(value.toStringUtf8());
	}

	public static final int SYMBOL_FIELD_NUMBER = 110100;
	private java.lang.String symbol_;

	@java.lang.Override
	public boolean hasSymbol() {
		return ((bitField0_ & 0x00000004) != 0);
	}

	@java.lang.Override
	public java.lang.String getSymbol() {
		return symbol_;
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getSymbolBytes() {
		return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
	}

	final void setSymbol(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		bitField0_ |= 0x00000004;
		symbol_ = value;
	}

	final void clearSymbol() {
		bitField0_ = (bitField0_ & ~0x00000004);
		symbol_ = getDefaultInstance().getSymbol();
	}

	final void setSymbolBytes(
			com.google.protobuf.ByteString value) {
		symbol_ = value.toStringUtf8();
		bitField0_ |= 0x00000004;
	}

	public static final int EXCHANGE_FIELD_NUMBER = 110101;
	private java.lang.String exchange_;

	@java.lang.Override
	public boolean hasExchange() {
		return ((bitField0_ & 0x00000008) != 0);
	}

	@java.lang.Override
	public java.lang.String getExchange() {
		return exchange_;
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getExchangeBytes() {
		return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
	}

	final void setExchange(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		bitField0_ |= 0x00000008;
		exchange_ = value;
	}

	final void clearExchange() {
		bitField0_ = (bitField0_ & ~0x00000008);
		exchange_ = getDefaultInstance().getExchange();
	}

	final void setExchangeBytes(
			com.google.protobuf.ByteString value) {
		exchange_ = value.toStringUtf8();
		bitField0_ |= 0x00000008;
	}

	public static final int TYPE_FIELD_NUMBER = 119200;
	private int type_;

	@java.lang.Override
	public boolean hasType() {
		return ((bitField0_ & 0x00000010) != 0);
	}

	@java.lang.Override
	public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType getType() {
		ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType result = ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType.forNumber(type_);
		return result == null ? ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType.TICK_BAR : result;
	}

	final void setType(ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType value) {
		type_ = value.getNumber();
		bitField0_ |= 0x00000010;
	}

	final void clearType() {
		bitField0_ = (bitField0_ & ~0x00000010);
		type_ = 1;
	}

	public static final int SUB_TYPE_FIELD_NUMBER = 119208;
	private int subType_;

	@java.lang.Override
	public boolean hasSubType() {
		return ((bitField0_ & 0x00000020) != 0);
	}

	@java.lang.Override
	public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType getSubType() {
		ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType result = ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType.forNumber(subType_);
		return result == null ? ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType.REGULAR : result;
	}

	final void setSubType(ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType value) {
		subType_ = value.getNumber();
		bitField0_ |= 0x00000020;
	}

	final void clearSubType() {
		bitField0_ = (bitField0_ & ~0x00000020);
		subType_ = 1;
	}

	public static final int TYPE_SPECIFIER_FIELD_NUMBER = 148162;
	private java.lang.String typeSpecifier_;

	@java.lang.Override
	public boolean hasTypeSpecifier() {
		return ((bitField0_ & 0x00000040) != 0);
	}

	@java.lang.Override
	public java.lang.String getTypeSpecifier() {
		return typeSpecifier_;
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getTypeSpecifierBytes() {
		return com.google.protobuf.ByteString.copyFromUtf8(typeSpecifier_);
	}

	final void setTypeSpecifier(
			java.lang.String value) {
		java.lang.Class<?> valueClass = value.getClass();
		bitField0_ |= 0x00000040;
		typeSpecifier_ = value;
	}

	final void clearTypeSpecifier() {
		bitField0_ = (bitField0_ & ~0x00000040);
		typeSpecifier_ = getDefaultInstance().getTypeSpecifier();
	}

	final void setTypeSpecifierBytes(
			com.google.protobuf.ByteString value) {
		typeSpecifier_ = value.toStringUtf8();
		bitField0_ |= 0x00000040;
	}

	public static final int NUM_TRADES_FIELD_NUMBER = 119204;
	private long numTrades_;

	@java.lang.Override
	public boolean hasNumTrades() {
		return ((bitField0_ & 0x00000080) != 0);
	}

	@java.lang.Override
	public long getNumTrades() {
		return numTrades_;
	}

	final void setNumTrades(long value) {
		bitField0_ |= 0x00000080;
		numTrades_ = value;
	}

	final void clearNumTrades() {
		bitField0_ = (bitField0_ & ~0x00000080);
		numTrades_ = 0L;
	}

	public static final int VOLUME_FIELD_NUMBER = 119205;
	private long volume_;

	@java.lang.Override
	public boolean hasVolume() {
		return ((bitField0_ & 0x00000100) != 0);
	}

	@java.lang.Override
	public long getVolume() {
		return volume_;
	}

	final void setVolume(long value) {
		bitField0_ |= 0x00000100;
		volume_ = value;
	}

	final void clearVolume() {
		bitField0_ = (bitField0_ & ~0x00000100);
		volume_ = 0L;
	}

	public static final int BID_VOLUME_FIELD_NUMBER = 119213;
	private long bidVolume_;

	@java.lang.Override
	public boolean hasBidVolume() {
		return ((bitField0_ & 0x00000200) != 0);
	}

	@java.lang.Override
	public long getBidVolume() {
		return bidVolume_;
	}

	final void setBidVolume(long value) {
		bitField0_ |= 0x00000200;
		bidVolume_ = value;
	}

	final void clearBidVolume() {
		bitField0_ = (bitField0_ & ~0x00000200);
		bidVolume_ = 0L;
	}

	public static final int ASK_VOLUME_FIELD_NUMBER = 119214;
	private long askVolume_;

	@java.lang.Override
	public boolean hasAskVolume() {
		return ((bitField0_ & 0x00000400) != 0);
	}

	@java.lang.Override
	public long getAskVolume() {
		return askVolume_;
	}

	final void setAskVolume(long value) {
		bitField0_ |= 0x00000400;
		askVolume_ = value;
	}

	final void clearAskVolume() {
		bitField0_ = (bitField0_ & ~0x00000400);
		askVolume_ = 0L;
	}

	public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
	private double openPrice_;

	@java.lang.Override
	public boolean hasOpenPrice() {
		return ((bitField0_ & 0x00000800) != 0);
	}

	@java.lang.Override
	public double getOpenPrice() {
		return openPrice_;
	}

	final void setOpenPrice(double value) {
		bitField0_ |= 0x00000800;
		openPrice_ = value;
	}

	final void clearOpenPrice() {
		bitField0_ = (bitField0_ & ~0x00000800);
		openPrice_ = 0D;
	}

	public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
	private double closePrice_;

	@java.lang.Override
	public boolean hasClosePrice() {
		return ((bitField0_ & 0x00001000) != 0);
	}

	@java.lang.Override
	public double getClosePrice() {
		return closePrice_;
	}

	final void setClosePrice(double value) {
		bitField0_ |= 0x00001000;
		closePrice_ = value;
	}

	final void clearClosePrice() {
		bitField0_ = (bitField0_ & ~0x00001000);
		closePrice_ = 0D;
	}

	public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
	private double highPrice_;

	@java.lang.Override
	public boolean hasHighPrice() {
		return ((bitField0_ & 0x00002000) != 0);
	}

	@java.lang.Override
	public double getHighPrice() {
		return highPrice_;
	}

	final void setHighPrice(double value) {
		bitField0_ |= 0x00002000;
		highPrice_ = value;
	}

	final void clearHighPrice() {
		bitField0_ = (bitField0_ & ~0x00002000);
		highPrice_ = 0D;
	}

	public static final int LOW_PRICE_FIELD_NUMBER = 100013;
	private double lowPrice_;

	@java.lang.Override
	public boolean hasLowPrice() {
		return ((bitField0_ & 0x00004000) != 0);
	}

	@java.lang.Override
	public double getLowPrice() {
		return lowPrice_;
	}

	final void setLowPrice(double value) {
		bitField0_ |= 0x00004000;
		lowPrice_ = value;
	}

	final void clearLowPrice() {
		bitField0_ = (bitField0_ & ~0x00004000);
		lowPrice_ = 0D;
	}

	public static final int CUSTOM_SESSION_OPEN_SSM_FIELD_NUMBER = 119209;
	private int customSessionOpenSsm_;

	@java.lang.Override
	public boolean hasCustomSessionOpenSsm() {
		return ((bitField0_ & 0x00008000) != 0);
	}

	@java.lang.Override
	public int getCustomSessionOpenSsm() {
		return customSessionOpenSsm_;
	}

	final void setCustomSessionOpenSsm(int value) {
		bitField0_ |= 0x00008000;
		customSessionOpenSsm_ = value;
	}

	final void clearCustomSessionOpenSsm() {
		bitField0_ = (bitField0_ & ~0x00008000);
		customSessionOpenSsm_ = 0;
	}

	public static final int DATA_BAR_SSBOE_FIELD_NUMBER = 119202;
	private com.google.protobuf.Internal.IntList dataBarSsboe_;

	@java.lang.Override
	public java.util.List<Integer>
	getDataBarSsboeList() {
		return dataBarSsboe_;
	}

	@java.lang.Override
	public int getDataBarSsboeCount() {
		return dataBarSsboe_.size();
	}

	@java.lang.Override
	public int getDataBarSsboe(int index) {
		return dataBarSsboe_.getInt(index);
	}

	private void ensureDataBarSsboeIsMutable() {
		com.google.protobuf.Internal.IntList tmp = dataBarSsboe_;
		if (!tmp.isModifiable()) {
			dataBarSsboe_ =
					com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	final void setDataBarSsboe(
			int index, int value) {
		ensureDataBarSsboeIsMutable();
		dataBarSsboe_.setInt(index, value);
	}

	final void addDataBarSsboe(int value) {

		ensureDataBarSsboeIsMutable();
		dataBarSsboe_.addInt(value);
	}

	final void addAllDataBarSsboe(
			java.lang.Iterable<? extends Integer> values) {
		ensureDataBarSsboeIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(
				values, dataBarSsboe_);
	}

	final void clearDataBarSsboe() {
		dataBarSsboe_ = emptyIntList();
	}

	public static final int DATA_BAR_USECS_FIELD_NUMBER = 119203;
	private com.google.protobuf.Internal.IntList dataBarUsecs_;

	@java.lang.Override
	public java.util.List<Integer>
	getDataBarUsecsList() {
		return dataBarUsecs_;
	}

	@java.lang.Override
	public int getDataBarUsecsCount() {
		return dataBarUsecs_.size();
	}

	@java.lang.Override
	public int getDataBarUsecs(int index) {
		return dataBarUsecs_.getInt(index);
	}

	private void ensureDataBarUsecsIsMutable() {
		com.google.protobuf.Internal.IntList tmp = dataBarUsecs_;
		if (!tmp.isModifiable()) {
			dataBarUsecs_ =
					com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	final void setDataBarUsecs(
			int index, int value) {
		ensureDataBarUsecsIsMutable();
		dataBarUsecs_.setInt(index, value);
	}

	final void addDataBarUsecs(int value) {

		ensureDataBarUsecsIsMutable();
		dataBarUsecs_.addInt(value);
	}

	final void addAllDataBarUsecs(
			java.lang.Iterable<? extends Integer> values) {
		ensureDataBarUsecsIsMutable();
		com.google.protobuf.AbstractMessageLite.addAll(
				values, dataBarUsecs_);
	}

	final void clearDataBarUsecs() {
		dataBarUsecs_ = emptyIntList();
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			java.nio.ByteBuffer data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			java.nio.ByteBuffer data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			com.google.protobuf.ByteString data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			com.google.protobuf.ByteString data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(byte[] data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			byte[] data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(java.io.InputStream input)
			throws java.io.IOException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseDelimitedFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			com.google.protobuf.CodedInputStream input)
			throws java.io.IOException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay parseFrom(
			com.google.protobuf.CodedInputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException {
		return com.google.protobuf.GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder newBuilder() {
		return (ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder newBuilder(ResponseTickBarReplayOuterClass$ResponseTickBarReplay prototype) {
		return (ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	@SuppressWarnings({"unchecked", "fallthrough"})
	@java.lang.Override
	protected final java.lang.Object dynamicMethod(
			com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
			java.lang.Object arg0, java.lang.Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new ResponseTickBarReplayOuterClass$ResponseTickBarReplay();
			}
			case NEW_BUILDER: {
				return new ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder();
			}
			case BUILD_MESSAGE_INFO: {
				java.lang.Object[] objects = new java.lang.Object[]{
						"bitField0_",
						"highPrice_",
						"lowPrice_",
						"openPrice_",
						"closePrice_",
						"symbol_",
						"exchange_",
						"type_",
						ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType.internalGetVerifier(),
						"dataBarSsboe_",
						"dataBarUsecs_",
						"numTrades_",
						"volume_",
						"subType_",
						ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType.internalGetVerifier(),
						"customSessionOpenSsm_",
						"bidVolume_",
						"askVolume_",
						"requestKey_",
						"userMsg_",
						"rqHandlerRpCode_",
						"rpCode_",
						"typeSpecifier_",
						"templateId_",
				};
				java.lang.String info =
						"\u0001\u0015\u0000\u0001\ue6ac\f\ufb63\u0012\u0015\u0000\u0005\u0001\ue6ac\f\u1000\r\ue6ad" +
								"\f\u1000\u000e\ue6b3\f\u1000\u000b\ue6b5\f\u1000\f\uee14\r\u1008\u0002\uee15\r\u1008\u0003" +
								"\uf1a0\u000e\u180c\u0004\uf1a2\u000e\u0016\uf1a3\u000e\u0016\uf1a4\u000e\u1003\u0007\uf1a5" +
								"\u000e\u1003\b\uf1a8\u000e\u180c\u0005\uf1a9\u000e\u1004\u000f\uf1ad\u000e\u1003\t\uf1ae" +
								"\u000e\u1003\n\ue696\u0010\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010" +
								"\u001a\ue2c2\u0012\u1008\u0006\ufb63\u0012\u1504\u0000";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				com.google.protobuf.Parser<ResponseTickBarReplayOuterClass$ResponseTickBarReplay> parser = PARSER;
				if (parser == null) {
					synchronized (ResponseTickBarReplayOuterClass$ResponseTickBarReplay.class) {
						parser = PARSER;
						if (parser == null) {
							parser =
									new DefaultInstanceBasedParser<ResponseTickBarReplayOuterClass$ResponseTickBarReplay>(
											DEFAULT_INSTANCE);
							PARSER = parser;
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED: {
				return memoizedIsInitialized;
			}
			case SET_MEMOIZED_IS_INITIALIZED: {
				memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
				return null;
			}
		}
		throw new UnsupportedOperationException();
	}


	static final ResponseTickBarReplayOuterClass$ResponseTickBarReplay DEFAULT_INSTANCE;

	static {
		ResponseTickBarReplayOuterClass$ResponseTickBarReplay defaultInstance = new ResponseTickBarReplayOuterClass$ResponseTickBarReplay();
		DEFAULT_INSTANCE = defaultInstance;
		com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
				ResponseTickBarReplayOuterClass$ResponseTickBarReplay.class, defaultInstance);
	}

	public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private volatile static com.google.protobuf.Parser<ResponseTickBarReplayOuterClass$ResponseTickBarReplay> PARSER;

	public static com.google.protobuf.Parser<ResponseTickBarReplayOuterClass$ResponseTickBarReplay> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	private byte memoizedIsInitialized = 2;
}
