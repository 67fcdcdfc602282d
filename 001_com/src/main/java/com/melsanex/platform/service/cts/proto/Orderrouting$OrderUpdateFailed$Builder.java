package com.melsanex.platform.service.cts.proto;

/**
 * Builder for {@code Orderrouting$OrderUpdateFailed}.
 */
public final class Orderrouting$OrderUpdateFailed$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder implements
    Orderrouting$OrderUpdateFailedOrBuilder {
  /**
   * Package-private, so callers get a builder from the message class rather than constructing one;
   * it starts from the shared default instance and copies it on the first mutation.
   */
  Orderrouting$OrderUpdateFailed$Builder() {
    super(Orderrouting$OrderUpdateFailed.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * unique id of the order
   * </pre>
   */
  @java.lang.Override
  public java.lang.String getUniqueId() {
    // Getters read the builder's current instance directly and never copy, so reading before any
    // setter returns the default instance's values.
    return ((Orderrouting$OrderUpdateFailed) instance).getUniqueId();
  }
  /**
   * <pre>
   * unique id of the order
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    // Returns the same field as getUniqueId in byte form, so both reflect the latest set, clear or
    // setBytes call.
    return ((Orderrouting$OrderUpdateFailed) instance).getUniqueIdBytes();
  }
  /**
   * <pre>
   * unique id of the order
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setUniqueId(
      java.lang.String value) {
    // Every mutator calls copyOnWrite first because the wrapped instance may still be the shared
    // default or a message already handed out by build; mutating it in place would change those
    // too. Keep this call ahead of any write in new setters.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setUniqueId(value);
    return this;
  }
  /**
   * <pre>
   * unique id of the order
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearUniqueId() {
    // Clearing resets the field to its default value rather than removing it, so getUniqueId still
    // returns a string afterwards.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearUniqueId();
    return this;
  }
  /**
   * <pre>
   * unique id of the order
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    // The bytes form stores the string field from its byte representation, and getUniqueId then
    // reads it back as text; both forms share one field.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setUniqueIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * account ID
   * </pre>
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return ((Orderrouting$OrderUpdateFailed) instance).getAccountId();
  }
  /**
   * <pre>
   * account ID
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return ((Orderrouting$OrderUpdateFailed) instance).getAccountIdBytes();
  }
  /**
   * <pre>
   * account ID
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setAccountId(value);
    return this;
  }
  /**
   * <pre>
   * account ID
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearAccountId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearAccountId();
    return this;
  }
  /**
   * <pre>
   * account ID
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public java.lang.String getMarketId() {
    // Same accessor pattern as the other string fields: the string and byte forms share one market
    // id value.
    return ((Orderrouting$OrderUpdateFailed) instance).getMarketId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return ((Orderrouting$OrderUpdateFailed) instance).getMarketIdBytes();
  }
  public Orderrouting$OrderUpdateFailed$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setMarketId(value);
    return this;
  }
  public Orderrouting$OrderUpdateFailed$Builder clearMarketId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearMarketId();
    return this;
  }
  public Orderrouting$OrderUpdateFailed$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setMarketIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  @java.lang.Override
  public boolean hasTime() {
    // Time is a message field, so presence is tracked separately; getTime alone cannot tell an
    // unset time from a zero timestamp.
    return ((Orderrouting$OrderUpdateFailed) instance).hasTime();
  }
  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return ((Orderrouting$OrderUpdateFailed) instance).getTime();
  }
  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setTime(value);
    return this;
  }
  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    // The nested builder is built here, at call time; later changes to builderForValue do not
    // reach this message.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setTime(builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder mergeTime(com.google.protobuf.Timestamp value) {
    // Unlike setTime, this merges value into any time already present, so fields set in the
    // existing timestamp but absent from value survive.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).mergeTime(value);
    return this;
  }
  /**
   * <pre>
   * time the order failed
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearTime() {
    // Clearing makes hasTime false again, which differs from setting a timestamp whose seconds and
    // nanos are zero.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearTime();
    return this;
  }

  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  @java.lang.Override
  public boolean hasExchangeTime() {
    // Exchange time has its own presence flag, independent of time; either can be set without the
    // other.
    return ((Orderrouting$OrderUpdateFailed) instance).hasExchangeTime();
  }
  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getExchangeTime() {
    return ((Orderrouting$OrderUpdateFailed) instance).getExchangeTime();
  }
  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setExchangeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setExchangeTime(value);
    return this;
  }
  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setExchangeTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setExchangeTime(builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder mergeExchangeTime(com.google.protobuf.Timestamp value) {
    // Merges into any exchange time already present instead of replacing it.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).mergeExchangeTime(value);
    return this;
  }
  /**
   * <pre>
   * exchange side time
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearExchangeTime() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearExchangeTime();
    return this;
  }

  /**
   * <pre>
   * the requested order change
   * </pre>
   */
  @java.lang.Override
  public int getChangeValue() {
    // The raw wire number is kept even when it matches no Enums$OrderChange constant, so values
    // from a newer sender are not lost here.
    return ((Orderrouting$OrderUpdateFailed) instance).getChangeValue();
  }
  /**
   * <pre>
   * the requested order change
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setChangeValue(int value) {
    // Accepts any int, including numbers with no matching constant; getChange then reports them as
    // unrecognized rather than failing.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setChangeValue(value);
    return this;
  }
  /**
   * <pre>
   * the requested order change
   * </pre>
   */
  @java.lang.Override
  public Enums$OrderChange getChange() {
    // Derived from the stored number, so it reflects whichever of setChange or setChangeValue ran
    // last.
    return ((Orderrouting$OrderUpdateFailed) instance).getChange();
  }
  /**
   * <pre>
   * the requested order change
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setChange(Enums$OrderChange value) {
    // Stores the constant's number, so a later getChangeValue returns that number.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setChange(value);
    return this;
  }
  /**
   * <pre>
   * the requested order change
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearChange() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearChange();
    return this;
  }

  @java.lang.Override
  public int getStatusValue() {
    // Same raw number rule as the change field: unknown status numbers are preserved rather than
    // rejected.
    return ((Orderrouting$OrderUpdateFailed) instance).getStatusValue();
  }
  public Orderrouting$OrderUpdateFailed$Builder setStatusValue(int value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setStatusValue(value);
    return this;
  }
  /**
   * Derived from the stored status number, so it reflects the last call to setStatus or
   * setStatusValue.
   */
  @java.lang.Override
  public Enums$OrderStatus getStatus() {
    return ((Orderrouting$OrderUpdateFailed) instance).getStatus();
  }
  public Orderrouting$OrderUpdateFailed$Builder setStatus(Enums$OrderStatus value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setStatus(value);
    return this;
  }
  public Orderrouting$OrderUpdateFailed$Builder clearStatus() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearStatus();
    return this;
  }

  /**
   * <pre>
   * any failure info
   * </pre>
   */
  @java.lang.Override
  public java.lang.String getStatusDetail() {
    return ((Orderrouting$OrderUpdateFailed) instance).getStatusDetail();
  }
  /**
   * <pre>
   * any failure info
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusDetailBytes() {
    return ((Orderrouting$OrderUpdateFailed) instance).getStatusDetailBytes();
  }
  /**
   * <pre>
   * any failure info
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setStatusDetail(
      java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setStatusDetail(value);
    return this;
  }
  /**
   * <pre>
   * any failure info
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearStatusDetail() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearStatusDetail();
    return this;
  }
  /**
   * <pre>
   * any failure info
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setStatusDetailBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setStatusDetailBytes(value);
    return this;
  }

  /**
   * <pre>
   * If the order change failed, there is a possibility that a response is pending from the market and may happen later.
   * </pre>
   */
  @java.lang.Override
  public int getResponsePendingValue() {
    // Raw number behind getResponsePending; keep it when forwarding so unknown values round-trip.
    return ((Orderrouting$OrderUpdateFailed) instance).getResponsePendingValue();
  }
  /**
   * <pre>
   * If the order change failed, there is a possibility that a response is pending from the market and may happen later.
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setResponsePendingValue(int value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setResponsePendingValue(value);
    return this;
  }
  /**
   * <pre>
   * If the order change failed, there is a possibility that a response is pending from the market and may happen later.
   * </pre>
   */
  @java.lang.Override
  public Enums$ResponsePending getResponsePending() {
    // Derived from the stored number; a number with no matching constant does not map to a known
    // value.
    return ((Orderrouting$OrderUpdateFailed) instance).getResponsePending();
  }
  /**
   * <pre>
   * If the order change failed, there is a possibility that a response is pending from the market and may happen later.
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setResponsePending(Enums$ResponsePending value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setResponsePending(value);
    return this;
  }
  /**
   * <pre>
   * If the order change failed, there is a possibility that a response is pending from the market and may happen later.
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearResponsePending() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearResponsePending();
    return this;
  }

  /**
   * <pre>
   * user supplied tag
   * </pre>
   */
  @java.lang.Override
  public java.lang.String getTagClOrdId() {
    // String and byte forms of this tag share one field, like the id fields above.
    return ((Orderrouting$OrderUpdateFailed) instance).getTagClOrdId();
  }
  /**
   * <pre>
   * user supplied tag
   * </pre>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTagClOrdIdBytes() {
    return ((Orderrouting$OrderUpdateFailed) instance).getTagClOrdIdBytes();
  }
  /**
   * <pre>
   * user supplied tag
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setTagClOrdId(
      java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setTagClOrdId(value);
    return this;
  }
  /**
   * <pre>
   * user supplied tag
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearTagClOrdId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearTagClOrdId();
    return this;
  }
  /**
   * <pre>
   * user supplied tag
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setTagClOrdIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setTagClOrdIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * sequence number
   * </pre>
   */
  @java.lang.Override
  public int getSequenceOrder() {
    // A plain int field with no presence flag, so an unset sequence number reads the same as zero.
    return ((Orderrouting$OrderUpdateFailed) instance).getSequenceOrder();
  }
  /**
   * <pre>
   * sequence number
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder setSequenceOrder(int value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).setSequenceOrder(value);
    return this;
  }
  /**
   * <pre>
   * sequence number
   * </pre>
   */
  public Orderrouting$OrderUpdateFailed$Builder clearSequenceOrder() {
    // Resets the sequence number to its default, which getSequenceOrder cannot tell apart from an
    // explicit zero.
    copyOnWrite();
    ((Orderrouting$OrderUpdateFailed) instance).clearSequenceOrder();
    return this;
  }
}
