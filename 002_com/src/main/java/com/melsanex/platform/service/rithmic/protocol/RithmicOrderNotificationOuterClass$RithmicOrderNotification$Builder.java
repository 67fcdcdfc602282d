package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@code RithmicOrderNotificationOuterClass$RithmicOrderNotification}.
 * Every accessor delegates to the message instance held by the builder.
 */
public final class RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification, RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder> implements
    RithmicOrderNotificationOuterClass$RithmicOrderNotificationOrBuilder {
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder() {
    // The builder starts out pointing at the shared default instance; nothing is copied until the
    // first setter or clear calls copyOnWrite, so a builder that is only read costs no allocation.
    super(RithmicOrderNotificationOuterClass$RithmicOrderNotification.DEFAULT_INSTANCE);
  }

  /**
   * @return whether the templateId field is set
   */
  @Override
public boolean hasTemplateId() {
    // Getters read the builder's current instance directly and never call copyOnWrite, so reading
    // is cheap and never forces a copy even after build() has handed the same instance out.
    return instance.hasTemplateId();
  }
  /**
   * @return the templateId
   */
  @Override
public int getTemplateId() {
    // When the field is unset this returns the field's default value, so use hasTemplateId to tell
    // an explicit zero apart from an absent value.
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTemplateId(int value) {
    // copyOnWrite must run before any mutation: the builder's instance may still be shared with a
    // message already returned by build() or with the default instance, so writing to it in place
    // would change a message callers treat as immutable.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTemplateId() {
    // Clearing also mutates the instance, so it needs the same copyOnWrite guard as a setter;
    // without it, clearing after build() would reset the field on the built message too.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * @return whether the userTag field is set
   */
  @Override
public boolean hasUserTag() {
    // Presence is tracked separately from the value for this and every field of this builder, so
    // an explicitly set empty string still reports true here.
    return instance.hasUserTag();
  }
  /**
   * @return the userTag
   */
  @Override
public String getUserTag() {
    // Returns the default string when the field is unset; check hasUserTag before treating an
    // empty result as a value the sender supplied.
    return instance.getUserTag();
  }
  /**
   * @return the bytes for userTag
   */
  @Override
public com.google.protobuf.ByteString
      getUserTagBytes() {
    // The byte form and the String form refer to the same field; setting one replaces whatever the
    // other last set.
    return instance.getUserTagBytes();
  }
  /**
   * @param value The userTag to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setUserTag(
      String value) {
    copyOnWrite();
    // The null and encoding rules for the value are enforced by the message's own setter, not by
    // this builder.
    instance.setUserTag(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearUserTag() {
    copyOnWrite();
    instance.clearUserTag();
    return this;
  }
  /**
   * @param value The bytes for userTag to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setUserTagBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Bytes are stored as given; the String getter decodes them later, so bytes that are not valid
    // UTF-8 are not rejected at this point.
    instance.setUserTagBytes(value);
    return this;
  }

  /**
   * @return whether the notifyType field is set
   */
  @Override
public boolean hasNotifyType() {
    return instance.hasNotifyType();
  }
  /**
   * @return the notifyType
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType getNotifyType() {
    // Returns the enum form of the stored value, so a number not known to NotifyType may not
    // round-trip through this getter unchanged.
    return instance.getNotifyType();
  }
  /**
   * @param value The notifyType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setNotifyType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType value) {
    copyOnWrite();
    // Replaces any earlier notifyType; the value is stored on the copied instance, so messages
    // built before this call keep their old value.
    instance.setNotifyType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearNotifyType() {
    copyOnWrite();
    instance.clearNotifyType();
    return this;
  }

  /**
   * @return whether the isSnapshot field is set
   */
  @Override
public boolean hasIsSnapshot() {
    // isSnapshot is a boolean with presence tracking, so an unset flag and an explicit false are
    // different states that only this method can distinguish.
    return instance.hasIsSnapshot();
  }
  /**
   * @return the isSnapshot
   */
  @Override
public boolean getIsSnapshot() {
    // Reads false both when the flag is unset and when it was set to false.
    return instance.getIsSnapshot();
  }
  /**
   * @param value The isSnapshot to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    // Setting false still marks the field present, so hasIsSnapshot returns true afterwards.
    instance.setIsSnapshot(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearIsSnapshot() {
    copyOnWrite();
    // Clearing removes presence as well as resetting the value to false.
    instance.clearIsSnapshot();
    return this;
  }

  /**
   * @return whether the status field is set
   */
  @Override
public boolean hasStatus() {
    return instance.hasStatus();
  }
  /**
   * @return the status
   */
  @Override
public String getStatus() {
    return instance.getStatus();
  }
  /**
   * @return the bytes for status
   */
  @Override
public com.google.protobuf.ByteString
      getStatusBytes() {
    // The status text is also available as raw bytes, which avoids a decode when the bytes are
    // forwarded unchanged.
    return instance.getStatusBytes();
  }
  /**
   * @param value The status to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setStatus(
      String value) {
    copyOnWrite();
    // Overwrites any status set earlier through setStatus or setStatusBytes, since both write the
    // same field.
    instance.setStatus(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearStatus() {
    copyOnWrite();
    instance.clearStatus();
    return this;
  }
  /**
   * @param value The bytes for status to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setStatusBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // The bytes replace any earlier String value for status; the two setters share one field.
    instance.setStatusBytes(value);
    return this;
  }

  /**
   * @return whether the basketId field is set
   */
  @Override
public boolean hasBasketId() {
    return instance.hasBasketId();
  }
  /**
   * @return the basketId
   */
  @Override
public String getBasketId() {
    // Returns the default string when basketId is unset; check hasBasketId first when absence
    // matters.
    return instance.getBasketId();
  }
  /**
   * @return the bytes for basketId
   */
  @Override
public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return instance.getBasketIdBytes();
  }
  /**
   * @param value The basketId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setBasketId(
      String value) {
    copyOnWrite();
    // Copies the instance before writing so that messages already built from this builder keep
    // their old basketId.
    instance.setBasketId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearBasketId() {
    copyOnWrite();
    instance.clearBasketId();
    return this;
  }
  /**
   * @param value The bytes for basketId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Replaces any basketId set earlier through setBasketId, since both setters write the same
    // field.
    instance.setBasketIdBytes(value);
    return this;
  }

  /**
   * @return whether the originalBasketId field is set
   */
  @Override
public boolean hasOriginalBasketId() {
    return instance.hasOriginalBasketId();
  }
  /**
   * @return the originalBasketId
   */
  @Override
public String getOriginalBasketId() {
    // originalBasketId and basketId are separate fields; setting one never changes the other.
    return instance.getOriginalBasketId();
  }
  /**
   * @return the bytes for originalBasketId
   */
  @Override
public com.google.protobuf.ByteString
      getOriginalBasketIdBytes() {
    return instance.getOriginalBasketIdBytes();
  }
  /**
   * @param value The originalBasketId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOriginalBasketId(
      String value) {
    copyOnWrite();
    // Only originalBasketId changes; basketId keeps whatever value it already has.
    instance.setOriginalBasketId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearOriginalBasketId() {
    copyOnWrite();
    instance.clearOriginalBasketId();
    return this;
  }
  /**
   * @param value The bytes for originalBasketId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOriginalBasketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOriginalBasketIdBytes(value);
    return this;
  }

  /**
   * @return whether the linkedBasketIds field is set
   */
  @Override
public boolean hasLinkedBasketIds() {
    return instance.hasLinkedBasketIds();
  }
  /**
   * @return the linkedBasketIds
   */
  @Override
public String getLinkedBasketIds() {
    // linkedBasketIds is a single string field rather than a repeated one, so all ids travel as
    // one value and any splitting is up to the caller.
    return instance.getLinkedBasketIds();
  }
  /**
   * @return the bytes for linkedBasketIds
   */
  @Override
public com.google.protobuf.ByteString
      getLinkedBasketIdsBytes() {
    return instance.getLinkedBasketIdsBytes();
  }
  /**
   * @param value The linkedBasketIds to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setLinkedBasketIds(
      String value) {
    copyOnWrite();
    // Replaces the whole string; there is no append, so adding an id means reading the old value,
    // combining and setting again.
    instance.setLinkedBasketIds(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearLinkedBasketIds() {
    copyOnWrite();
    instance.clearLinkedBasketIds();
    return this;
  }
  /**
   * @param value The bytes for linkedBasketIds to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setLinkedBasketIdsBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setLinkedBasketIdsBytes(value);
    return this;
  }

  /**
   * @return whether the fcmId field is set
   */
  @Override
public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  /**
   * @return the fcmId
   */
  @Override
public String getFcmId() {
    // Returns the default string when fcmId is unset.
    return instance.getFcmId();
  }
  /**
   * @return the bytes for fcmId
   */
  @Override
public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * @param value The fcmId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setFcmId(
      String value) {
    copyOnWrite();
    // The copy made by copyOnWrite happens once per builder; later setters write into that same
    // private copy.
    instance.setFcmId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * @param value The bytes for fcmId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  /**
   * @return whether the ibId field is set
   */
  @Override
public boolean hasIbId() {
    return instance.hasIbId();
  }
  /**
   * @return the ibId
   */
  @Override
public String getIbId() {
    // Returns the default string when ibId is unset.
    return instance.getIbId();
  }
  /**
   * @return the bytes for ibId
   */
  @Override
public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * @param value The ibId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setIbId(
      String value) {
    copyOnWrite();
    // Replaces any earlier ibId, whether it was set as a String or as bytes.
    instance.setIbId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  /**
   * @param value The bytes for ibId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * @return whether the userId field is set
   */
  @Override
public boolean hasUserId() {
    return instance.hasUserId();
  }
  /**
   * @return the userId
   */
  @Override
public String getUserId() {
    // Returns the default string when userId is unset.
    return instance.getUserId();
  }
  /**
   * @return the bytes for userId
   */
  @Override
public com.google.protobuf.ByteString
      getUserIdBytes() {
    return instance.getUserIdBytes();
  }
  /**
   * @param value The userId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setUserId(
      String value) {
    copyOnWrite();
    // Replaces any earlier userId, whether it was set as a String or as bytes.
    instance.setUserId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearUserId() {
    copyOnWrite();
    instance.clearUserId();
    return this;
  }
  /**
   * @param value The bytes for userId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setUserIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserIdBytes(value);
    return this;
  }

  /**
   * @return whether the accountId field is set
   */
  @Override
public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  /**
   * @return the accountId
   */
  @Override
public String getAccountId() {
    // Returns the default string when accountId is unset; hasAccountId tells an absent value from
    // an empty one.
    return instance.getAccountId();
  }
  /**
   * @return the bytes for accountId
   */
  @Override
public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setAccountId(
      String value) {
    copyOnWrite();
    // Replaces any earlier accountId, whether it was set as a String or as bytes.
    instance.setAccountId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  /**
   * @return whether the symbol field is set
   */
  @Override
public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  /**
   * @return the symbol
   */
  @Override
public String getSymbol() {
    // Returns the default string when symbol is unset.
    return instance.getSymbol();
  }
  /**
   * @return the bytes for symbol
   */
  @Override
public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setSymbol(
      String value) {
    copyOnWrite();
    // symbol, exchange and tradeExchange are independent fields; setting one never fills in
    // another.
    instance.setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * @return whether the exchange field is set
   */
  @Override
public boolean hasExchange() {
    return instance.hasExchange();
  }
  /**
   * @return the exchange
   */
  @Override
public String getExchange() {
    // Returns the default string when exchange is unset.
    return instance.getExchange();
  }
  /**
   * @return the bytes for exchange
   */
  @Override
public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setExchange(
      String value) {
    copyOnWrite();
    // Sets only exchange; tradeExchange keeps its own value.
    instance.setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  /**
   * @return whether the tradeExchange field is set
   */
  @Override
public boolean hasTradeExchange() {
    return instance.hasTradeExchange();
  }
  /**
   * @return the tradeExchange
   */
  @Override
public String getTradeExchange() {
    // tradeExchange is kept apart from exchange and may differ from it or be unset while exchange
    // is set.
    return instance.getTradeExchange();
  }
  /**
   * @return the bytes for tradeExchange
   */
  @Override
public com.google.protobuf.ByteString
      getTradeExchangeBytes() {
    return instance.getTradeExchangeBytes();
  }
  /**
   * @param value The tradeExchange to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTradeExchange(
      String value) {
    copyOnWrite();
    // Replaces any earlier tradeExchange, whether it was set as a String or as bytes.
    instance.setTradeExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTradeExchange() {
    copyOnWrite();
    instance.clearTradeExchange();
    return this;
  }
  /**
   * @param value The bytes for tradeExchange to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTradeExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTradeExchangeBytes(value);
    return this;
  }

  /**
   * @return whether the tradeRoute field is set
   */
  @Override
public boolean hasTradeRoute() {
    return instance.hasTradeRoute();
  }
  /**
   * @return the tradeRoute
   */
  @Override
public String getTradeRoute() {
    // Returns the default string when tradeRoute is unset.
    return instance.getTradeRoute();
  }
  /**
   * @return the bytes for tradeRoute
   */
  @Override
public com.google.protobuf.ByteString
      getTradeRouteBytes() {
    return instance.getTradeRouteBytes();
  }
  /**
   * @param value The tradeRoute to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTradeRoute(
      String value) {
    copyOnWrite();
    // Replaces any earlier tradeRoute, whether it was set as a String or as bytes.
    instance.setTradeRoute(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTradeRoute() {
    copyOnWrite();
    instance.clearTradeRoute();
    return this;
  }
  /**
   * @param value The bytes for tradeRoute to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTradeRouteBytes(value);
    return this;
  }

  /**
   * @return whether the exchangeOrderId field is set
   */
  @Override
public boolean hasExchangeOrderId() {
    return instance.hasExchangeOrderId();
  }
  /**
   * @return the exchangeOrderId
   */
  @Override
public String getExchangeOrderId() {
    // exchangeOrderId is held as text, so the value is kept exactly as given with no numeric
    // parsing or range check.
    return instance.getExchangeOrderId();
  }
  /**
   * @return the bytes for exchangeOrderId
   */
  @Override
public com.google.protobuf.ByteString
      getExchangeOrderIdBytes() {
    return instance.getExchangeOrderIdBytes();
  }
  /**
   * @param value The exchangeOrderId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setExchangeOrderId(
      String value) {
    copyOnWrite();
    // Replaces any earlier exchangeOrderId, whether it was set as a String or as bytes.
    instance.setExchangeOrderId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearExchangeOrderId() {
    copyOnWrite();
    instance.clearExchangeOrderId();
    return this;
  }
  /**
   * @param value The bytes for exchangeOrderId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * @return whether the instrumentType field is set
   */
  @Override
public boolean hasInstrumentType() {
    return instance.hasInstrumentType();
  }
  /**
   * @return the instrumentType
   */
  @Override
public String getInstrumentType() {
    // instrumentType is a free-form string here, not an enum, so any value the sender provides is
    // accepted as is.
    return instance.getInstrumentType();
  }
  /**
   * @return the bytes for instrumentType
   */
  @Override
public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return instance.getInstrumentTypeBytes();
  }
  /**
   * @param value The instrumentType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setInstrumentType(
      String value) {
    copyOnWrite();
    // Replaces any earlier instrumentType, whether it was set as a String or as bytes.
    instance.setInstrumentType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearInstrumentType() {
    copyOnWrite();
    instance.clearInstrumentType();
    return this;
  }
  /**
   * @param value The bytes for instrumentType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setInstrumentTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setInstrumentTypeBytes(value);
    return this;
  }

  /**
   * @return whether the completionReason field is set
   */
  @Override
public boolean hasCompletionReason() {
    return instance.hasCompletionReason();
  }
  /**
   * @return the completionReason
   */
  @Override
public String getCompletionReason() {
    // Returns the default string when completionReason is unset.
    return instance.getCompletionReason();
  }
  /**
   * @return the bytes for completionReason
   */
  @Override
public com.google.protobuf.ByteString
      getCompletionReasonBytes() {
    return instance.getCompletionReasonBytes();
  }
  /**
   * @param value The completionReason to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCompletionReason(
      String value) {
    copyOnWrite();
    // Replaces any earlier completionReason, whether it was set as a String or as bytes.
    instance.setCompletionReason(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCompletionReason() {
    copyOnWrite();
    instance.clearCompletionReason();
    return this;
  }
  /**
   * @param value The bytes for completionReason to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCompletionReasonBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCompletionReasonBytes(value);
    return this;
  }

  /**
   * @return whether the quantity field is set
   */
  @Override
public boolean hasQuantity() {
    return instance.hasQuantity();
  }
  /**
   * @return the quantity
   */
  @Override
public int getQuantity() {
    // Returns 0 when quantity is unset; use hasQuantity to tell that apart from an explicit zero.
    return instance.getQuantity();
  }
  /**
   * @param value The quantity to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setQuantity(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder does not check that it is positive.
    instance.setQuantity(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearQuantity() {
    copyOnWrite();
    instance.clearQuantity();
    return this;
  }

  /**
   * @return whether the quanReleasePending field is set
   */
  @Override
public boolean hasQuanReleasePending() {
    return instance.hasQuanReleasePending();
  }
  /**
   * @return the quanReleasePending
   */
  @Override
public int getQuanReleasePending() {
    // Returns 0 when quanReleasePending is unset, the same value an explicit zero gives.
    return instance.getQuanReleasePending();
  }
  /**
   * @param value The quanReleasePending to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setQuanReleasePending(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder applies no range check.
    instance.setQuanReleasePending(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearQuanReleasePending() {
    copyOnWrite();
    instance.clearQuanReleasePending();
    return this;
  }

  /**
   * @return whether the price field is set
   */
  @Override
public boolean hasPrice() {
    return instance.hasPrice();
  }
  /**
   * @return the price
   */
  @Override
public double getPrice() {
    // Returns 0.0 when price is unset, so a real zero price can be told apart only through
    // hasPrice.
    return instance.getPrice();
  }
  /**
   * @param value The price to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setPrice(double value) {
    copyOnWrite();
    // The double is stored unchanged, including NaN or infinite values; this builder does no
    // validation.
    instance.setPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearPrice() {
    copyOnWrite();
    instance.clearPrice();
    return this;
  }

  /**
   * @return whether the triggerPrice field is set
   */
  @Override
public boolean hasTriggerPrice() {
    return instance.hasTriggerPrice();
  }
  /**
   * @return the triggerPrice
   */
  @Override
public double getTriggerPrice() {
    // Returns 0.0 when triggerPrice is unset; check hasTriggerPrice before using the value.
    return instance.getTriggerPrice();
  }
  /**
   * @param value The triggerPrice to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTriggerPrice(double value) {
    copyOnWrite();
    // The double is stored unchanged; triggerPrice has no link to price inside this builder.
    instance.setTriggerPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTriggerPrice() {
    copyOnWrite();
    instance.clearTriggerPrice();
    return this;
  }

  /**
   * @return whether the transactionType field is set
   */
  @Override
public boolean hasTransactionType() {
    return instance.hasTransactionType();
  }
  /**
   * @return the transactionType
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType getTransactionType() {
    // Returns the enum form of the stored transactionType, or the enum default when the field is
    // unset.
    return instance.getTransactionType();
  }
  /**
   * @param value The transactionType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTransactionType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType value) {
    copyOnWrite();
    // Replaces any earlier transactionType on the builder's private copy.
    instance.setTransactionType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTransactionType() {
    copyOnWrite();
    instance.clearTransactionType();
    return this;
  }

  /**
   * @return whether the duration field is set
   */
  @Override
public boolean hasDuration() {
    return instance.hasDuration();
  }
  /**
   * @return the duration
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration getDuration() {
    // Returns the enum default when duration is unset; check hasDuration when absence matters.
    return instance.getDuration();
  }
  /**
   * @param value The duration to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setDuration(RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration value) {
    copyOnWrite();
    // Replaces any earlier duration on the builder's private copy.
    instance.setDuration(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearDuration() {
    copyOnWrite();
    instance.clearDuration();
    return this;
  }

  /**
   * @return whether the priceType field is set
   */
  @Override
public boolean hasPriceType() {
    return instance.hasPriceType();
  }
  /**
   * @return the priceType
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getPriceType() {
    // priceType and origPriceType share the PriceType enum but are stored separately.
    return instance.getPriceType();
  }
  /**
   * @param value The priceType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setPriceType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType value) {
    copyOnWrite();
    // Changes only priceType; origPriceType keeps its own value.
    instance.setPriceType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearPriceType() {
    copyOnWrite();
    instance.clearPriceType();
    return this;
  }

  /**
   * @return whether the origPriceType field is set
   */
  @Override
public boolean hasOrigPriceType() {
    return instance.hasOrigPriceType();
  }
  /**
   * @return the origPriceType
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getOrigPriceType() {
    // Reads the separate origPriceType field, which can differ from priceType or be unset while
    // priceType is set.
    return instance.getOrigPriceType();
  }
  /**
   * @param value The origPriceType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOrigPriceType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType value) {
    copyOnWrite();
    // Changes only origPriceType; priceType is left as it is.
    instance.setOrigPriceType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearOrigPriceType() {
    copyOnWrite();
    instance.clearOrigPriceType();
    return this;
  }

  /**
   * @return whether the manualOrAuto field is set
   */
  @Override
public boolean hasManualOrAuto() {
    return instance.hasManualOrAuto();
  }
  /**
   * @return the manualOrAuto
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement getManualOrAuto() {
    // The field named manualOrAuto is typed by the OrderPlacement enum; the name and the type
    // differ, but both refer to this one field.
    return instance.getManualOrAuto();
  }
  /**
   * @param value The manualOrAuto to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setManualOrAuto(RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement value) {
    copyOnWrite();
    // Replaces any earlier manualOrAuto on the builder's private copy.
    instance.setManualOrAuto(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearManualOrAuto() {
    copyOnWrite();
    instance.clearManualOrAuto();
    return this;
  }

  /**
   * @return whether the bracketType field is set
   */
  @Override
public boolean hasBracketType() {
    return instance.hasBracketType();
  }
  /**
   * @return the bracketType
   */
  @Override
public RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType getBracketType() {
    // Returns the enum default when bracketType is unset.
    return instance.getBracketType();
  }
  /**
   * @param value The bracketType to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setBracketType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType value) {
    copyOnWrite();
    // Replaces any earlier bracketType on the builder's private copy.
    instance.setBracketType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearBracketType() {
    copyOnWrite();
    instance.clearBracketType();
    return this;
  }

  /**
   * @return whether the avgFillPrice field is set
   */
  @Override
public boolean hasAvgFillPrice() {
    return instance.hasAvgFillPrice();
  }
  /**
   * @return the avgFillPrice
   */
  @Override
public double getAvgFillPrice() {
    // Returns 0.0 when avgFillPrice is unset; check hasAvgFillPrice before using the value.
    return instance.getAvgFillPrice();
  }
  /**
   * @param value The avgFillPrice to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setAvgFillPrice(double value) {
    copyOnWrite();
    // The value is stored as given; it is not recomputed from any fill sizes.
    instance.setAvgFillPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearAvgFillPrice() {
    copyOnWrite();
    instance.clearAvgFillPrice();
    return this;
  }

  /**
   * @return whether the totalFillSize field is set
   */
  @Override
public boolean hasTotalFillSize() {
    return instance.hasTotalFillSize();
  }
  /**
   * @return the totalFillSize
   */
  @Override
public int getTotalFillSize() {
    // Returns 0 when totalFillSize is unset.
    return instance.getTotalFillSize();
  }
  /**
   * @param value The totalFillSize to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTotalFillSize(int value) {
    copyOnWrite();
    // totalFillSize and totalUnfilledSize are set independently; this builder does not check their
    // sum against quantity.
    instance.setTotalFillSize(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTotalFillSize() {
    copyOnWrite();
    instance.clearTotalFillSize();
    return this;
  }

  /**
   * @return whether the totalUnfilledSize field is set
   */
  @Override
public boolean hasTotalUnfilledSize() {
    return instance.hasTotalUnfilledSize();
  }
  /**
   * @return the totalUnfilledSize
   */
  @Override
public int getTotalUnfilledSize() {
    // Returns 0 when totalUnfilledSize is unset, the same value an explicit zero gives.
    return instance.getTotalUnfilledSize();
  }
  /**
   * @param value The totalUnfilledSize to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTotalUnfilledSize(int value) {
    copyOnWrite();
    // Stored unchanged; nothing here keeps it consistent with totalFillSize or quantity.
    instance.setTotalUnfilledSize(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTotalUnfilledSize() {
    copyOnWrite();
    instance.clearTotalUnfilledSize();
    return this;
  }

  /**
   * @return whether the trailByTicks field is set
   */
  @Override
public boolean hasTrailByTicks() {
    return instance.hasTrailByTicks();
  }
  /**
   * @return the trailByTicks
   */
  @Override
public int getTrailByTicks() {
    // Returns 0 when trailByTicks is unset.
    return instance.getTrailByTicks();
  }
  /**
   * @param value The trailByTicks to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTrailByTicks(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder applies no range check.
    instance.setTrailByTicks(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTrailByTicks() {
    copyOnWrite();
    instance.clearTrailByTicks();
    return this;
  }

  /**
   * @return whether the trailByPriceId field is set
   */
  @Override
public boolean hasTrailByPriceId() {
    return instance.hasTrailByPriceId();
  }
  /**
   * @return the trailByPriceId
   */
  @Override
public int getTrailByPriceId() {
    // Returns 0 when trailByPriceId is unset.
    return instance.getTrailByPriceId();
  }
  /**
   * @param value The trailByPriceId to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTrailByPriceId(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder applies no range check.
    instance.setTrailByPriceId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearTrailByPriceId() {
    copyOnWrite();
    instance.clearTrailByPriceId();
    return this;
  }

  /**
   * @return whether the sequenceNumber field is set
   */
  @Override
public boolean hasSequenceNumber() {
    return instance.hasSequenceNumber();
  }
  /**
   * @return the sequenceNumber
   */
  @Override
public String getSequenceNumber() {
    // sequenceNumber is a string, so values compare as text; for example "10" sorts before "9".
    return instance.getSequenceNumber();
  }
  /**
   * @return the bytes for sequenceNumber
   */
  @Override
public com.google.protobuf.ByteString
      getSequenceNumberBytes() {
    return instance.getSequenceNumberBytes();
  }
  /**
   * @param value The sequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setSequenceNumber(
      String value) {
    copyOnWrite();
    // Replaces any earlier sequenceNumber, whether it was set as a String or as bytes.
    instance.setSequenceNumber(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearSequenceNumber() {
    copyOnWrite();
    instance.clearSequenceNumber();
    return this;
  }
  /**
   * @param value The bytes for sequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSequenceNumberBytes(value);
    return this;
  }

  /**
   * @return whether the origSequenceNumber field is set
   */
  @Override
public boolean hasOrigSequenceNumber() {
    return instance.hasOrigSequenceNumber();
  }
  /**
   * @return the origSequenceNumber
   */
  @Override
public String getOrigSequenceNumber() {
    // origSequenceNumber is separate from sequenceNumber and corSequenceNumber; all three are set
    // independently.
    return instance.getOrigSequenceNumber();
  }
  /**
   * @return the bytes for origSequenceNumber
   */
  @Override
public com.google.protobuf.ByteString
      getOrigSequenceNumberBytes() {
    return instance.getOrigSequenceNumberBytes();
  }
  /**
   * @param value The origSequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOrigSequenceNumber(
      String value) {
    copyOnWrite();
    // Changes only origSequenceNumber; the other sequence fields are left as they are.
    instance.setOrigSequenceNumber(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearOrigSequenceNumber() {
    copyOnWrite();
    instance.clearOrigSequenceNumber();
    return this;
  }
  /**
   * @param value The bytes for origSequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOrigSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOrigSequenceNumberBytes(value);
    return this;
  }

  /**
   * @return whether the corSequenceNumber field is set
   */
  @Override
public boolean hasCorSequenceNumber() {
    return instance.hasCorSequenceNumber();
  }
  /**
   * @return the corSequenceNumber
   */
  @Override
public String getCorSequenceNumber() {
    // Returns the default string when corSequenceNumber is unset.
    return instance.getCorSequenceNumber();
  }
  /**
   * @return the bytes for corSequenceNumber
   */
  @Override
public com.google.protobuf.ByteString
      getCorSequenceNumberBytes() {
    return instance.getCorSequenceNumberBytes();
  }
  /**
   * @param value The corSequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCorSequenceNumber(
      String value) {
    copyOnWrite();
    // Changes only corSequenceNumber; the other sequence fields are left as they are.
    instance.setCorSequenceNumber(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCorSequenceNumber() {
    copyOnWrite();
    instance.clearCorSequenceNumber();
    return this;
  }
  /**
   * @param value The bytes for corSequenceNumber to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCorSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCorSequenceNumberBytes(value);
    return this;
  }

  /**
   * @return whether the currency field is set
   */
  @Override
public boolean hasCurrency() {
    return instance.hasCurrency();
  }
  /**
   * @return the currency
   */
  @Override
public String getCurrency() {
    // Returns the default string when currency is unset.
    return instance.getCurrency();
  }
  /**
   * @return the bytes for currency
   */
  @Override
public com.google.protobuf.ByteString
      getCurrencyBytes() {
    return instance.getCurrencyBytes();
  }
  /**
   * @param value The currency to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCurrency(
      String value) {
    copyOnWrite();
    // Replaces any earlier currency, whether it was set as a String or as bytes.
    instance.setCurrency(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCurrency() {
    copyOnWrite();
    instance.clearCurrency();
    return this;
  }
  /**
   * @param value The bytes for currency to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCurrencyBytes(value);
    return this;
  }

  /**
   * @return whether the countryCode field is set
   */
  @Override
public boolean hasCountryCode() {
    return instance.hasCountryCode();
  }
  /**
   * @return the countryCode
   */
  @Override
public String getCountryCode() {
    // Returns the default string when countryCode is unset.
    return instance.getCountryCode();
  }
  /**
   * @return the bytes for countryCode
   */
  @Override
public com.google.protobuf.ByteString
      getCountryCodeBytes() {
    return instance.getCountryCodeBytes();
  }
  /**
   * @param value The countryCode to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCountryCode(
      String value) {
    copyOnWrite();
    // Replaces any earlier countryCode, whether it was set as a String or as bytes.
    instance.setCountryCode(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCountryCode() {
    copyOnWrite();
    instance.clearCountryCode();
    return this;
  }
  /**
   * @param value The bytes for countryCode to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCountryCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCountryCodeBytes(value);
    return this;
  }

  /**
   * @return whether the text field is set
   */
  @Override
public boolean hasText() {
    return instance.hasText();
  }
  /**
   * @return the text
   */
  @Override
public String getText() {
    // text, reportText and remarks are three separate string fields; setting one leaves the others
    // as they are.
    return instance.getText();
  }
  /**
   * @return the bytes for text
   */
  @Override
public com.google.protobuf.ByteString
      getTextBytes() {
    return instance.getTextBytes();
  }
  /**
   * @param value The text to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setText(
      String value) {
    copyOnWrite();
    // Replaces any earlier text, whether it was set as a String or as bytes.
    instance.setText(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearText() {
    copyOnWrite();
    instance.clearText();
    return this;
  }
  /**
   * @param value The bytes for text to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setTextBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTextBytes(value);
    return this;
  }

  /**
   * @return whether the reportText field is set
   */
  @Override
public boolean hasReportText() {
    return instance.hasReportText();
  }
  /**
   * @return the reportText
   */
  @Override
public String getReportText() {
    // Returns the default string when reportText is unset.
    return instance.getReportText();
  }
  /**
   * @return the bytes for reportText
   */
  @Override
public com.google.protobuf.ByteString
      getReportTextBytes() {
    return instance.getReportTextBytes();
  }
  /**
   * @param value The reportText to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setReportText(
      String value) {
    copyOnWrite();
    // Replaces any earlier reportText, whether it was set as a String or as bytes.
    instance.setReportText(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearReportText() {
    copyOnWrite();
    instance.clearReportText();
    return this;
  }
  /**
   * @param value The bytes for reportText to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setReportTextBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setReportTextBytes(value);
    return this;
  }

  /**
   * @return whether the remarks field is set
   */
  @Override
public boolean hasRemarks() {
    return instance.hasRemarks();
  }
  /**
   * @return the remarks
   */
  @Override
public String getRemarks() {
    // Returns the default string when remarks is unset.
    return instance.getRemarks();
  }
  /**
   * @return the bytes for remarks
   */
  @Override
public com.google.protobuf.ByteString
      getRemarksBytes() {
    return instance.getRemarksBytes();
  }
  /**
   * @param value The remarks to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setRemarks(
      String value) {
    copyOnWrite();
    // Replaces any earlier remarks, whether it was set as a String or as bytes.
    instance.setRemarks(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearRemarks() {
    copyOnWrite();
    instance.clearRemarks();
    return this;
  }
  /**
   * @param value The bytes for remarks to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setRemarksBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setRemarksBytes(value);
    return this;
  }

  /**
   * @return whether the windowName field is set
   */
  @Override
public boolean hasWindowName() {
    return instance.hasWindowName();
  }
  /**
   * @return the windowName
   */
  @Override
public String getWindowName() {
    // windowName and originatorWindowName are separate fields and may hold different values.
    return instance.getWindowName();
  }
  /**
   * @return the bytes for windowName
   */
  @Override
public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return instance.getWindowNameBytes();
  }
  /**
   * @param value The windowName to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setWindowName(
      String value) {
    copyOnWrite();
    // Changes only windowName; originatorWindowName keeps its own value.
    instance.setWindowName(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearWindowName() {
    copyOnWrite();
    instance.clearWindowName();
    return this;
  }
  /**
   * @param value The bytes for windowName to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setWindowNameBytes(value);
    return this;
  }

  /**
   * @return whether the originatorWindowName field is set
   */
  @Override
public boolean hasOriginatorWindowName() {
    return instance.hasOriginatorWindowName();
  }
  /**
   * @return the originatorWindowName
   */
  @Override
public String getOriginatorWindowName() {
    // Returns the default string when originatorWindowName is unset.
    return instance.getOriginatorWindowName();
  }
  /**
   * @return the bytes for originatorWindowName
   */
  @Override
public com.google.protobuf.ByteString
      getOriginatorWindowNameBytes() {
    return instance.getOriginatorWindowNameBytes();
  }
  /**
   * @param value The originatorWindowName to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOriginatorWindowName(
      String value) {
    copyOnWrite();
    // Changes only originatorWindowName; windowName is left as it is.
    instance.setOriginatorWindowName(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearOriginatorWindowName() {
    copyOnWrite();
    instance.clearOriginatorWindowName();
    return this;
  }
  /**
   * @param value The bytes for originatorWindowName to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setOriginatorWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOriginatorWindowNameBytes(value);
    return this;
  }

  /**
   * @return whether the cancelAtSsboe field is set
   */
  @Override
public boolean hasCancelAtSsboe() {
    return instance.hasCancelAtSsboe();
  }
  /**
   * @return the cancelAtSsboe
   */
  @Override
public int getCancelAtSsboe() {
    // cancelAtSsboe and cancelAtUsecs are two separate int fields that must be set one by one;
    // nothing here combines or normalizes them.
    return instance.getCancelAtSsboe();
  }
  /**
   * @param value The cancelAtSsboe to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCancelAtSsboe(int value) {
    copyOnWrite();
    // Setting the ssboe part leaves cancelAtUsecs unchanged, so set both when replacing the time.
    instance.setCancelAtSsboe(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCancelAtSsboe() {
    copyOnWrite();
    instance.clearCancelAtSsboe();
    return this;
  }

  /**
   * @return whether the cancelAtUsecs field is set
   */
  @Override
public boolean hasCancelAtUsecs() {
    return instance.hasCancelAtUsecs();
  }
  /**
   * @return the cancelAtUsecs
   */
  @Override
public int getCancelAtUsecs() {
    // Returns 0 when cancelAtUsecs is unset, which matches an explicit zero.
    return instance.getCancelAtUsecs();
  }
  /**
   * @param value The cancelAtUsecs to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCancelAtUsecs(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder does not limit it to a sub-second range.
    instance.setCancelAtUsecs(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCancelAtUsecs() {
    copyOnWrite();
    instance.clearCancelAtUsecs();
    return this;
  }

  /**
   * @return whether the cancelAfterSecs field is set
   */
  @Override
public boolean hasCancelAfterSecs() {
    return instance.hasCancelAfterSecs();
  }
  /**
   * @return the cancelAfterSecs
   */
  @Override
public int getCancelAfterSecs() {
    // cancelAfterSecs is independent of the cancelAt pair; both can be set at once and this
    // builder does not reconcile them.
    return instance.getCancelAfterSecs();
  }
  /**
   * @param value The cancelAfterSecs to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setCancelAfterSecs(int value) {
    copyOnWrite();
    // The int is stored unchanged, including zero or negative values.
    instance.setCancelAfterSecs(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearCancelAfterSecs() {
    copyOnWrite();
    instance.clearCancelAfterSecs();
    return this;
  }

  /**
   * @return whether the ssboe field is set
   */
  @Override
public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  /**
   * @return the ssboe
   */
  @Override
public int getSsboe() {
    // ssboe and usecs form two int fields read separately; nothing here combines them into one
    // value.
    return instance.getSsboe();
  }
  /**
   * @param value The ssboe to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setSsboe(int value) {
    copyOnWrite();
    // Setting ssboe leaves usecs unchanged, so update both when replacing the time.
    instance.setSsboe(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  /**
   * @return whether the usecs field is set
   */
  @Override
public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  /**
   * @return the usecs
   */
  @Override
public int getUsecs() {
    // Returns 0 when usecs is unset.
    return instance.getUsecs();
  }
  /**
   * @param value The usecs to set.
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder setUsecs(int value) {
    copyOnWrite();
    // The int is stored unchanged; this builder does not limit it to a sub-second range.
    instance.setUsecs(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
