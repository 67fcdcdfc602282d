/*
 * Accumulates the fields of a RequestBracketOrder protobuf message before it is built, on top of
 * protobuf-lite's GeneratedMessageLite.Builder. The only state is the inherited instance field,
 * which holds the message under construction. Every has, get, count and Bytes reader casts that
 * field and asks the message directly, so a read always reflects the latest write made through
 * this builder. Each writer calls copyOnWrite before delegating to the message's own mutator and
 * then returns this, so calls chain in any order. String fields also have ByteString readers and
 * writers, the repeated userMsg field has indexed, appending and bulk writers, and build() comes
 * from the inherited base class.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@code RequestBracketOrder} messages. Every setter and clearer copies
 * the underlying message on write before changing it.
 */
public  final class RequestBracketOrderOuterClass$RequestBracketOrder$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<RequestBracketOrderOuterClass$RequestBracketOrder, RequestBracketOrderOuterClass$RequestBracketOrder$Builder> implements
    RequestBracketOrderOuterClass$RequestBracketOrderOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder directly, and a new builder
   * starts with no field present.
   */
  RequestBracketOrderOuterClass$RequestBracketOrder$Builder() {
    // The base class uses the message's DEFAULT_INSTANCE as the prototype for the message this
    // builder fills in, so the shared default itself is not what later setters change.
    super(RequestBracketOrderOuterClass$RequestBracketOrder.DEFAULT_INSTANCE);
  }


  /**
   * Tells an explicitly set templateId apart from an unset one, since getTemplateId() alone
   * returns the field's default in both cases.
   */
  @Override
  public boolean hasTemplateId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTemplateId();
  }
  /**
   * For example, setTemplateId(42) makes hasTemplateId() true and getTemplateId() 42, and a later
   * setTemplateId(7) overwrites it because a singular field keeps only its last value. No range
   * check is made here, so negative numbers pass straight through.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTemplateId(int value) {
    // copyOnWrite runs before the mutation so that, if build() has already handed out the current
    // instance, the change lands on a fresh copy and the built message keeps its values. Without
    // this call, later setters could alter a message already returned to a caller.
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTemplateId(value);
    // Returning this lets calls chain, as in setTemplateId(1).setQuantity(2), and the chain reads
    // left to right because each call applies its write before returning.
    return this;
  }
  /**
   * Clearing resets presence as well as the value, so after clearTemplateId() hasTemplateId() is
   * false and getTemplateId() is back to the field's default.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTemplateId() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTemplateId();
    return this;
  }

  /**
   * Returns the userMsg entries in the order they were added. The list is read-only, so it can be
   * inspected but not edited.
   */
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapping in Collections.unmodifiableList stops callers from editing the message's list
    // directly, which would bypass copyOnWrite. An add or remove through the returned list throws
    // UnsupportedOperationException, so changes must go through setUserMsg, addUserMsg,
    // addAllUserMsg, addUserMsgBytes or clearUserMsg.
    return java.util.Collections.unmodifiableList(
        ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserMsgList());
  }
  /**
   * The count is 0 on a fresh builder or after clearUserMsg(). The valid indexes for getUserMsg,
   * getUserMsgBytes and setUserMsg run from 0 to this count minus one.
   */
  @Override
  public int getUserMsgCount() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserMsgCount();
  }
  /**
   * With entries "a" and "b", getUserMsg(1) returns "b". An index equal to the count, or a
   * negative index, falls outside the list and throws.
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserMsg(index);
  }
  /**
   * Returns the entry at index as a ByteString holding its UTF-8 encoding, for callers that need
   * bytes rather than a Java string; index rules match getUserMsg.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserMsgBytes(index);
  }
  /**
   * Replaces an existing entry and never grows the list. With two entries, setUserMsg(1, "x")
   * turns ["a", "b"] into ["a", "x"], but setUserMsg(2, "x") is out of range, so use addUserMsg to
   * append.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * Appends one entry at the end and raises the count by one. Repeated values are kept, because a
   * repeated field does not deduplicate: adding "a" twice leaves two entries.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).addUserMsg(value);
    return this;
  }
  /**
   * Appends every element of values after the existing entries, in iteration order, after a single
   * copyOnWrite. The parameter is a raw Iterable, so its element type is not checked at compile
   * time.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder addAllUserMsg(
      java.lang.Iterable values) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * Empties the repeated field and leaves getUserMsgCount() at 0. Unlike the singular fields there
   * is no has method here, so an empty list is the only unset state.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearUserMsg() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearUserMsg();
    return this;
  }
  /**
   * Appends one entry given as bytes, which getUserMsg later reads back as a decoded string. No
   * indexed bytes setter exists, so replacing an entry at a position has to use setUserMsg with a
   * String.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * True only once userTag has been set and not cleared since; getUserTag() alone cannot tell an
   * unset field from one set to its default.
   */
  @Override
  public boolean hasUserTag() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasUserTag();
  }
  @Override
  public java.lang.String getUserTag() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserTag();
  }
  /**
   * The String and ByteString readers view the same field, so either one reflects the latest
   * write, whether it came from setUserTag or setUserTagBytes.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserTagBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserTagBytes();
  }
  /**
   * Protobuf setters reject null, so to unset userTag call clearUserTag() instead of passing null.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setUserTag(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setUserTag(value);
    return this;
  }
  /**
   * Resets userTag to its default and drops its presence, so hasUserTag() turns false until the
   * next set.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearUserTag() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearUserTag();
    return this;
  }
  /**
   * Stores userTag from bytes that getUserTag() afterwards decodes as UTF-8; this suits callers
   * that already hold an encoded value and saves them a String conversion.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setUserTagBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setUserTagBytes(value);
    return this;
  }

  /**
   * windowName follows the same pattern as userTag: a presence check, String and ByteString
   * readers, and a setter, clearer and bytes setter that each copy on write first.
   */
  @Override
  public boolean hasWindowName() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasWindowName();
  }
  @Override
  public java.lang.String getWindowName() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getWindowName();
  }
  @Override
  public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getWindowNameBytes();
  }
  /**
   * Any string, including an empty one, marks windowName as present, because presence comes from
   * calling the setter and not from the value stored.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setWindowName(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setWindowName(value);
    return this;
  }
  /**
   * After clearWindowName(), hasWindowName() is false and both getWindowName() and
   * getWindowNameBytes() return the field's default.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearWindowName() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearWindowName();
    return this;
  }
  /**
   * Writes the same field as setWindowName, so whichever of the two is called last decides the
   * value that both readers return.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setWindowNameBytes(value);
    return this;
  }

  /**
   * Presence of fcmId is tracked on its own. No accessor here ties it to another field, so setting
   * or clearing it leaves the other string fields as they were.
   */
  @Override
  public boolean hasFcmId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasFcmId();
  }
  @Override
  public java.lang.String getFcmId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getFcmId();
  }
  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getFcmIdBytes();
  }
  /**
   * Replaces any earlier fcmId, whether it was set as a String or as bytes; pass a value rather
   * than null, and use clearFcmId() to unset.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setFcmId(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearFcmId() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearFcmId();
    return this;
  }
  /**
   * Bytes form of setFcmId; the stored bytes are what getFcmIdBytes() returns and what getFcmId()
   * decodes as UTF-8.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setFcmIdBytes(value);
    return this;
  }

  /**
   * ibId has the same shape as fcmId, with presence, String and ByteString reads, and
   * copy-on-write set, clear and bytes-set writers.
   */
  @Override
  public boolean hasIbId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIbId();
  }
  @Override
  public java.lang.String getIbId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIbId();
  }
  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIbIdBytes();
  }
  /**
   * Overwrites ibId and marks it present; the builder checks neither length nor format, so any
   * non-null string is accepted.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIbId(value);
    return this;
  }
  /**
   * Drops ibId back to unset, after which hasIbId() is false and getIbId() gives the default.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIbId() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIbId();
    return this;
  }
  /**
   * Stores ibId from bytes; a later setIbId call replaces it, since both writers target one field.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIbIdBytes(value);
    return this;
  }

  /**
   * Lets code check whether accountId was supplied before it reads getAccountId(), which otherwise
   * returns the default for an unset field.
   */
  @Override
  public boolean hasAccountId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasAccountId();
  }
  @Override
  public java.lang.String getAccountId() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getAccountId();
  }
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getAccountIdBytes();
  }
  /**
   * Replaces accountId in the message under construction, with the same null rule as the other
   * string setters; chaining continues from the returned builder.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setAccountId(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearAccountId() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearAccountId();
    return this;
  }
  /**
   * Bytes counterpart of setAccountId; getAccountIdBytes() returns the stored ByteString, while
   * getAccountId() decodes it as UTF-8.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setAccountIdBytes(value);
    return this;
  }

  /**
   * symbol is checked separately from ifTouchedSymbol, which has its own presence and accessors
   * further down; setting one does not set the other here.
   */
  @Override
  public boolean hasSymbol() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasSymbol();
  }
  @Override
  public java.lang.String getSymbol() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getSymbol();
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getSymbolBytes();
  }
  /**
   * Writes symbol after copyOnWrite; calling it twice keeps only the second value, for example "A"
   * then "B" leaves "B".
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setSymbol(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearSymbol() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearSymbol();
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setSymbolBytes(value);
    return this;
  }

  /**
   * exchange is a separate field from ifTouchedExchange; each has its own has, get, set and clear
   * methods in this builder.
   */
  @Override
  public boolean hasExchange() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getExchangeBytes();
  }
  /**
   * Sets exchange; like every string writer here, it returns this so it can be chained with
   * setSymbol and the other fields.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setExchange(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearExchange() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearExchange();
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setExchangeBytes(value);
    return this;
  }

  /**
   * quantity is an int with explicit presence, so hasQuantity() distinguishes "never set" from
   * "set to the default number".
   */
  @Override
  public boolean hasQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasQuantity();
  }
  @Override
  public int getQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getQuantity();
  }
  /**
   * For example, setQuantity(0) still makes hasQuantity() true, because presence records the call
   * and not whether the value differs from the default; clearQuantity() returns it to unset.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setQuantity(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setQuantity(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearQuantity() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearQuantity();
    return this;
  }

  /**
   * price and triggerPrice are two separate double fields, each with its own presence bit and
   * clearer.
   */
  @Override
  public boolean hasPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasPrice();
  }
  @Override
  public double getPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getPrice();
  }
  /**
   * Any double passes through unchecked, including negative values, NaN and infinities, because
   * this builder applies no range or tick validation.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setPrice(double value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setPrice(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearPrice() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearPrice();
    return this;
  }

  /**
   * Reports whether triggerPrice was set, since getTriggerPrice() on an unset field returns the
   * default rather than failing.
   */
  @Override
  public boolean hasTriggerPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTriggerPrice();
  }
  @Override
  public double getTriggerPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTriggerPrice();
  }
  /**
   * Setting triggerPrice leaves price untouched; for example, setPrice(10.5) followed by
   * setTriggerPrice(10.0) keeps both values.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTriggerPrice(double value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTriggerPrice(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTriggerPrice() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTriggerPrice();
    return this;
  }

  /**
   * transactionType holds a constant of the TransactionType enum, and hasTransactionType() reports
   * whether one was chosen.
   */
  @Override
  public boolean hasTransactionType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTransactionType();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType getTransactionType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTransactionType();
  }
  /**
   * Takes a TransactionType constant. Protobuf setters reject null, so call clearTransactionType()
   * to unset rather than passing null.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTransactionType(RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTransactionType(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTransactionType() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTransactionType();
    return this;
  }

  /**
   * duration uses the Duration enum nested in the message, so it is separate from any other
   * Duration type the program uses.
   */
  @Override
  public boolean hasDuration() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasDuration();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$Duration getDuration() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getDuration();
  }
  /**
   * Stores the chosen Duration constant and marks duration present; the same null rule applies as
   * for the other enum setters.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setDuration(RequestBracketOrderOuterClass$RequestBracketOrder$Duration value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setDuration(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearDuration() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearDuration();
    return this;
  }

  /**
   * Tells an explicitly chosen priceType apart from the default constant that getPriceType()
   * returns while the field is unset.
   */
  @Override
  public boolean hasPriceType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasPriceType();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$PriceType getPriceType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getPriceType();
  }
  /**
   * Picks the PriceType constant for the message, overwriting any earlier choice made on this
   * builder.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setPriceType(RequestBracketOrderOuterClass$RequestBracketOrder$PriceType value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setPriceType(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearPriceType() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearPriceType();
    return this;
  }

  /**
   * tradeRoute is a plain string field with the same presence, String, ByteString and
   * copy-on-write writer pattern as the identifier fields above.
   */
  @Override
  public boolean hasTradeRoute() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTradeRoute();
  }
  @Override
  public java.lang.String getTradeRoute() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTradeRoute();
  }
  @Override
  public com.google.protobuf.ByteString
      getTradeRouteBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTradeRouteBytes();
  }
  /**
   * Replaces tradeRoute; an empty string still counts as present, because presence follows the
   * setter call.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTradeRoute(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTradeRoute(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTradeRoute() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTradeRoute();
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTradeRouteBytes(value);
    return this;
  }

  /**
   * The field is named manualOrAuto while its type is OrderPlacement, so both names are needed
   * when searching for its uses.
   */
  @Override
  public boolean hasManualOrAuto() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasManualOrAuto();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement getManualOrAuto() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getManualOrAuto();
  }
  /**
   * Takes an OrderPlacement constant and marks manualOrAuto present; clearManualOrAuto() is the
   * way to undo it.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setManualOrAuto(RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setManualOrAuto(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearManualOrAuto() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearManualOrAuto();
    return this;
  }

  /**
   * userType holds a UserType enum constant with explicit presence, readable through hasUserType()
   * and getUserType().
   */
  @Override
  public boolean hasUserType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasUserType();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$UserType getUserType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getUserType();
  }
  /**
   * Replaces any earlier userType; returning this lets it chain with the other enum setters.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setUserType(RequestBracketOrderOuterClass$RequestBracketOrder$UserType value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setUserType(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearUserType() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearUserType();
    return this;
  }

  /**
   * bracketType holds a BracketType constant, and hasBracketType() reports whether one has been
   * chosen on this builder.
   */
  @Override
  public boolean hasBracketType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasBracketType();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$BracketType getBracketType() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getBracketType();
  }
  /**
   * Stores the BracketType constant. Like the other enum setters it needs a real constant, so call
   * clearBracketType() to unset.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setBracketType(RequestBracketOrderOuterClass$RequestBracketOrder$BracketType value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setBracketType(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearBracketType() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearBracketType();
    return this;
  }

  /**
   * breakEvenTicks and breakEvenTriggerTicks are separate int fields, each with its own presence
   * and clearer.
   */
  @Override
  public boolean hasBreakEvenTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasBreakEvenTicks();
  }
  @Override
  public int getBreakEvenTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getBreakEvenTicks();
  }
  /**
   * Stores breakEvenTicks as given; no sign or range check happens here, so a value such as -3 is
   * kept as is.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setBreakEvenTicks(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setBreakEvenTicks(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearBreakEvenTicks() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearBreakEvenTicks();
    return this;
  }

  /**
   * Reports whether breakEvenTriggerTicks was set, independently of hasBreakEvenTicks().
   */
  @Override
  public boolean hasBreakEvenTriggerTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasBreakEvenTriggerTicks();
  }
  @Override
  public int getBreakEvenTriggerTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getBreakEvenTriggerTicks();
  }
  /**
   * Setting breakEvenTriggerTicks does not touch breakEvenTicks; for example, setBreakEvenTicks(4)
   * and setBreakEvenTriggerTicks(8) leave 4 and 8 respectively.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setBreakEvenTriggerTicks(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setBreakEvenTriggerTicks(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearBreakEvenTriggerTicks() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearBreakEvenTriggerTicks();
    return this;
  }

  /**
   * targetQuantity and targetTicks are separate int fields, each with its own has, get, set and
   * clear methods.
   */
  @Override
  public boolean hasTargetQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetQuantity();
  }
  @Override
  public int getTargetQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetQuantity();
  }
  /**
   * Stores targetQuantity with no check against quantity, so for example a target quantity of 5 on
   * an order quantity of 2 is accepted here.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetQuantity(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetQuantity(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetQuantity() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetQuantity();
    return this;
  }

  /**
   * Reports whether targetTicks was set; getTargetTicks() on an unset field returns the default.
   */
  @Override
  public boolean hasTargetTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetTicks();
  }
  @Override
  public int getTargetTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetTicks();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetTicks(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetTicks(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetTicks() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetTicks();
    return this;
  }

  /**
   * stopQuantity and stopTicks are two separate int fields with independent presence, matching the
   * target pair above.
   */
  @Override
  public boolean hasStopQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasStopQuantity();
  }
  @Override
  public int getStopQuantity() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getStopQuantity();
  }
  /**
   * Stores stopQuantity exactly as passed; the builder does not relate it to quantity or
   * targetQuantity.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setStopQuantity(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setStopQuantity(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearStopQuantity() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearStopQuantity();
    return this;
  }

  /**
   * Reports whether stopTicks was set, so 0 written explicitly can be told apart from never
   * written.
   */
  @Override
  public boolean hasStopTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasStopTicks();
  }
  @Override
  public int getStopTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getStopTicks();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setStopTicks(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setStopTicks(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearStopTicks() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearStopTicks();
    return this;
  }

  /**
   * trailingStopTriggerTicks is an int field with its own presence, separate from stopTicks.
   */
  @Override
  public boolean hasTrailingStopTriggerTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTrailingStopTriggerTicks();
  }
  @Override
  public int getTrailingStopTriggerTicks() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTrailingStopTriggerTicks();
  }
  /**
   * Overwrites trailingStopTriggerTicks; calling clearTrailingStopTriggerTicks() afterwards makes
   * hasTrailingStopTriggerTicks() false again.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTrailingStopTriggerTicks(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTrailingStopTriggerTicks(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTrailingStopTriggerTicks() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTrailingStopTriggerTicks();
    return this;
  }

  /**
   * For boolean fields, getTrailingStopByLastTradePrice() returning false can mean unset or set to
   * false, so hasTrailingStopByLastTradePrice() is the only way to tell the two apart.
   */
  @Override
  public boolean hasTrailingStopByLastTradePrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTrailingStopByLastTradePrice();
  }
  @Override
  public boolean getTrailingStopByLastTradePrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTrailingStopByLastTradePrice();
  }
  /**
   * setTrailingStopByLastTradePrice(false) makes has true while get stays false, so an explicit
   * false is carried distinctly from absence.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTrailingStopByLastTradePrice(boolean value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTrailingStopByLastTradePrice(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTrailingStopByLastTradePrice() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTrailingStopByLastTradePrice();
    return this;
  }

  /**
   * Like the other boolean fields, targetMarketOrderIfTouched needs its has method to separate an
   * explicit false from an unset field.
   */
  @Override
  public boolean hasTargetMarketOrderIfTouched() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetMarketOrderIfTouched();
  }
  @Override
  public boolean getTargetMarketOrderIfTouched() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetMarketOrderIfTouched();
  }
  /**
   * Records the flag and marks it present; to withdraw the choice entirely use
   * clearTargetMarketOrderIfTouched() rather than setting false.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetMarketOrderIfTouched(boolean value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetMarketOrderIfTouched(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetMarketOrderIfTouched() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetMarketOrderIfTouched();
    return this;
  }

  /**
   * stopMarketOnReject is a boolean with explicit presence, read the same way as the two boolean
   * fields above.
   */
  @Override
  public boolean hasStopMarketOnReject() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasStopMarketOnReject();
  }
  @Override
  public boolean getStopMarketOnReject() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getStopMarketOnReject();
  }
  /**
   * Setting true or false both mark stopMarketOnReject present; only the clearer below removes it.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setStopMarketOnReject(boolean value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setStopMarketOnReject(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearStopMarketOnReject() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearStopMarketOnReject();
    return this;
  }

  /**
   * targetMarketAtSsboe and targetMarketAtUsecs are two separate int fields; the builder has no
   * call that sets both, so each is set and cleared on its own.
   */
  @Override
  public boolean hasTargetMarketAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetMarketAtSsboe();
  }
  @Override
  public int getTargetMarketAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetMarketAtSsboe();
  }
  /**
   * Stores targetMarketAtSsboe as given, with no check on its value or on whether
   * targetMarketAtUsecs is also set.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetMarketAtSsboe(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetMarketAtSsboe(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetMarketAtSsboe() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetMarketAtSsboe();
    return this;
  }

  /**
   * Reports presence of targetMarketAtUsecs only; hasTargetMarketAtSsboe() must be checked
   * separately.
   */
  @Override
  public boolean hasTargetMarketAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetMarketAtUsecs();
  }
  @Override
  public int getTargetMarketAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetMarketAtUsecs();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetMarketAtUsecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetMarketAtUsecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetMarketAtUsecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetMarketAtUsecs();
    return this;
  }

  /**
   * stopMarketAtSsboe and stopMarketAtUsecs form the same kind of pair as the targetMarketAt
   * fields, each with independent presence.
   */
  @Override
  public boolean hasStopMarketAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasStopMarketAtSsboe();
  }
  @Override
  public int getStopMarketAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getStopMarketAtSsboe();
  }
  /**
   * Stores stopMarketAtSsboe unchecked; clearing it later does not affect stopMarketAtUsecs.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setStopMarketAtSsboe(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setStopMarketAtSsboe(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearStopMarketAtSsboe() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearStopMarketAtSsboe();
    return this;
  }

  /**
   * Reports whether stopMarketAtUsecs was set; an unset field reads as the default through
   * getStopMarketAtUsecs().
   */
  @Override
  public boolean hasStopMarketAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasStopMarketAtUsecs();
  }
  @Override
  public int getStopMarketAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getStopMarketAtUsecs();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setStopMarketAtUsecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setStopMarketAtUsecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearStopMarketAtUsecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearStopMarketAtUsecs();
    return this;
  }

  /**
   * targetMarketOrderAfterSecs is a separate int field from the targetMarketAt pair, with its own
   * presence.
   */
  @Override
  public boolean hasTargetMarketOrderAfterSecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasTargetMarketOrderAfterSecs();
  }
  @Override
  public int getTargetMarketOrderAfterSecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getTargetMarketOrderAfterSecs();
  }
  /**
   * Stores the value as passed, so 0 or a negative number is kept and marks the field present.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setTargetMarketOrderAfterSecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setTargetMarketOrderAfterSecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearTargetMarketOrderAfterSecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearTargetMarketOrderAfterSecs();
    return this;
  }

  /**
   * releaseAtSsboe and releaseAtUsecs are another independent pair of int fields, each set and
   * cleared on its own.
   */
  @Override
  public boolean hasReleaseAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasReleaseAtSsboe();
  }
  @Override
  public int getReleaseAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getReleaseAtSsboe();
  }
  /**
   * Sets releaseAtSsboe without touching releaseAtUsecs; setting releaseAtUsecs requires its own
   * call below.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setReleaseAtSsboe(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setReleaseAtSsboe(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearReleaseAtSsboe() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearReleaseAtSsboe();
    return this;
  }

  /**
   * Reports presence of releaseAtUsecs alone, independently of releaseAtSsboe.
   */
  @Override
  public boolean hasReleaseAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasReleaseAtUsecs();
  }
  @Override
  public int getReleaseAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getReleaseAtUsecs();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setReleaseAtUsecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setReleaseAtUsecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearReleaseAtUsecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearReleaseAtUsecs();
    return this;
  }

  /**
   * cancelAtSsboe and cancelAtUsecs are another pair of independent int fields, and
   * cancelAfterSecs below is a third, unrelated field.
   */
  @Override
  public boolean hasCancelAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasCancelAtSsboe();
  }
  @Override
  public int getCancelAtSsboe() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getCancelAtSsboe();
  }
  /**
   * Stores cancelAtSsboe unchecked and marks it present; it is not compared with releaseAtSsboe or
   * any other time field.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setCancelAtSsboe(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setCancelAtSsboe(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearCancelAtSsboe() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearCancelAtSsboe();
    return this;
  }

  /**
   * Reports whether cancelAtUsecs was set, separately from cancelAtSsboe.
   */
  @Override
  public boolean hasCancelAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasCancelAtUsecs();
  }
  @Override
  public int getCancelAtUsecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getCancelAtUsecs();
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setCancelAtUsecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setCancelAtUsecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearCancelAtUsecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearCancelAtUsecs();
    return this;
  }

  /**
   * cancelAfterSecs has its own presence, so it can be set alongside, or instead of, the cancelAt
   * fields.
   */
  @Override
  public boolean hasCancelAfterSecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasCancelAfterSecs();
  }
  @Override
  public int getCancelAfterSecs() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getCancelAfterSecs();
  }
  /**
   * For example, setCancelAfterSecs(30) makes hasCancelAfterSecs() true and getCancelAfterSecs()
   * 30; no check is made against the other cancel fields.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setCancelAfterSecs(int value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setCancelAfterSecs(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearCancelAfterSecs() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearCancelAfterSecs();
    return this;
  }

  /**
   * ifTouchedSymbol is distinct from symbol, with its own presence and String and ByteString
   * readers.
   */
  @Override
  public boolean hasIfTouchedSymbol() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIfTouchedSymbol();
  }
  @Override
  public java.lang.String getIfTouchedSymbol() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedSymbol();
  }
  @Override
  public com.google.protobuf.ByteString
      getIfTouchedSymbolBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedSymbolBytes();
  }
  /**
   * Replaces ifTouchedSymbol and leaves symbol unchanged; use clearIfTouchedSymbol() to unset
   * rather than passing null.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedSymbol(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIfTouchedSymbol() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIfTouchedSymbol();
    return this;
  }
  /**
   * Bytes form of setIfTouchedSymbol; the value is read back through getIfTouchedSymbol() as
   * decoded UTF-8.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedSymbolBytes(value);
    return this;
  }

  /**
   * ifTouchedExchange is independent of exchange, so each must be set explicitly if both are
   * wanted.
   */
  @Override
  public boolean hasIfTouchedExchange() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIfTouchedExchange();
  }
  @Override
  public java.lang.String getIfTouchedExchange() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getIfTouchedExchangeBytes() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedExchangeBytes();
  }
  /**
   * Stores ifTouchedExchange; a later setIfTouchedExchangeBytes call overwrites it, since both
   * writers target the same field.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedExchange(
      java.lang.String value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedExchange(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIfTouchedExchange() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIfTouchedExchange();
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedExchangeBytes(value);
    return this;
  }

  /**
   * ifTouchedCondition holds a Condition enum constant, and presence tells an explicit choice
   * apart from the default constant.
   */
  @Override
  public boolean hasIfTouchedCondition() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIfTouchedCondition();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$Condition getIfTouchedCondition() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedCondition();
  }
  /**
   * Needs a Condition constant, not null; the last call before build() decides the stored value.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedCondition(RequestBracketOrderOuterClass$RequestBracketOrder$Condition value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedCondition(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIfTouchedCondition() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIfTouchedCondition();
    return this;
  }

  /**
   * ifTouchedPriceField holds a PriceField enum constant with its own presence, separate from
   * ifTouchedCondition.
   */
  @Override
  public boolean hasIfTouchedPriceField() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIfTouchedPriceField();
  }
  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$PriceField getIfTouchedPriceField() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedPriceField();
  }
  /**
   * Stores the PriceField constant and marks the field present; clearIfTouchedPriceField() undoes
   * it.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedPriceField(RequestBracketOrderOuterClass$RequestBracketOrder$PriceField value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedPriceField(value);
    return this;
  }
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIfTouchedPriceField() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIfTouchedPriceField();
    return this;
  }

  /**
   * ifTouchedPrice is a double separate from price and triggerPrice, with its own presence bit.
   */
  @Override
  public boolean hasIfTouchedPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).hasIfTouchedPrice();
  }
  @Override
  public double getIfTouchedPrice() {
    return ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).getIfTouchedPrice();
  }
  /**
   * Accepts any double unchecked, NaN included, and sets only ifTouchedPrice, leaving the other
   * price fields as they were.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder setIfTouchedPrice(double value) {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).setIfTouchedPrice(value);
    return this;
  }
  /**
   * Resets ifTouchedPrice to its default and makes hasIfTouchedPrice() false, without affecting
   * the other if-touched fields.
   */
  public RequestBracketOrderOuterClass$RequestBracketOrder$Builder clearIfTouchedPrice() {
    copyOnWrite();
    ((RequestBracketOrderOuterClass$RequestBracketOrder) instance).clearIfTouchedPrice();
    return this;
  }
}
