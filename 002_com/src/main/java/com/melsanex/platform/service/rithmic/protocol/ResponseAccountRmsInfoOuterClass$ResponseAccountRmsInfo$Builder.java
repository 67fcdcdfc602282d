/*
 * Builds and edits an account risk-settings response message by holding one message instance and
 * forwarding every read and write to it. Readers such as hasX, getX and the count and index
 * getters call straight into that instance without copying. Every setter, adder and clearer first
 * calls copyOnWrite() from the protobuf lite base builder. That gives the builder its own mutable
 * instance before the change, so a message already returned by build() keeps its values. Each
 * mutator returns this so calls chain, for example
 * setTemplateId(5).addUserMsg("ok").setAccountId("A1") before build().
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder that applies every change to a copy-on-write message instance.
 */
public final class ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder extends com.google.protobuf.GeneratedMessageLite.Builder<
    ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo, ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder> implements
    ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfoOrBuilder {
  /**
   * Starts from the message type's shared default instance, so a fresh builder reports every
   * optional field as absent and every repeated list as empty until a mutator runs. The
   * constructor has package access, so code outside this package can't create a builder with new.
   */
  ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder() {
    super(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo.DEFAULT_INSTANCE);
  }

  /**
   * The has/get pair separates an unset field from one set to its default value. After
   * setTemplateId(0), hasTemplateId() is true and getTemplateId() is 0. On a fresh builder
   * hasTemplateId() is false while getTemplateId() returns the field's default.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * copyOnWrite() must run before the write. Calling instance.setTemplateId first would change the
   * same object an earlier build() handed out, so a built message could change under whoever holds
   * it.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing removes presence as well as the value, which setting the default does not. After
   * clearTemplateId(), hasTemplateId() returns false.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * Wraps the instance's list in an unmodifiable view so a caller can't add or remove entries
   * around copyOnWrite(). Calling add on the returned list throws UnsupportedOperationException
   * instead of changing the message.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * Reads one entry by position, with index running from 0 to getUserMsgCount() - 1. With three
   * messages, getUserMsg(2) is the last one. The instance's list decides what happens for an index
   * out of that range.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces the entry at index in place and leaves the count unchanged. It never appends, so on
   * an empty list there is nothing at index 0 to replace; use addUserMsg to grow the list.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * Appends to the end, keeping order and duplicates. Adding "a" twice gives a count of 2 with
   * both entries equal to "a".
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addUserMsg(java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends each element of values in iteration order after the existing entries, under a single
   * copyOnWrite() for the whole batch. Two calls with lists of 2 and 3 strings add 5 entries in
   * total.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Takes the entry as a ByteString rather than a String, for callers that already hold the
   * encoded bytes. It appends like addUserMsg, and getUserMsgBytes(index) reads the same entry
   * back in that form. No set-by-index variant takes bytes, so replacing an entry goes through
   * setUserMsg.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * This second repeated text field follows the user-message pattern. It offers a read-only view,
   * a count, indexed String or ByteString access, and copy-on-write set, add, add-all, clear and
   * add-bytes.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return java.util.Collections.unmodifiableList(
        instance.getRqHandlerRpCodeList());
  }
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return instance.getRqHandlerRpCodeCount();
  }
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return instance.getRqHandlerRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return instance.getRqHandlerRpCodeBytes(index);
  }
  /**
   * As with setUserMsg, this replaces an existing position only and leaves the count the same.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setRqHandlerRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setRqHandlerRpCode(index, value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addRqHandlerRpCode(java.lang.String value) {
    copyOnWrite();
    instance.addRqHandlerRpCode(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRqHandlerRpCode(values);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    instance.clearRqHandlerRpCode();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * The third repeated text list follows the same rules but keeps its entries in a list of its
   * own. clearRpCode() leaves the user messages and the other code list untouched.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  @java.lang.Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addRpCode(java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * Walks values once and appends each element in order. An empty iterable adds nothing but still
   * runs copyOnWrite().
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  /**
   * A plain int field with presence tracking. The builder stores whatever int it is given and does
   * not read its individual bits.
   */
  @java.lang.Override
  public boolean hasPresenceBits() {
    return instance.hasPresenceBits();
  }
  @java.lang.Override
  public int getPresenceBits() {
    return instance.getPresenceBits();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setPresenceBits(int value) {
    copyOnWrite();
    instance.setPresenceBits(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearPresenceBits() {
    copyOnWrite();
    instance.clearPresenceBits();
    return this;
  }

  /**
   * Each single optional text field from here on offers has, a String get, a ByteString get, set,
   * clear and set-from-bytes. Both setters write the same field, so whichever runs later wins.
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  @java.lang.Override
  public java.lang.String getFcmId() {
    return instance.getFcmId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * Writes the same field as setFcmId, but from encoded bytes. Afterwards getFcmId() and
   * getFcmIdBytes() both read that value, each in its own form.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  @java.lang.Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * Same shape as the other text fields. The builder stores the value as given and checks no
   * format.
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  @java.lang.Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasCurrency() {
    return instance.hasCurrency();
  }
  @java.lang.Override
  public java.lang.String getCurrency() {
    return instance.getCurrency();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCurrencyBytes() {
    return instance.getCurrencyBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setCurrency(
      java.lang.String value) {
    copyOnWrite();
    instance.setCurrency(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearCurrency() {
    copyOnWrite();
    instance.clearCurrency();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCurrencyBytes(value);
    return this;
  }

  /**
   * Status text is independent of the numeric limits and flags below; setting or clearing it
   * changes no other field.
   */
  @java.lang.Override
  public boolean hasStatus() {
    return instance.hasStatus();
  }
  @java.lang.Override
  public java.lang.String getStatus() {
    return instance.getStatus();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusBytes() {
    return instance.getStatusBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setStatus(
      java.lang.String value) {
    copyOnWrite();
    instance.setStatus(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearStatus() {
    copyOnWrite();
    instance.clearStatus();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setStatusBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setStatusBytes(value);
    return this;
  }

  /**
   * The algorithm text is stored as given; nothing in the builder ties it to the auto-liquidate
   * fields that follow.
   */
  @java.lang.Override
  public boolean hasAlgorithm() {
    return instance.hasAlgorithm();
  }
  @java.lang.Override
  public java.lang.String getAlgorithm() {
    return instance.getAlgorithm();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAlgorithmBytes() {
    return instance.getAlgorithmBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAlgorithm(
      java.lang.String value) {
    copyOnWrite();
    instance.setAlgorithm(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAlgorithm() {
    copyOnWrite();
    instance.clearAlgorithm();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAlgorithmBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAlgorithmBytes(value);
    return this;
  }

  /**
   * The criteria text is stored apart from the auto-liquidate flag and threshold below. Setting
   * one neither changes nor requires the others.
   */
  @java.lang.Override
  public boolean hasAutoLiquidateCriteria() {
    return instance.hasAutoLiquidateCriteria();
  }
  @java.lang.Override
  public java.lang.String getAutoLiquidateCriteria() {
    return instance.getAutoLiquidateCriteria();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAutoLiquidateCriteriaBytes() {
    return instance.getAutoLiquidateCriteriaBytes();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAutoLiquidateCriteria(
      java.lang.String value) {
    copyOnWrite();
    instance.setAutoLiquidateCriteria(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAutoLiquidateCriteria() {
    copyOnWrite();
    instance.clearAutoLiquidateCriteria();
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAutoLiquidateCriteriaBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAutoLiquidateCriteriaBytes(value);
    return this;
  }

  /**
   * Takes a constant of the nested AutoLiquidateFlag enum rather than a raw number, so only that
   * enum's values can be set through this builder.
   */
  @java.lang.Override
  public boolean hasAutoLiquidate() {
    return instance.hasAutoLiquidate();
  }
  @java.lang.Override
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getAutoLiquidate() {
    return instance.getAutoLiquidate();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAutoLiquidate(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag value) {
    copyOnWrite();
    instance.setAutoLiquidate(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAutoLiquidate() {
    copyOnWrite();
    instance.clearAutoLiquidate();
    return this;
  }

  /**
   * Uses the same AutoLiquidateFlag enum as setAutoLiquidate but stores it in a field of its own,
   * so the two can hold different constants.
   */
  @java.lang.Override
  public boolean hasDisableOnAutoLiquidate() {
    return instance.hasDisableOnAutoLiquidate();
  }
  @java.lang.Override
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getDisableOnAutoLiquidate() {
    return instance.getDisableOnAutoLiquidate();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setDisableOnAutoLiquidate(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag value) {
    copyOnWrite();
    instance.setDisableOnAutoLiquidate(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearDisableOnAutoLiquidate() {
    copyOnWrite();
    instance.clearDisableOnAutoLiquidate();
    return this;
  }

  /**
   * The double-valued limits from here on store any double unchanged, including negative values.
   * After clearAutoLiquidateThreshold(), hasAutoLiquidateThreshold() is false. After
   * setAutoLiquidateThreshold(0.0) it is true.
   */
  @java.lang.Override
  public boolean hasAutoLiquidateThreshold() {
    return instance.hasAutoLiquidateThreshold();
  }
  @java.lang.Override
  public double getAutoLiquidateThreshold() {
    return instance.getAutoLiquidateThreshold();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAutoLiquidateThreshold(double value) {
    copyOnWrite();
    instance.setAutoLiquidateThreshold(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAutoLiquidateThreshold() {
    copyOnWrite();
    instance.clearAutoLiquidateThreshold();
    return this;
  }

  @java.lang.Override
  public boolean hasAutoLiquidateMaxMinAccountBalance() {
    return instance.hasAutoLiquidateMaxMinAccountBalance();
  }
  @java.lang.Override
  public double getAutoLiquidateMaxMinAccountBalance() {
    return instance.getAutoLiquidateMaxMinAccountBalance();
  }
  /**
   * This balance is a separate field from the threshold above and from the minimum balances below.
   * The builder never derives it from them or checks it against them.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setAutoLiquidateMaxMinAccountBalance(double value) {
    copyOnWrite();
    instance.setAutoLiquidateMaxMinAccountBalance(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearAutoLiquidateMaxMinAccountBalance() {
    copyOnWrite();
    instance.clearAutoLiquidateMaxMinAccountBalance();
    return this;
  }

  /**
   * The loss limit and the two minimum balances are independent fields. The builder doesn't
   * compare them or enforce any order between them.
   */
  @java.lang.Override
  public boolean hasLossLimit() {
    return instance.hasLossLimit();
  }
  @java.lang.Override
  public double getLossLimit() {
    return instance.getLossLimit();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setLossLimit(double value) {
    copyOnWrite();
    instance.setLossLimit(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearLossLimit() {
    copyOnWrite();
    instance.clearLossLimit();
    return this;
  }

  @java.lang.Override
  public boolean hasMinAccountBalance() {
    return instance.hasMinAccountBalance();
  }
  @java.lang.Override
  public double getMinAccountBalance() {
    return instance.getMinAccountBalance();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setMinAccountBalance(double value) {
    copyOnWrite();
    instance.setMinAccountBalance(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearMinAccountBalance() {
    copyOnWrite();
    instance.clearMinAccountBalance();
    return this;
  }

  @java.lang.Override
  public boolean hasMinMarginBalance() {
    return instance.hasMinMarginBalance();
  }
  @java.lang.Override
  public double getMinMarginBalance() {
    return instance.getMinMarginBalance();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setMinMarginBalance(double value) {
    copyOnWrite();
    instance.setMinMarginBalance(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearMinMarginBalance() {
    copyOnWrite();
    instance.clearMinMarginBalance();
    return this;
  }

  /**
   * Stored as a double like the balances; the builder neither rounds the value nor checks its
   * range.
   */
  @java.lang.Override
  public boolean hasDefaultCommission() {
    return instance.hasDefaultCommission();
  }
  @java.lang.Override
  public double getDefaultCommission() {
    return instance.getDefaultCommission();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setDefaultCommission(double value) {
    copyOnWrite();
    instance.setDefaultCommission(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearDefaultCommission() {
    copyOnWrite();
    instance.clearDefaultCommission();
    return this;
  }

  /**
   * The integer quantity limits use Java int, so a value above 2147483647 can't be passed. The
   * builder accepts zero and negative values as given.
   */
  @java.lang.Override
  public boolean hasBuyLimit() {
    return instance.hasBuyLimit();
  }
  @java.lang.Override
  public int getBuyLimit() {
    return instance.getBuyLimit();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setBuyLimit(int value) {
    copyOnWrite();
    instance.setBuyLimit(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearBuyLimit() {
    copyOnWrite();
    instance.clearBuyLimit();
    return this;
  }

  /**
   * The maximum order quantity is a field of its own. Setting it doesn't cap or alter the buy or
   * sell limits.
   */
  @java.lang.Override
  public boolean hasMaxOrderQuantity() {
    return instance.hasMaxOrderQuantity();
  }
  @java.lang.Override
  public int getMaxOrderQuantity() {
    return instance.getMaxOrderQuantity();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setMaxOrderQuantity(int value) {
    copyOnWrite();
    instance.setMaxOrderQuantity(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearMaxOrderQuantity() {
    copyOnWrite();
    instance.clearMaxOrderQuantity();
    return this;
  }

  /**
   * Buy and sell limits are separate fields with no link between them. Setting one leaves the
   * other's value and presence unchanged.
   */
  @java.lang.Override
  public boolean hasSellLimit() {
    return instance.hasSellLimit();
  }
  @java.lang.Override
  public int getSellLimit() {
    return instance.getSellLimit();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setSellLimit(int value) {
    copyOnWrite();
    instance.setSellLimit(value);
    return this;
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearSellLimit() {
    copyOnWrite();
    instance.clearSellLimit();
    return this;
  }

  /**
   * For this boolean, has and get answer different questions. After
   * setCheckMinAccountBalance(false), hasCheckMinAccountBalance() is true and
   * getCheckMinAccountBalance() is false.
   */
  @java.lang.Override
  public boolean hasCheckMinAccountBalance() {
    return instance.hasCheckMinAccountBalance();
  }
  @java.lang.Override
  public boolean getCheckMinAccountBalance() {
    return instance.getCheckMinAccountBalance();
  }
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder setCheckMinAccountBalance(boolean value) {
    copyOnWrite();
    instance.setCheckMinAccountBalance(value);
    return this;
  }
  /**
   * Like every other mutator, clearing copies on write first. Clearing a field after build()
   * leaves the built message's value in place.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder clearCheckMinAccountBalance() {
    copyOnWrite();
    instance.clearCheckMinAccountBalance();
    return this;
  }
}
