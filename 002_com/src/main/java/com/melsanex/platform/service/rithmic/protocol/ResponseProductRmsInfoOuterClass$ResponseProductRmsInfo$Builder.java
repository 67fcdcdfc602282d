/*
 * Builds a ResponseProductRmsInfo message using protobuf lite's builder pattern. Every read goes
 * straight to the wrapped `instance` held by GeneratedMessageLite.Builder. Every write first calls
 * copyOnWrite() and then applies the change to that instance. The fields come in three shapes:
 * singular ints and doubles with has/get/set/clear, singular strings that also have ByteString
 * getters and setters, and three repeated string lists with indexed get/set, add, addAll and
 * clear. Each mutator returns this so calls can be chained, and the finished message comes from
 * the inherited build().
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

import java.util.List;

/**
 * Implementing the OrBuilder interface lets code that only reads fields accept either this builder
 * or a built message.
 */
public final class ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder extends
		GeneratedMessageLite.Builder<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo, ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder>
		implements ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder {
	/**
	 * Package-private, so builders are obtained through the message class. The base builder is
	 * seeded from the message's shared DEFAULT_INSTANCE, so a fresh builder reports every field as
	 * unset.
	 */
	ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder() {
		super(ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo.DEFAULT_INSTANCE);
	}

	@Override
	public boolean hasTemplateId() {
		// A get on an unset field returns the field's default rather than failing. Callers that
		// must tell zero apart from absent check hasTemplateId() first.
		return instance.hasTemplateId();
	}

	@Override
	public int getTemplateId() {
		return instance.getTemplateId();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setTemplateId(int value) {
		// copyOnWrite() has to run before instance is touched. If build() has already handed out
		// the current instance, it swaps in a fresh copy so the message returned earlier is not
		// changed by this write. Every mutator below repeats this step for the same reason.
		copyOnWrite();
		instance.setTemplateId(value);
		return this;
	}

	/**
	 * Clearing resets the value to its default and makes hasTemplateId() return false.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearTemplateId() {
		copyOnWrite();
		instance.clearTemplateId();
		return this;
	}

	@Override
	public List<String> getUserMsgList() {
		// The list is wrapped in an unmodifiable view, so writing through the returned list throws
		// UnsupportedOperationException. Changes go through setUserMsg, addUserMsg, addAllUserMsg
		// and clearUserMsg instead.
		return java.util.Collections.unmodifiableList(instance.getUserMsgList());
	}

	@Override
	public int getUserMsgCount() {
		return instance.getUserMsgCount();
	}

	/**
	 * index runs from 0 to getUserMsgCount() - 1.
	 */
	@Override
	public String getUserMsg(int index) {
		return instance.getUserMsg(index);
	}

	@Override
	public com.google.protobuf.ByteString getUserMsgBytes(int index) {
		// Returns the same element as getUserMsg(index), but as encoded ByteString bytes instead
		// of a String.
		return instance.getUserMsgBytes(index);
	}

	/**
	 * Replaces an existing element rather than appending one, so index must already be below
	 * getUserMsgCount(); use addUserMsg to append.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setUserMsg(int index, String value) {
		copyOnWrite();
		instance.setUserMsg(index, value);
		return this;
	}

	/**
	 * Appends to the end. For example, calling addUserMsg("a") and then addUserMsg("b") on an
	 * empty builder makes getUserMsgCount() return 2 and getUserMsg(1) return "b".
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addUserMsg(String value) {
		copyOnWrite();
		instance.addUserMsg(value);
		return this;
	}

	/**
	 * Appends every value of the iterable, in iteration order, after the entries already present;
	 * existing entries are kept.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addAllUserMsg(Iterable<String> values) {
		copyOnWrite();
		instance.addAllUserMsg(values);
		return this;
	}

	/**
	 * Empties the list, so getUserMsgCount() returns 0 afterwards.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearUserMsg() {
		copyOnWrite();
		instance.clearUserMsg();
		return this;
	}

	/**
	 * Byte variant of addUserMsg, for callers that already hold the encoded string.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addUserMsgBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addUserMsgBytes(value);
		return this;
	}

	@Override
	public List<String> getRqHandlerRpCodeList() {
		// The RqHandlerRpCode list follows the same pattern as the UserMsg list: this method
		// returns an unmodifiable view, and changes happen only through the mutators below.
		return java.util.Collections.unmodifiableList(instance.getRqHandlerRpCodeList());
	}

	@Override
	public int getRqHandlerRpCodeCount() {
		return instance.getRqHandlerRpCodeCount();
	}

	@Override
	public String getRqHandlerRpCode(int index) {
		return instance.getRqHandlerRpCode(index);
	}

	@Override
	public com.google.protobuf.ByteString getRqHandlerRpCodeBytes(int index) {
		return instance.getRqHandlerRpCodeBytes(index);
	}

	/**
	 * As with setUserMsg, index must already exist in this list.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setRqHandlerRpCode(int index, String value) {
		copyOnWrite();
		instance.setRqHandlerRpCode(index, value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addRqHandlerRpCode(String value) {
		copyOnWrite();
		instance.addRqHandlerRpCode(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addAllRqHandlerRpCode(Iterable<String> values) {
		copyOnWrite();
		instance.addAllRqHandlerRpCode(values);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearRqHandlerRpCode() {
		copyOnWrite();
		instance.clearRqHandlerRpCode();
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addRqHandlerRpCodeBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRqHandlerRpCodeBytes(value);
		return this;
	}

	@Override
	public List<String> getRpCodeList() {
		// RpCode is the third repeated list and is handled the same way. The three lists are
		// independent, so adding to one leaves the counts of the other two unchanged.
		return java.util.Collections.unmodifiableList(instance.getRpCodeList());
	}

	@Override
	public int getRpCodeCount() {
		return instance.getRpCodeCount();
	}

	@Override
	public String getRpCode(int index) {
		return instance.getRpCode(index);
	}

	@Override
	public com.google.protobuf.ByteString getRpCodeBytes(int index) {
		return instance.getRpCodeBytes(index);
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setRpCode(int index, String value) {
		copyOnWrite();
		instance.setRpCode(index, value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addRpCode(String value) {
		copyOnWrite();
		instance.addRpCode(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addAllRpCode(Iterable<String> values) {
		copyOnWrite();
		instance.addAllRpCode(values);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearRpCode() {
		copyOnWrite();
		instance.clearRpCode();
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder addRpCodeBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRpCodeBytes(value);
		return this;
	}

	@Override
	public boolean hasPresenceBits() {
		return instance.hasPresenceBits();
	}

	@Override
	public int getPresenceBits() {
		// The int is a bit set. The PresenceBits enum values are distinct powers of two, so flags
		// combine with bitwise OR; for example, BUY_LIMIT (1) | LOSS_LIMIT (4) gives 5.
		return instance.getPresenceBits();
	}

	/**
	 * Replaces the whole bit set rather than OR-ing into it. To add one flag, read
	 * getPresenceBits(), OR in the flag, and pass the result here.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setPresenceBits(int value) {
		copyOnWrite();
		instance.setPresenceBits(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearPresenceBits() {
		copyOnWrite();
		instance.clearPresenceBits();
		return this;
	}

	@Override
	public boolean hasFcmId() {
		return instance.hasFcmId();
	}

	@Override
	public String getFcmId() {
		// String fields hold one value, which can be read as a String here or as a ByteString
		// through getFcmIdBytes().
		return instance.getFcmId();
	}

	@Override
	public com.google.protobuf.ByteString getFcmIdBytes() {
		return instance.getFcmIdBytes();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setFcmId(String value) {
		copyOnWrite();
		instance.setFcmId(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearFcmId() {
		copyOnWrite();
		instance.clearFcmId();
		return this;
	}

	/**
	 * Sets FcmId from raw bytes instead of a String; getFcmId() then returns the same value as a
	 * String.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setFcmIdBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setFcmIdBytes(value);
		return this;
	}

	/**
	 * IbId, AccountId and ProductCode below repeat the FcmId shape: has, String get, ByteString
	 * get, set, clear and set from bytes.
	 */
	@Override
	public boolean hasIbId() {
		return instance.hasIbId();
	}

	@Override
	public String getIbId() {
		return instance.getIbId();
	}

	@Override
	public com.google.protobuf.ByteString getIbIdBytes() {
		return instance.getIbIdBytes();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setIbId(String value) {
		copyOnWrite();
		instance.setIbId(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearIbId() {
		copyOnWrite();
		instance.clearIbId();
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setIbIdBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setIbIdBytes(value);
		return this;
	}

	@Override
	public boolean hasAccountId() {
		return instance.hasAccountId();
	}

	@Override
	public String getAccountId() {
		return instance.getAccountId();
	}

	@Override
	public com.google.protobuf.ByteString getAccountIdBytes() {
		return instance.getAccountIdBytes();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setAccountId(String value) {
		copyOnWrite();
		instance.setAccountId(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearAccountId() {
		copyOnWrite();
		instance.clearAccountId();
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setAccountIdBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setAccountIdBytes(value);
		return this;
	}

	@Override
	public boolean hasProductCode() {
		return instance.hasProductCode();
	}

	@Override
	public String getProductCode() {
		return instance.getProductCode();
	}

	@Override
	public com.google.protobuf.ByteString getProductCodeBytes() {
		return instance.getProductCodeBytes();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setProductCode(String value) {
		copyOnWrite();
		instance.setProductCode(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearProductCode() {
		copyOnWrite();
		instance.clearProductCode();
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setProductCodeBytes(com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setProductCodeBytes(value);
		return this;
	}

	@Override
	public boolean hasLossLimit() {
		return instance.hasLossLimit();
	}

	@Override
	public double getLossLimit() {
		return instance.getLossLimit();
	}

	/**
	 * The builder forwards the value unchanged and performs no range check here.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setLossLimit(double value) {
		copyOnWrite();
		instance.setLossLimit(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearLossLimit() {
		copyOnWrite();
		instance.clearLossLimit();
		return this;
	}

	/**
	 * CommissionFillRate, BuyMarginRate and SellMarginRate are double fields with the same
	 * has/get/set/clear shape as LossLimit.
	 */
	@Override
	public boolean hasCommissionFillRate() {
		return instance.hasCommissionFillRate();
	}

	@Override
	public double getCommissionFillRate() {
		return instance.getCommissionFillRate();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setCommissionFillRate(double value) {
		copyOnWrite();
		instance.setCommissionFillRate(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearCommissionFillRate() {
		copyOnWrite();
		instance.clearCommissionFillRate();
		return this;
	}

	@Override
	public boolean hasBuyMarginRate() {
		return instance.hasBuyMarginRate();
	}

	@Override
	public double getBuyMarginRate() {
		return instance.getBuyMarginRate();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setBuyMarginRate(double value) {
		copyOnWrite();
		instance.setBuyMarginRate(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearBuyMarginRate() {
		copyOnWrite();
		instance.clearBuyMarginRate();
		return this;
	}

	@Override
	public boolean hasSellMarginRate() {
		return instance.hasSellMarginRate();
	}

	@Override
	public double getSellMarginRate() {
		return instance.getSellMarginRate();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setSellMarginRate(double value) {
		copyOnWrite();
		instance.setSellMarginRate(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearSellMarginRate() {
		copyOnWrite();
		instance.clearSellMarginRate();
		return this;
	}

	/**
	 * BuyLimit, MaxOrderQuantity and SellLimit are int fields with the same has/get/set/clear
	 * shape. The PresenceBits enum has entries with matching names.
	 */
	@Override
	public boolean hasBuyLimit() {
		return instance.hasBuyLimit();
	}

	@Override
	public int getBuyLimit() {
		return instance.getBuyLimit();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setBuyLimit(int value) {
		copyOnWrite();
		instance.setBuyLimit(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearBuyLimit() {
		copyOnWrite();
		instance.clearBuyLimit();
		return this;
	}

	@Override
	public boolean hasMaxOrderQuantity() {
		return instance.hasMaxOrderQuantity();
	}

	@Override
	public int getMaxOrderQuantity() {
		return instance.getMaxOrderQuantity();
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setMaxOrderQuantity(int value) {
		copyOnWrite();
		instance.setMaxOrderQuantity(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearMaxOrderQuantity() {
		copyOnWrite();
		instance.clearMaxOrderQuantity();
		return this;
	}

	@Override
	public boolean hasSellLimit() {
		return instance.hasSellLimit();
	}

	@Override
	public int getSellLimit() {
		return instance.getSellLimit();
	}

	/**
	 * Because each setter returns this, a chain such as setBuyLimit(10).setSellLimit(5) fills both
	 * fields in one statement.
	 */
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder setSellLimit(int value) {
		copyOnWrite();
		instance.setSellLimit(value);
		return this;
	}

	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder clearSellLimit() {
		copyOnWrite();
		instance.clearSellLimit();
		return this;
	}
}
