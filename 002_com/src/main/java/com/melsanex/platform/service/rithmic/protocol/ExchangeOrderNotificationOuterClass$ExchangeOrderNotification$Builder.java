/*
 * Builds ExchangeOrderNotification messages with protobuf-lite by delegating every field operation
 * to the inherited `instance` field, the message object being assembled. Reads (has, get and
 * get…Bytes) go straight to `instance` and change nothing. Every set and clear method first calls
 * copyOnWrite(), which the library uses so that the builder writes to a message it owns rather
 * than to DEFAULT_INSTANCE or to a message already handed out by build(). Each mutator then
 * returns this, so calls can be chained. The builder keeps no state of its own beyond `instance`,
 * and it checks no values or links between fields; that is left to the message class and to
 * callers.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * The second type argument names this class itself, so methods inherited from
 * GeneratedMessageLite.Builder can return this concrete builder type. Implementing the OrBuilder
 * interface lets code that only reads fields through that interface take a builder in the middle
 * of construction.
 */
public final class ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification, ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder>
    implements
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotificationOrBuilder {
  /**
   * Package-private, so code outside this package cannot call new on the builder directly. Passing
   * DEFAULT_INSTANCE gives the library a starting point with no fields set, and copyOnWrite() in
   * the mutators keeps that shared default object from ever being written through this builder.
   */
  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder() {
    super(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification.DEFAULT_INSTANCE);
  }


  /**
   * Reads delegate to `instance` without calling copyOnWrite(), because reading changes nothing. A
   * has… call reports whether the field was set, which is separate from what get… returns: an
   * unset int field and one set to 0 can look the same through get… and differ only here.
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
   * copyOnWrite() must run before instance.setTemplateId; if the order were swapped, the first
   * setter after construction or after build() would write into an object other code may still
   * hold. For example, in builder.setTemplateId(7).setQuantity(2), the first call makes the copy
   * and the second writes to the same owned message.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing also copies first, even if the field was never set, so a clear right after build()
   * leaves the built message unchanged and only affects what the next build() sees.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * String fields have three readers and three writers: a String pair, a ByteString pair and a
   * clear. Both forms act on one underlying field in `instance`, so they are two views of a single
   * value, not two values.
   */
  @java.lang.Override
  public boolean hasUserTag() {
    return instance.hasUserTag();
  }
  @java.lang.Override
  public java.lang.String getUserTag() {
    return instance.getUserTag();
  }
  /**
   * Returns the same field as getUserTag() in ByteString form. Code that forwards the raw bytes
   * can use this and skip building a Java String.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserTagBytes() {
    return instance.getUserTagBytes();
  }
  /**
   * Any null check or encoding check is left to instance.setUserTag; the builder adds none of its
   * own before the copy-and-write.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setUserTag(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserTag(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearUserTag() {
    copyOnWrite();
    instance.clearUserTag();
    return this;
  }
  /**
   * Writes the same field as setUserTag(String), so the later call wins: setUserTag("a") followed
   * by setUserTagBytes(bytes) leaves only the bytes value, and getUserTag() then reads from it.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setUserTagBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserTagBytes(value);
    return this;
  }

  /**
   * notifyType is typed by the nested NotifyType enum, so only constants of that enum can be
   * written through this builder.
   */
  @java.lang.Override
  public boolean hasNotifyType() {
    return instance.hasNotifyType();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType getNotifyType() {
    return instance.getNotifyType();
  }
  /**
   * The enum constant goes straight to the message. The builder does not compare it with other
   * fields, so a notify type can be set together with any combination of fill, cancel or modify
   * fields.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setNotifyType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType value) {
    copyOnWrite();
    instance.setNotifyType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearNotifyType() {
    copyOnWrite();
    instance.clearNotifyType();
    return this;
  }

  /**
   * Because isSnapshot has its own has method, an explicit false is expected to count as present
   * after setIsSnapshot(false), while clearIsSnapshot() removes it. Readers who need to tell "not
   * stated" apart from "false" should check hasIsSnapshot() first.
   */
  @java.lang.Override
  public boolean hasIsSnapshot() {
    return instance.hasIsSnapshot();
  }
  @java.lang.Override
  public boolean getIsSnapshot() {
    return instance.getIsSnapshot();
  }
  /**
   * Stores the boolean as given. Calling it with the value the field already holds still goes
   * through copyOnWrite(), so after build() even a setter that changes nothing makes a new copy.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    instance.setIsSnapshot(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearIsSnapshot() {
    copyOnWrite();
    instance.clearIsSnapshot();
    return this;
  }

  @java.lang.Override
  public boolean hasIsRithmicInternalMsg() {
    return instance.hasIsRithmicInternalMsg();
  }
  @java.lang.Override
  public boolean getIsRithmicInternalMsg() {
    return instance.getIsRithmicInternalMsg();
  }
  /**
   * This second boolean flag works like isSnapshot: it is set and cleared on its own, and neither
   * flag affects the other or any other field.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setIsRithmicInternalMsg(boolean value) {
    copyOnWrite();
    instance.setIsRithmicInternalMsg(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearIsRithmicInternalMsg() {
    copyOnWrite();
    instance.clearIsRithmicInternalMsg();
    return this;
  }

  /**
   * reportType is stored as free text, not an enum, so the builder accepts any string here;
   * deciding which values mean what is left to code that reads the message.
   */
  @java.lang.Override
  public boolean hasReportType() {
    return instance.hasReportType();
  }
  @java.lang.Override
  public java.lang.String getReportType() {
    return instance.getReportType();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReportTypeBytes() {
    return instance.getReportTypeBytes();
  }
  /**
   * Like the other String setters, it replaces any earlier value set through setReportType or
   * setReportTypeBytes and returns this for chaining.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setReportType(
      java.lang.String value) {
    copyOnWrite();
    instance.setReportType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearReportType() {
    copyOnWrite();
    instance.clearReportType();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setReportTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setReportTypeBytes(value);
    return this;
  }

  /**
   * status is also plain text, unlike notifyType, which is an enum. The two are separate fields,
   * and setting one never sets or checks the other.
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
  /**
   * Any text is accepted, including an empty string; whether an empty value counts as present is
   * decided by the message's presence handling, not here.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setStatus(
      java.lang.String value) {
    copyOnWrite();
    instance.setStatus(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearStatus() {
    copyOnWrite();
    instance.clearStatus();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setStatusBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setStatusBytes(value);
    return this;
  }

  /**
   * basketId, originalBasketId and linkedBasketIds are three separate string fields with no link
   * enforced between them. Setting basketId does not copy its old value into originalBasketId.
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return instance.hasBasketId();
  }
  @java.lang.Override
  public java.lang.String getBasketId() {
    return instance.getBasketId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return instance.getBasketIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setBasketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setBasketId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearBasketId() {
    copyOnWrite();
    instance.clearBasketId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setBasketIdBytes(value);
    return this;
  }

  /**
   * To keep the previous identifier when replacing it, a caller has to copy it by hand before
   * overwriting, for example setOriginalBasketId(getBasketId()) and then setBasketId(newId),
   * because the setters do not do this.
   */
  @java.lang.Override
  public boolean hasOriginalBasketId() {
    return instance.hasOriginalBasketId();
  }
  @java.lang.Override
  public java.lang.String getOriginalBasketId() {
    return instance.getOriginalBasketId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getOriginalBasketIdBytes() {
    return instance.getOriginalBasketIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOriginalBasketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setOriginalBasketId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearOriginalBasketId() {
    copyOnWrite();
    instance.clearOriginalBasketId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOriginalBasketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOriginalBasketIdBytes(value);
    return this;
  }

  /**
   * Despite the plural name, linkedBasketIds is a single string field, not a repeated one; there
   * are no add or index methods. Any joining or splitting of several identifiers within the string
   * is up to callers.
   */
  @java.lang.Override
  public boolean hasLinkedBasketIds() {
    return instance.hasLinkedBasketIds();
  }
  @java.lang.Override
  public java.lang.String getLinkedBasketIds() {
    return instance.getLinkedBasketIds();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLinkedBasketIdsBytes() {
    return instance.getLinkedBasketIdsBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setLinkedBasketIds(
      java.lang.String value) {
    copyOnWrite();
    instance.setLinkedBasketIds(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearLinkedBasketIds() {
    copyOnWrite();
    instance.clearLinkedBasketIds();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setLinkedBasketIdsBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setLinkedBasketIdsBytes(value);
    return this;
  }

  /**
   * fcmId, ibId, userId and accountId follow the same String/ByteString/clear pattern. Each is
   * independent, so a message can carry any subset of them.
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
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * The ByteString form replaces a value set through setFcmId(String) and the other way round, as
   * with every string field in this builder.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  /**
   * ibId is stored and read the same way as the surrounding identifier fields; the builder gives
   * it no special handling.
   */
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
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * userId is only held and returned, with no check against accountId or the other identifiers.
   */
  @java.lang.Override
  public boolean hasUserId() {
    return instance.hasUserId();
  }
  @java.lang.Override
  public java.lang.String getUserId() {
    return instance.getUserId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserIdBytes() {
    return instance.getUserIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setUserId(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearUserId() {
    copyOnWrite();
    instance.clearUserId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setUserIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserIdBytes(value);
    return this;
  }

  /**
   * accountId can be set without userId and the other way round; any rule that both must appear is
   * not enforced here.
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
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  /**
   * symbol and exchange are separate strings with no format check, so case, spacing or suffix
   * conventions are up to the caller.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * exchange and tradeExchange below are two different fields. Setting exchange leaves
   * tradeExchange unset unless it is written on its own.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  /**
   * tradeExchange can differ from exchange; nothing in the builder keeps the two in step or fills
   * one from the other.
   */
  @java.lang.Override
  public boolean hasTradeExchange() {
    return instance.hasTradeExchange();
  }
  @java.lang.Override
  public java.lang.String getTradeExchange() {
    return instance.getTradeExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTradeExchangeBytes() {
    return instance.getTradeExchangeBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTradeExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setTradeExchange(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTradeExchange() {
    copyOnWrite();
    instance.clearTradeExchange();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTradeExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTradeExchangeBytes(value);
    return this;
  }

  /**
   * tradeRoute is one more independent string with the same three writers.
   */
  @java.lang.Override
  public boolean hasTradeRoute() {
    return instance.hasTradeRoute();
  }
  @java.lang.Override
  public java.lang.String getTradeRoute() {
    return instance.getTradeRoute();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTradeRouteBytes() {
    return instance.getTradeRouteBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTradeRoute(
      java.lang.String value) {
    copyOnWrite();
    instance.setTradeRoute(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTradeRoute() {
    copyOnWrite();
    instance.clearTradeRoute();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTradeRouteBytes(value);
    return this;
  }

  /**
   * exchangeOrderId and tpExchangeOrderId are separate strings. Writing one does not change the
   * other, and both can be present together.
   */
  @java.lang.Override
  public boolean hasExchangeOrderId() {
    return instance.hasExchangeOrderId();
  }
  @java.lang.Override
  public java.lang.String getExchangeOrderId() {
    return instance.getExchangeOrderId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeOrderIdBytes() {
    return instance.getExchangeOrderIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchangeOrderId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeOrderId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearExchangeOrderId() {
    copyOnWrite();
    instance.clearExchangeOrderId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * Reading getTpExchangeOrderId() on a builder returns whatever `instance` now holds, including a
   * value set earlier on this same builder before any build() call.
   */
  @java.lang.Override
  public boolean hasTpExchangeOrderId() {
    return instance.hasTpExchangeOrderId();
  }
  @java.lang.Override
  public java.lang.String getTpExchangeOrderId() {
    return instance.getTpExchangeOrderId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTpExchangeOrderIdBytes() {
    return instance.getTpExchangeOrderIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTpExchangeOrderId(
      java.lang.String value) {
    copyOnWrite();
    instance.setTpExchangeOrderId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTpExchangeOrderId() {
    copyOnWrite();
    instance.clearTpExchangeOrderId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTpExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTpExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * instrumentType is free text, so the builder cannot reject values it does not recognise.
   */
  @java.lang.Override
  public boolean hasInstrumentType() {
    return instance.hasInstrumentType();
  }
  @java.lang.Override
  public java.lang.String getInstrumentType() {
    return instance.getInstrumentType();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return instance.getInstrumentTypeBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setInstrumentType(
      java.lang.String value) {
    copyOnWrite();
    instance.setInstrumentType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearInstrumentType() {
    copyOnWrite();
    instance.clearInstrumentType();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setInstrumentTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setInstrumentTypeBytes(value);
    return this;
  }

  /**
   * quantity is an int with presence. setQuantity(0) marks the field set with value 0, which
   * hasQuantity() can tell apart from a field that was never set or was cleared.
   */
  @java.lang.Override
  public boolean hasQuantity() {
    return instance.hasQuantity();
  }
  @java.lang.Override
  public int getQuantity() {
    return instance.getQuantity();
  }
  /**
   * The builder accepts any int, including zero and negative values, and does no range check;
   * limits must be enforced by whoever calls it.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setQuantity(int value) {
    copyOnWrite();
    instance.setQuantity(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearQuantity() {
    copyOnWrite();
    instance.clearQuantity();
    return this;
  }

  /**
   * price and triggerPrice are independent doubles. Setting one does not set the other, and no
   * relation between them, such as ordering, is checked.
   */
  @java.lang.Override
  public boolean hasPrice() {
    return instance.hasPrice();
  }
  @java.lang.Override
  public double getPrice() {
    return instance.getPrice();
  }
  /**
   * The double goes in unchanged, so special values such as NaN or infinity are passed through
   * rather than rejected at this layer.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setPrice(double value) {
    copyOnWrite();
    instance.setPrice(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearPrice() {
    copyOnWrite();
    instance.clearPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTriggerPrice() {
    return instance.hasTriggerPrice();
  }
  @java.lang.Override
  public double getTriggerPrice() {
    return instance.getTriggerPrice();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTriggerPrice(double value) {
    copyOnWrite();
    instance.setTriggerPrice(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTriggerPrice() {
    copyOnWrite();
    instance.clearTriggerPrice();
    return this;
  }

  /**
   * transactionType uses its own nested enum type; like the other enum setters, it copies first
   * and then writes the constant it was given.
   */
  @java.lang.Override
  public boolean hasTransactionType() {
    return instance.hasTransactionType();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType getTransactionType() {
    return instance.getTransactionType();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTransactionType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType value) {
    copyOnWrite();
    instance.setTransactionType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTransactionType() {
    copyOnWrite();
    instance.clearTransactionType();
    return this;
  }

  /**
   * Duration here is the nested ExchangeOrderNotification$Duration enum, not java.time.Duration.
   * Because the name is fully qualified in the signature, the two cannot be confused at a call
   * site.
   */
  @java.lang.Override
  public boolean hasDuration() {
    return instance.hasDuration();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration getDuration() {
    return instance.getDuration();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setDuration(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration value) {
    copyOnWrite();
    instance.setDuration(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearDuration() {
    copyOnWrite();
    instance.clearDuration();
    return this;
  }

  /**
   * priceType and origPriceType share the PriceType enum, so a value read from one can be written
   * into the other directly.
   */
  @java.lang.Override
  public boolean hasPriceType() {
    return instance.hasPriceType();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getPriceType() {
    return instance.getPriceType();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setPriceType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType value) {
    copyOnWrite();
    instance.setPriceType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearPriceType() {
    copyOnWrite();
    instance.clearPriceType();
    return this;
  }

  /**
   * A copy such as setOrigPriceType(getPriceType()) marks origPriceType present even when
   * priceType was never set, because the getter still returns a value. Check hasPriceType() first
   * if that difference matters.
   */
  @java.lang.Override
  public boolean hasOrigPriceType() {
    return instance.hasOrigPriceType();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getOrigPriceType() {
    return instance.getOrigPriceType();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOrigPriceType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType value) {
    copyOnWrite();
    instance.setOrigPriceType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearOrigPriceType() {
    copyOnWrite();
    instance.clearOrigPriceType();
    return this;
  }

  /**
   * The accessor is named manualOrAuto, but its type is the OrderPlacement enum; code that
   * searches by type name will find this field under OrderPlacement.
   */
  @java.lang.Override
  public boolean hasManualOrAuto() {
    return instance.hasManualOrAuto();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement getManualOrAuto() {
    return instance.getManualOrAuto();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setManualOrAuto(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement value) {
    copyOnWrite();
    instance.setManualOrAuto(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearManualOrAuto() {
    copyOnWrite();
    instance.clearManualOrAuto();
    return this;
  }

  /**
   * bracketType has its own BracketType enum and, like every enum field here, a clear method that
   * removes it instead of setting a particular constant.
   */
  @java.lang.Override
  public boolean hasBracketType() {
    return instance.hasBracketType();
  }
  @java.lang.Override
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType getBracketType() {
    return instance.getBracketType();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setBracketType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType value) {
    copyOnWrite();
    instance.setBracketType(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearBracketType() {
    copyOnWrite();
    instance.clearBracketType();
    return this;
  }

  /**
   * confirmedSize, confirmedTime, confirmedDate and confirmedId form a group in name only. Each
   * has its own has/set/clear, so setting one does not mark the others present.
   */
  @java.lang.Override
  public boolean hasConfirmedSize() {
    return instance.hasConfirmedSize();
  }
  @java.lang.Override
  public int getConfirmedSize() {
    return instance.getConfirmedSize();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedSize(int value) {
    copyOnWrite();
    instance.setConfirmedSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearConfirmedSize() {
    copyOnWrite();
    instance.clearConfirmedSize();
    return this;
  }

  @java.lang.Override
  public boolean hasConfirmedTime() {
    return instance.hasConfirmedTime();
  }
  @java.lang.Override
  public java.lang.String getConfirmedTime() {
    return instance.getConfirmedTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConfirmedTimeBytes() {
    return instance.getConfirmedTimeBytes();
  }
  /**
   * Time and date are stored as strings, not parsed into time types, so the builder does not check
   * their format; a mismatched pair of time and date is kept exactly as given.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setConfirmedTime(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearConfirmedTime() {
    copyOnWrite();
    instance.clearConfirmedTime();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setConfirmedTimeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasConfirmedDate() {
    return instance.hasConfirmedDate();
  }
  @java.lang.Override
  public java.lang.String getConfirmedDate() {
    return instance.getConfirmedDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConfirmedDateBytes() {
    return instance.getConfirmedDateBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedDate(
      java.lang.String value) {
    copyOnWrite();
    instance.setConfirmedDate(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearConfirmedDate() {
    copyOnWrite();
    instance.clearConfirmedDate();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setConfirmedDateBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasConfirmedId() {
    return instance.hasConfirmedId();
  }
  @java.lang.Override
  public java.lang.String getConfirmedId() {
    return instance.getConfirmedId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConfirmedIdBytes() {
    return instance.getConfirmedIdBytes();
  }
  /**
   * confirmedId is stored on its own; the builder does not tie it to exchangeOrderId or any other
   * identifier.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedId(
      java.lang.String value) {
    copyOnWrite();
    instance.setConfirmedId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearConfirmedId() {
    copyOnWrite();
    instance.clearConfirmedId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setConfirmedIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setConfirmedIdBytes(value);
    return this;
  }

  /**
   * The modified group (size, time, date, id) follows the same pattern as the confirmed group and
   * is just as independent; modifiedSize does not change quantity.
   */
  @java.lang.Override
  public boolean hasModifiedSize() {
    return instance.hasModifiedSize();
  }
  @java.lang.Override
  public int getModifiedSize() {
    return instance.getModifiedSize();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifiedSize(int value) {
    copyOnWrite();
    instance.setModifiedSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearModifiedSize() {
    copyOnWrite();
    instance.clearModifiedSize();
    return this;
  }

  @java.lang.Override
  public boolean hasModifiedTime() {
    return instance.hasModifiedTime();
  }
  @java.lang.Override
  public java.lang.String getModifiedTime() {
    return instance.getModifiedTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getModifiedTimeBytes() {
    return instance.getModifiedTimeBytes();
  }
  /**
   * Like confirmedTime, the text is stored unchanged, with no parsing or ordering check against
   * confirmedTime.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifiedTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setModifiedTime(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearModifiedTime() {
    copyOnWrite();
    instance.clearModifiedTime();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifiedTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setModifiedTimeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasModifiedDate() {
    return instance.hasModifiedDate();
  }
  @java.lang.Override
  public java.lang.String getModifiedDate() {
    return instance.getModifiedDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getModifiedDateBytes() {
    return instance.getModifiedDateBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifiedDate(
      java.lang.String value) {
    copyOnWrite();
    instance.setModifiedDate(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearModifiedDate() {
    copyOnWrite();
    instance.clearModifiedDate();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifiedDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setModifiedDateBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasModifyId() {
    return instance.hasModifyId();
  }
  @java.lang.Override
  public java.lang.String getModifyId() {
    return instance.getModifyId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getModifyIdBytes() {
    return instance.getModifyIdBytes();
  }
  /**
   * The setter is named modifyId, not modifiedId, so it does not follow the naming of
   * modifiedSize, modifiedTime and modifiedDate. Use the exact name when searching for callers.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifyId(
      java.lang.String value) {
    copyOnWrite();
    instance.setModifyId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearModifyId() {
    copyOnWrite();
    instance.clearModifyId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setModifyIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setModifyIdBytes(value);
    return this;
  }

  /**
   * cancelledSize is not subtracted from quantity or from totalUnfilledSize; recording a cancel of
   * 2 on a quantity of 5 leaves both other fields exactly as they were.
   */
  @java.lang.Override
  public boolean hasCancelledSize() {
    return instance.hasCancelledSize();
  }
  @java.lang.Override
  public int getCancelledSize() {
    return instance.getCancelledSize();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledSize(int value) {
    copyOnWrite();
    instance.setCancelledSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelledSize() {
    copyOnWrite();
    instance.clearCancelledSize();
    return this;
  }

  @java.lang.Override
  public boolean hasCancelledTime() {
    return instance.hasCancelledTime();
  }
  @java.lang.Override
  public java.lang.String getCancelledTime() {
    return instance.getCancelledTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCancelledTimeBytes() {
    return instance.getCancelledTimeBytes();
  }
  /**
   * cancelledTime and cancelledDate are strings stored as given, each set and cleared on its own.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setCancelledTime(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelledTime() {
    copyOnWrite();
    instance.clearCancelledTime();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCancelledTimeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasCancelledDate() {
    return instance.hasCancelledDate();
  }
  @java.lang.Override
  public java.lang.String getCancelledDate() {
    return instance.getCancelledDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCancelledDateBytes() {
    return instance.getCancelledDateBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledDate(
      java.lang.String value) {
    copyOnWrite();
    instance.setCancelledDate(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelledDate() {
    copyOnWrite();
    instance.clearCancelledDate();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCancelledDateBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasCancelledId() {
    return instance.hasCancelledId();
  }
  @java.lang.Override
  public java.lang.String getCancelledId() {
    return instance.getCancelledId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCancelledIdBytes() {
    return instance.getCancelledIdBytes();
  }
  /**
   * cancelledId is a separate identifier string with its own presence and no link to confirmedId
   * or modifyId.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledId(
      java.lang.String value) {
    copyOnWrite();
    instance.setCancelledId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelledId() {
    copyOnWrite();
    instance.clearCancelledId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelledIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCancelledIdBytes(value);
    return this;
  }

  /**
   * fillPrice and fillSize are plain stored values. The builder derives nothing from them, so
   * setFillSize(3) with setFillPrice(100.5) leaves avgFillPrice, totalFillSize and
   * totalUnfilledSize unchanged.
   */
  @java.lang.Override
  public boolean hasFillPrice() {
    return instance.hasFillPrice();
  }
  @java.lang.Override
  public double getFillPrice() {
    return instance.getFillPrice();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillPrice(double value) {
    copyOnWrite();
    instance.setFillPrice(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFillPrice() {
    copyOnWrite();
    instance.clearFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasFillSize() {
    return instance.hasFillSize();
  }
  @java.lang.Override
  public int getFillSize() {
    return instance.getFillSize();
  }
  /**
   * Any int goes in unchanged; whether fillSize may exceed quantity is not checked here.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillSize(int value) {
    copyOnWrite();
    instance.setFillSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFillSize() {
    copyOnWrite();
    instance.clearFillSize();
    return this;
  }

  @java.lang.Override
  public boolean hasFillTime() {
    return instance.hasFillTime();
  }
  @java.lang.Override
  public java.lang.String getFillTime() {
    return instance.getFillTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFillTimeBytes() {
    return instance.getFillTimeBytes();
  }
  /**
   * fillTime, fillDate and fillId follow the string pattern. Each fill's identifier is stored as
   * text with no uniqueness check.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setFillTime(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFillTime() {
    copyOnWrite();
    instance.clearFillTime();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFillTimeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasFillDate() {
    return instance.hasFillDate();
  }
  @java.lang.Override
  public java.lang.String getFillDate() {
    return instance.getFillDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFillDateBytes() {
    return instance.getFillDateBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillDate(
      java.lang.String value) {
    copyOnWrite();
    instance.setFillDate(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFillDate() {
    copyOnWrite();
    instance.clearFillDate();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFillDateBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasFillId() {
    return instance.hasFillId();
  }
  @java.lang.Override
  public java.lang.String getFillId() {
    return instance.getFillId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFillIdBytes() {
    return instance.getFillIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillId(
      java.lang.String value) {
    copyOnWrite();
    instance.setFillId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearFillId() {
    copyOnWrite();
    instance.clearFillId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setFillIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFillIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAvgFillPrice() {
    return instance.hasAvgFillPrice();
  }
  @java.lang.Override
  public double getAvgFillPrice() {
    return instance.getAvgFillPrice();
  }
  /**
   * avgFillPrice is written as given, not computed. After fills of 2 at 100 and 2 at 102, the
   * caller has to set 101 itself, since the builder keeps no fill history to average.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setAvgFillPrice(double value) {
    copyOnWrite();
    instance.setAvgFillPrice(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearAvgFillPrice() {
    copyOnWrite();
    instance.clearAvgFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalFillSize() {
    return instance.hasTotalFillSize();
  }
  @java.lang.Override
  public int getTotalFillSize() {
    return instance.getTotalFillSize();
  }
  /**
   * totalFillSize is a separate stored number, so keeping it equal to the sum of reported fills is
   * the caller's job.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTotalFillSize(int value) {
    copyOnWrite();
    instance.setTotalFillSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTotalFillSize() {
    copyOnWrite();
    instance.clearTotalFillSize();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalUnfilledSize() {
    return instance.hasTotalUnfilledSize();
  }
  @java.lang.Override
  public int getTotalUnfilledSize() {
    return instance.getTotalUnfilledSize();
  }
  /**
   * totalUnfilledSize is not derived either. With quantity 10 and totalFillSize 4, this field
   * stays unset, or at its old value, until it is written with 6 explicitly.
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTotalUnfilledSize(int value) {
    copyOnWrite();
    instance.setTotalUnfilledSize(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTotalUnfilledSize() {
    copyOnWrite();
    instance.clearTotalUnfilledSize();
    return this;
  }

  /**
   * triggerId is a string identifier with the usual three writers, independent of triggerPrice.
   */
  @java.lang.Override
  public boolean hasTriggerId() {
    return instance.hasTriggerId();
  }
  @java.lang.Override
  public java.lang.String getTriggerId() {
    return instance.getTriggerId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTriggerIdBytes() {
    return instance.getTriggerIdBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTriggerId(
      java.lang.String value) {
    copyOnWrite();
    instance.setTriggerId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTriggerId() {
    copyOnWrite();
    instance.clearTriggerId();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTriggerIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTriggerIdBytes(value);
    return this;
  }

  /**
   * trailByTicks is an int passed through without a range check; zero and negative values are
   * stored as given.
   */
  @java.lang.Override
  public boolean hasTrailByTicks() {
    return instance.hasTrailByTicks();
  }
  @java.lang.Override
  public int getTrailByTicks() {
    return instance.getTrailByTicks();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTrailByTicks(int value) {
    copyOnWrite();
    instance.setTrailByTicks(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTrailByTicks() {
    copyOnWrite();
    instance.clearTrailByTicks();
    return this;
  }

  /**
   * Unlike the string identifier fields, trailByPriceId is an int, so it has no ByteString
   * accessor and is set with a plain int.
   */
  @java.lang.Override
  public boolean hasTrailByPriceId() {
    return instance.hasTrailByPriceId();
  }
  @java.lang.Override
  public int getTrailByPriceId() {
    return instance.getTrailByPriceId();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTrailByPriceId(int value) {
    copyOnWrite();
    instance.setTrailByPriceId(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearTrailByPriceId() {
    copyOnWrite();
    instance.clearTrailByPriceId();
    return this;
  }

  /**
   * Sequence numbers are held as strings, so comparing them as text does not give numeric order:
   * with String.compareTo, "10" sorts before "9". Callers that order messages by sequence number
   * must parse the values first.
   */
  @java.lang.Override
  public boolean hasSequenceNumber() {
    return instance.hasSequenceNumber();
  }
  @java.lang.Override
  public java.lang.String getSequenceNumber() {
    return instance.getSequenceNumber();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSequenceNumberBytes() {
    return instance.getSequenceNumberBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setSequenceNumber(
      java.lang.String value) {
    copyOnWrite();
    instance.setSequenceNumber(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearSequenceNumber() {
    copyOnWrite();
    instance.clearSequenceNumber();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSequenceNumberBytes(value);
    return this;
  }

  /**
   * origSequenceNumber is stored apart from sequenceNumber; setting a new sequenceNumber does not
   * move the old one here.
   */
  @java.lang.Override
  public boolean hasOrigSequenceNumber() {
    return instance.hasOrigSequenceNumber();
  }
  @java.lang.Override
  public java.lang.String getOrigSequenceNumber() {
    return instance.getOrigSequenceNumber();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getOrigSequenceNumberBytes() {
    return instance.getOrigSequenceNumberBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOrigSequenceNumber(
      java.lang.String value) {
    copyOnWrite();
    instance.setOrigSequenceNumber(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearOrigSequenceNumber() {
    copyOnWrite();
    instance.clearOrigSequenceNumber();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOrigSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOrigSequenceNumberBytes(value);
    return this;
  }

  /**
   * corSequenceNumber is a third independent sequence string, with no format or ordering check
   * against the other two.
   */
  @java.lang.Override
  public boolean hasCorSequenceNumber() {
    return instance.hasCorSequenceNumber();
  }
  @java.lang.Override
  public java.lang.String getCorSequenceNumber() {
    return instance.getCorSequenceNumber();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCorSequenceNumberBytes() {
    return instance.getCorSequenceNumberBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCorSequenceNumber(
      java.lang.String value) {
    copyOnWrite();
    instance.setCorSequenceNumber(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCorSequenceNumber() {
    copyOnWrite();
    instance.clearCorSequenceNumber();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCorSequenceNumberBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCorSequenceNumberBytes(value);
    return this;
  }

  /**
   * currency and countryCode are free strings; no code list is checked in the builder.
   */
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
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCurrency(
      java.lang.String value) {
    copyOnWrite();
    instance.setCurrency(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCurrency() {
    copyOnWrite();
    instance.clearCurrency();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCurrencyBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasCountryCode() {
    return instance.hasCountryCode();
  }
  @java.lang.Override
  public java.lang.String getCountryCode() {
    return instance.getCountryCode();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCountryCodeBytes() {
    return instance.getCountryCodeBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCountryCode(
      java.lang.String value) {
    copyOnWrite();
    instance.setCountryCode(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCountryCode() {
    copyOnWrite();
    instance.clearCountryCode();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCountryCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCountryCodeBytes(value);
    return this;
  }

  /**
   * text, reportText and remarks are three separate free-text fields. Writing one never adds to or
   * replaces another.
   */
  @java.lang.Override
  public boolean hasText() {
    return instance.hasText();
  }
  @java.lang.Override
  public java.lang.String getText() {
    return instance.getText();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTextBytes() {
    return instance.getTextBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setText(
      java.lang.String value) {
    copyOnWrite();
    instance.setText(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearText() {
    copyOnWrite();
    instance.clearText();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setTextBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTextBytes(value);
    return this;
  }

  /**
   * reportText is kept apart from reportType; setting one leaves the other's presence unchanged.
   */
  @java.lang.Override
  public boolean hasReportText() {
    return instance.hasReportText();
  }
  @java.lang.Override
  public java.lang.String getReportText() {
    return instance.getReportText();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReportTextBytes() {
    return instance.getReportTextBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setReportText(
      java.lang.String value) {
    copyOnWrite();
    instance.setReportText(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearReportText() {
    copyOnWrite();
    instance.clearReportText();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setReportTextBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setReportTextBytes(value);
    return this;
  }

  /**
   * remarks follows the same pattern as the other free-text fields and is stored exactly as
   * passed.
   */
  @java.lang.Override
  public boolean hasRemarks() {
    return instance.hasRemarks();
  }
  @java.lang.Override
  public java.lang.String getRemarks() {
    return instance.getRemarks();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRemarksBytes() {
    return instance.getRemarksBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setRemarks(
      java.lang.String value) {
    copyOnWrite();
    instance.setRemarks(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearRemarks() {
    copyOnWrite();
    instance.clearRemarks();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setRemarksBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setRemarksBytes(value);
    return this;
  }

  /**
   * windowName and originatorWindowName are distinct strings; the builder does not fill the
   * originator value from windowName.
   */
  @java.lang.Override
  public boolean hasWindowName() {
    return instance.hasWindowName();
  }
  @java.lang.Override
  public java.lang.String getWindowName() {
    return instance.getWindowName();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return instance.getWindowNameBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setWindowName(
      java.lang.String value) {
    copyOnWrite();
    instance.setWindowName(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearWindowName() {
    copyOnWrite();
    instance.clearWindowName();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setWindowNameBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasOriginatorWindowName() {
    return instance.hasOriginatorWindowName();
  }
  @java.lang.Override
  public java.lang.String getOriginatorWindowName() {
    return instance.getOriginatorWindowName();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getOriginatorWindowNameBytes() {
    return instance.getOriginatorWindowNameBytes();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOriginatorWindowName(
      java.lang.String value) {
    copyOnWrite();
    instance.setOriginatorWindowName(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearOriginatorWindowName() {
    copyOnWrite();
    instance.clearOriginatorWindowName();
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setOriginatorWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOriginatorWindowNameBytes(value);
    return this;
  }

  /**
   * cancelAtSsboe and cancelAtUsecs are two separate int fields. Setting one does not set the
   * other, so a reader may find only half of the pair present and should check both has methods.
   */
  @java.lang.Override
  public boolean hasCancelAtSsboe() {
    return instance.hasCancelAtSsboe();
  }
  @java.lang.Override
  public int getCancelAtSsboe() {
    return instance.getCancelAtSsboe();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelAtSsboe(int value) {
    copyOnWrite();
    instance.setCancelAtSsboe(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelAtSsboe() {
    copyOnWrite();
    instance.clearCancelAtSsboe();
    return this;
  }

  @java.lang.Override
  public boolean hasCancelAtUsecs() {
    return instance.hasCancelAtUsecs();
  }
  @java.lang.Override
  public int getCancelAtUsecs() {
    return instance.getCancelAtUsecs();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelAtUsecs(int value) {
    copyOnWrite();
    instance.setCancelAtUsecs(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelAtUsecs() {
    copyOnWrite();
    instance.clearCancelAtUsecs();
    return this;
  }

  /**
   * cancelAfterSecs is a third field beside the cancelAt pair; the builder does not convert
   * between them or stop both from being set.
   */
  @java.lang.Override
  public boolean hasCancelAfterSecs() {
    return instance.hasCancelAfterSecs();
  }
  @java.lang.Override
  public int getCancelAfterSecs() {
    return instance.getCancelAfterSecs();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setCancelAfterSecs(int value) {
    copyOnWrite();
    instance.setCancelAfterSecs(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearCancelAfterSecs() {
    copyOnWrite();
    instance.clearCancelAfterSecs();
    return this;
  }

  /**
   * ssboe and usecs are independent ints with separate presence, so setting usecs alone leaves
   * ssboe unset.
   */
  @java.lang.Override
  public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @java.lang.Override
  public int getSsboe() {
    return instance.getSsboe();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  @java.lang.Override
  public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @java.lang.Override
  public int getUsecs() {
    return instance.getUsecs();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }

  /**
   * In this last pair, the second field is named Nsecs, where the earlier pairs use Usecs. The
   * builder stores whatever int it is given and does no conversion between them.
   */
  @java.lang.Override
  public boolean hasExchReceiptSsboe() {
    return instance.hasExchReceiptSsboe();
  }
  @java.lang.Override
  public int getExchReceiptSsboe() {
    return instance.getExchReceiptSsboe();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchReceiptSsboe(int value) {
    copyOnWrite();
    instance.setExchReceiptSsboe(value);
    return this;
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearExchReceiptSsboe() {
    copyOnWrite();
    instance.clearExchReceiptSsboe();
    return this;
  }

  @java.lang.Override
  public boolean hasExchReceiptNsecs() {
    return instance.hasExchReceiptNsecs();
  }
  @java.lang.Override
  public int getExchReceiptNsecs() {
    return instance.getExchReceiptNsecs();
  }
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder setExchReceiptNsecs(int value) {
    copyOnWrite();
    instance.setExchReceiptNsecs(value);
    return this;
  }
  /**
   * Like every mutator above, the clear copies first and then returns this, so it can sit anywhere
   * in a chain before build().
   */
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder clearExchReceiptNsecs() {
    copyOnWrite();
    instance.clearExchReceiptNsecs();
    return this;
  }
}
