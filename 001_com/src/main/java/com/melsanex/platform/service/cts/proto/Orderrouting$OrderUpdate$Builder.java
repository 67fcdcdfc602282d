/*
 * Mutable builder for an order update message. It wraps one message instance and offers read
 * methods and chained write methods for each field: string identifiers, enum codes, timestamps,
 * prices, a string-to-string map and two repeated lists. Every read goes straight to the wrapped
 * instance and makes no copy. Every write calls copyOnWrite from the protobuf lite base class
 * before it changes the instance, so a message that build() already returned is not altered by
 * later writes. Each write returns this, so calls can be chained in any order, and a field written
 * twice keeps the last value. Work starts at the constructor, which wraps the default instance,
 * and ends with build() from the base class.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Builder for {@code Orderrouting$OrderUpdate}; every mutator copies the wrapped
 * message on write and then delegates to it.
 */
public final class Orderrouting$OrderUpdate$Builder extends
    com.google.protobuf.GeneratedMessageLite$Builder implements
    com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder {
    /**
     * The constructor is package-private, so only code in this package can create a builder. It
     * passes the shared default instance to the base class. Because each write method calls
     * copyOnWrite before changing anything, the first write swaps that shared default for a
     * private mutable copy, and the default itself is never modified. A builder on which nothing
     * is set builds a message equal to the default: empty strings, zero numbers, no timestamps or
     * prices, and an empty map and lists.
     */
    Orderrouting$OrderUpdate$Builder() {
      super(Orderrouting$OrderUpdate.DEFAULT_INSTANCE);
    }


    /**
     * Reads straight from the wrapped instance. Like every getter in this builder it skips
     * copyOnWrite, so reading a field never forces a copy, and reads can be mixed freely with
     * writes. The result is the value last set, or the empty string if the field was never set or
     * was cleared.
     */
    @java.lang.Override
    public java.lang.String getUniqueId() {
      return ((Orderrouting$OrderUpdate) instance).getUniqueId();
    }
    /**
     * Reads the same stored field as getUniqueId, but as a ByteString holding the UTF-8 encoding
     * of the text rather than as a Java String. Callers that pass the value straight to another
     * protobuf message or a byte stream can use this form and skip a round trip through String.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUniqueIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getUniqueIdBytes();
    }
    /**
     * copyOnWrite has to run before the instance call. After build(), the wrapped instance is the
     * very object the caller received, and writing to it directly would change a message that is
     * already in use elsewhere. Returning this is what allows chains such as
     * setUniqueId(a).setAccountId(b).
     */
    public Orderrouting$OrderUpdate$Builder setUniqueId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUniqueId(value);
      return this;
    }
    /**
     * Resets the field to its default, the empty string, rather than marking it absent. Plain
     * string fields have no has method in this builder, so a cleared field and one set to the
     * empty string read the same and cannot be told apart.
     */
    public Orderrouting$OrderUpdate$Builder clearUniqueId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearUniqueId();
      return this;
    }
    /**
     * Writes the same field as setUniqueId, only from raw bytes; a later getUniqueId returns those
     * bytes decoded as text. The two setters share one stored value, so whichever runs last
     * decides what is kept.
     */
    public Orderrouting$OrderUpdate$Builder setUniqueIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUniqueIdBytes(value);
      return this;
    }

    /**
     * Account id follows the same string pattern as the unique id: a String getter and a Bytes
     * getter over one stored value, two setters that overwrite each other, and a clear method that
     * resets the field to empty. It is stored apart from the account number field further down,
     * and nothing in this builder links the two.
     */
    @java.lang.Override
    public java.lang.String getAccountId() {
      return ((Orderrouting$OrderUpdate) instance).getAccountId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAccountIdBytes();
    }
    /**
     * Because of copy-on-write, setting the account id after a build() leaves the built message
     * with its old account id; only messages built later see the new value.
     */
    public Orderrouting$OrderUpdate$Builder setAccountId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAccountId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAccountId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAccountIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountIdBytes(value);
      return this;
    }

    /**
     * Market id uses the same string field pattern. As with every string field here, no has method
     * exists, so code that must know whether a market id was supplied can only compare the value
     * against the empty string.
     */
    @java.lang.Override
    public java.lang.String getMarketId() {
      return ((Orderrouting$OrderUpdate) instance).getMarketId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getMarketIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setMarketId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMarketId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearMarketId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearMarketId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setMarketIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMarketIdBytes(value);
      return this;
    }

    /**
     * Timestamp fields, unlike the plain string and number fields, track presence. hasTime is
     * false until setTime or mergeTime runs, and false again after clearTime, even when the value
     * that was set equals the default Timestamp. Use it to tell "not sent" apart from "sent as the
     * default".
     */
    @java.lang.Override
    public boolean hasTime() {
      return ((Orderrouting$OrderUpdate) instance).hasTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getTime() {
      // When hasTime is false this returns the default Timestamp instance, not null, so callers
      // can chain getters on the result without a null check. It also means a missing time and a
      // default time look the same unless hasTime is checked first.
      return ((Orderrouting$OrderUpdate) instance).getTime();
    }
    /**
     * Replaces the whole stored timestamp. Nothing from the previous value is kept, which is where
     * this differs from mergeTime below.
     */
    public Orderrouting$OrderUpdate$Builder setTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTime(value);
      return this;
      }
    /**
     * Calls build() on the given Timestamp builder at this moment and stores the result. Changes
     * made to that Timestamp builder afterwards do not reach this message; to pick them up, call
     * this method again.
     */
    public Orderrouting$OrderUpdate$Builder setTime(
        com.google.protobuf.Timestamp$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTime((com.google.protobuf.Timestamp) builderForValue.build());
      return this;
    }
    /**
     * Combines the given timestamp with any value already present, following protobuf merge rules:
     * each field in the argument that holds a non-default value overwrites the current one, and
     * the other fields are kept. Example: current seconds 100 and nanos 5, argument seconds 200
     * and nanos 0, gives seconds 200 and nanos 5. With no current value it stores the argument as
     * it is.
     */
    public Orderrouting$OrderUpdate$Builder mergeTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeTime(value);
      return this;
    }
    /**
     * Drops the stored timestamp, so hasTime turns false and getTime returns the default instance
     * again.
     */
    public Orderrouting$OrderUpdate$Builder clearTime() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTime();
      return this;
    }

    /**
     * The exchange time field follows the same presence, set, merge and clear rules as the time
     * field above. It is stored separately, so writing one of the two timestamps never changes the
     * other.
     */
    @java.lang.Override
    public boolean hasExchangeTime() {
      return ((Orderrouting$OrderUpdate) instance).hasExchangeTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getExchangeTime() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeTime();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeTime(value);
      return this;
      }
    public Orderrouting$OrderUpdate$Builder setExchangeTime(
        com.google.protobuf.Timestamp$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeTime((com.google.protobuf.Timestamp) builderForValue.build());
      return this;
    }
    /**
     * Merges into the existing exchange time with the same field-by-field rule shown for
     * mergeTime. A value of zero in the argument cannot reset a field that is already set; use
     * setExchangeTime or clearExchangeTime for that.
     */
    public Orderrouting$OrderUpdate$Builder mergeExchangeTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeExchangeTime(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeTime() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeTime();
      return this;
    }

    /**
     * Enum fields come as a pair. The Value methods read and write the raw number stored in the
     * message, while getChange and setChange work with Enums$OrderChange constants. Both views
     * share one stored number, so setChangeValue(n) followed by getChangeValue() returns n even if
     * no constant has that number; what getChange returns in that case is decided by the message
     * class.
     */
    @java.lang.Override
    public int getChangeValue() {
      return ((Orderrouting$OrderUpdate) instance).getChangeValue();
    }
    /**
     * This method does not check the number against the constants of the enum, so any int is
     * accepted as it is. It is the way to carry a code that the constant form cannot express.
     */
    public Orderrouting$OrderUpdate$Builder setChangeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setChangeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OrderChange getChange() {
      return ((Orderrouting$OrderUpdate) instance).getChange();
    }
    /**
     * Stores the number of the given constant, so a later getChangeValue returns that constant's
     * number.
     */
    public Orderrouting$OrderUpdate$Builder setChange(com.melsanex.platform.service.cts.proto.Enums$OrderChange value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setChange(value);
      return this;
    }
    /**
     * Resets the stored number to the field's default.
     */
    public Orderrouting$OrderUpdate$Builder clearChange() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearChange();
      return this;
    }

    /**
     * Status uses the same number-and-constant pair as the change field. The two are stored
     * separately, and this builder accepts any combination of them without checking one against
     * the other.
     */
    @java.lang.Override
    public int getStatusValue() {
      return ((Orderrouting$OrderUpdate) instance).getStatusValue();
    }
    public Orderrouting$OrderUpdate$Builder setStatusValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setStatusValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OrderStatus getStatus() {
      return ((Orderrouting$OrderUpdate) instance).getStatus();
    }
    public Orderrouting$OrderUpdate$Builder setStatus(com.melsanex.platform.service.cts.proto.Enums$OrderStatus value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setStatus(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearStatus() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearStatus();
      return this;
    }

    /**
     * The status detail is free text, stored as a plain string field with the usual String and
     * Bytes views. Clearing it leaves the empty string.
     */
    @java.lang.Override
    public java.lang.String getStatusDetail() {
      return ((Orderrouting$OrderUpdate) instance).getStatusDetail();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStatusDetailBytes() {
      return ((Orderrouting$OrderUpdate) instance).getStatusDetailBytes();
    }
    public Orderrouting$OrderUpdate$Builder setStatusDetail(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setStatusDetail(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearStatusDetail() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearStatusDetail();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setStatusDetailBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setStatusDetailBytes(value);
      return this;
    }

    /**
     * The response-pending field is another enum pair. setResponsePendingValue accepts any int,
     * and setResponsePending accepts only Enums$ResponsePending constants; both write the same
     * stored number.
     */
    @java.lang.Override
    public int getResponsePendingValue() {
      return ((Orderrouting$OrderUpdate) instance).getResponsePendingValue();
    }
    public Orderrouting$OrderUpdate$Builder setResponsePendingValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setResponsePendingValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$ResponsePending getResponsePending() {
      return ((Orderrouting$OrderUpdate) instance).getResponsePending();
    }
    public Orderrouting$OrderUpdate$Builder setResponsePending(com.melsanex.platform.service.cts.proto.Enums$ResponsePending value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setResponsePending(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearResponsePending() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearResponsePending();
      return this;
    }

    /**
     * The exchange order id is a plain string field, separate from the unique id and the tag
     * client-order ids further down. Nothing in this builder keeps these ids consistent with one
     * another.
     */
    @java.lang.Override
    public java.lang.String getExchangeOrderId() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeOrderId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeOrderIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeOrderIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeOrderId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeOrderId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeOrderId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeOrderId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExchangeOrderIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeOrderIdBytes(value);
      return this;
    }

    /**
     * The submit time has the same presence semantics as the other timestamps: hasSubmitTime
     * separates a missing value from a default one, and getSubmitTime returns the default instance
     * when nothing is set.
     */
    @java.lang.Override
    public boolean hasSubmitTime() {
      return ((Orderrouting$OrderUpdate) instance).hasSubmitTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getSubmitTime() {
      return ((Orderrouting$OrderUpdate) instance).getSubmitTime();
    }
    public Orderrouting$OrderUpdate$Builder setSubmitTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSubmitTime(value);
      return this;
      }
    /**
     * As with setTime, the Timestamp builder is built at the moment of the call, so the stored
     * submit time is a snapshot of that builder's state at that moment.
     */
    public Orderrouting$OrderUpdate$Builder setSubmitTime(
        com.google.protobuf.Timestamp$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSubmitTime((com.google.protobuf.Timestamp) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeSubmitTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeSubmitTime(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearSubmitTime() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearSubmitTime();
      return this;
    }

    /**
     * The trade date is held as a 64-bit long, unlike the 32-bit int volume fields. Like them it
     * has no has method, so a trade date of zero and one never set read the same.
     */
    @java.lang.Override
    public long getTradeDate() {
      return ((Orderrouting$OrderUpdate) instance).getTradeDate();
    }
    public Orderrouting$OrderUpdate$Builder setTradeDate(long value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTradeDate(value);
      return this;
    }
    /**
     * Resets the trade date to zero.
     */
    public Orderrouting$OrderUpdate$Builder clearTradeDate() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTradeDate();
      return this;
    }

    /**
     * Exchange id, exchange login id, executing login id and exchange location that follow are
     * four independent string fields. Each one is set, cleared and read on its own, through the
     * same String and Bytes pattern.
     */
    @java.lang.Override
    public java.lang.String getExchangeId() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExchangeIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeIdBytes(value);
      return this;
    }

    /**
     * The exchange login id and the executing login id below are stored separately. Setting one
     * never fills in the other.
     */
    @java.lang.Override
    public java.lang.String getExchangeLoginId() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeLoginId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeLoginIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeLoginIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeLoginId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeLoginId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeLoginId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeLoginId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExchangeLoginIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeLoginIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getExecutingLoginId() {
      return ((Orderrouting$OrderUpdate) instance).getExecutingLoginId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExecutingLoginIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExecutingLoginIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExecutingLoginId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExecutingLoginId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExecutingLoginId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExecutingLoginId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExecutingLoginIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExecutingLoginIdBytes(value);
      return this;
    }

    /**
     * The exchange location is a plain string field. Its setter stores whatever text it receives,
     * and any check on the format is left to the caller.
     */
    @java.lang.Override
    public java.lang.String getExchangeLocation() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeLocation();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeLocationBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeLocationBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeLocation(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeLocation(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeLocation() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeLocation();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExchangeLocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeLocationBytes(value);
      return this;
    }

    /**
     * The user fields (id, name, address) are three separate strings. None of them is derived from
     * the others, so a caller that sets the id must set the name and address itself if they are
     * wanted.
     */
    @java.lang.Override
    public java.lang.String getUserId() {
      return ((Orderrouting$OrderUpdate) instance).getUserId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getUserIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setUserId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearUserId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearUserId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getUserName() {
      return ((Orderrouting$OrderUpdate) instance).getUserName();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserNameBytes() {
      return ((Orderrouting$OrderUpdate) instance).getUserNameBytes();
    }
    public Orderrouting$OrderUpdate$Builder setUserName(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserName(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearUserName() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearUserName();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setUserNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserNameBytes(value);
      return this;
    }

    /**
     * The user address follows the string field pattern. The Bytes setter and the String setter
     * overwrite each other.
     */
    @java.lang.Override
    public java.lang.String getUserAddress() {
      return ((Orderrouting$OrderUpdate) instance).getUserAddress();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserAddressBytes() {
      return ((Orderrouting$OrderUpdate) instance).getUserAddressBytes();
    }
    public Orderrouting$OrderUpdate$Builder setUserAddress(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserAddress(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearUserAddress() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearUserAddress();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setUserAddressBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setUserAddressBytes(value);
      return this;
    }

    /**
     * The session id is a plain string field. Clearing it resets it to empty, which reads the same
     * as never having set it.
     */
    @java.lang.Override
    public java.lang.String getSessionId() {
      return ((Orderrouting$OrderUpdate) instance).getSessionId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSessionIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getSessionIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setSessionId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSessionId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearSessionId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearSessionId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setSessionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSessionIdBytes(value);
      return this;
    }

    /**
     * The app id and app name that follow are independent strings, and both are stored separately
     * from the app type enum further down.
     */
    @java.lang.Override
    public java.lang.String getAppId() {
      return ((Orderrouting$OrderUpdate) instance).getAppId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAppIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAppId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAppId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAppId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAppIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getAppName() {
      return ((Orderrouting$OrderUpdate) instance).getAppName();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppNameBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAppNameBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAppName(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppName(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAppName() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAppName();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAppNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppNameBytes(value);
      return this;
    }

    /**
     * Buy/sell is an enum pair. The raw number from getBuySellValue is what the message stores;
     * getBuySell converts that number to an Enums$BuySell constant each time it is called.
     */
    @java.lang.Override
    public int getBuySellValue() {
      return ((Orderrouting$OrderUpdate) instance).getBuySellValue();
    }
    public Orderrouting$OrderUpdate$Builder setBuySellValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setBuySellValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$BuySell getBuySell() {
      return ((Orderrouting$OrderUpdate) instance).getBuySell();
    }
    public Orderrouting$OrderUpdate$Builder setBuySell(com.melsanex.platform.service.cts.proto.Enums$BuySell value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setBuySell(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearBuySell() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearBuySell();
      return this;
    }

    /**
     * The price type is an enum pair over Enums$PriceType. This builder does not check it against
     * which of the price fields below are present.
     */
    @java.lang.Override
    public int getPriceTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getPriceTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setPriceTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setPriceTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$PriceType getPriceType() {
      return ((Orderrouting$OrderUpdate) instance).getPriceType();
    }
    public Orderrouting$OrderUpdate$Builder setPriceType(com.melsanex.platform.service.cts.proto.Enums$PriceType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setPriceType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearPriceType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearPriceType();
      return this;
    }

    /**
     * The time type is an enum pair over Enums$TimeType, and is unrelated to the timestamp fields
     * despite the name.
     */
    @java.lang.Override
    public int getTimeTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getTimeTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setTimeTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTimeTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$TimeType getTimeType() {
      return ((Orderrouting$OrderUpdate) instance).getTimeType();
    }
    public Orderrouting$OrderUpdate$Builder setTimeType(com.melsanex.platform.service.cts.proto.Enums$TimeType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTimeType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTimeType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTimeType();
      return this;
    }

    /**
     * The current volume is a signed 32-bit int with no has method. This builder does not reject
     * negative values, nor does it check the value against the new, working or fill volumes, so
     * any rule among these counts has to be kept by the caller.
     */
    @java.lang.Override
    public int getCurrentVolume() {
      return ((Orderrouting$OrderUpdate) instance).getCurrentVolume();
    }
    public Orderrouting$OrderUpdate$Builder setCurrentVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCurrentVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCurrentVolume();
      return this;
    }

    /**
     * Price fields hold an embedded Price message and so behave like the timestamps:
     * hasCurrentLimitPrice reports presence, getCurrentLimitPrice returns the default Price when
     * nothing is set, and merge combines field by field under protobuf merge rules.
     */
    @java.lang.Override
    public boolean hasCurrentLimitPrice() {
      return ((Orderrouting$OrderUpdate) instance).hasCurrentLimitPrice();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getCurrentLimitPrice() {
      return ((Orderrouting$OrderUpdate) instance).getCurrentLimitPrice();
    }
    public Orderrouting$OrderUpdate$Builder setCurrentLimitPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentLimitPrice(value);
      return this;
      }
    /**
     * Builds the given Price builder at this moment; later edits to that builder are not seen
     * here.
     */
    public Orderrouting$OrderUpdate$Builder setCurrentLimitPrice(
        com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentLimitPrice((com.melsanex.platform.service.cts.proto.PriceOuterClass$Price) builderForValue.build());
      return this;
    }
    /**
     * Merges into an existing current limit price rather than replacing it. If no value is present
     * yet, the argument is stored as it is.
     */
    public Orderrouting$OrderUpdate$Builder mergeCurrentLimitPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeCurrentLimitPrice(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCurrentLimitPrice() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCurrentLimitPrice();
      return this;
    }

    /**
     * The current stop price is a separate Price field with its own presence. Setting a stop price
     * leaves the limit price as it was, and the other way round.
     */
    @java.lang.Override
    public boolean hasCurrentStopPrice() {
      return ((Orderrouting$OrderUpdate) instance).hasCurrentStopPrice();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getCurrentStopPrice() {
      return ((Orderrouting$OrderUpdate) instance).getCurrentStopPrice();
    }
    public Orderrouting$OrderUpdate$Builder setCurrentStopPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentStopPrice(value);
      return this;
      }
    public Orderrouting$OrderUpdate$Builder setCurrentStopPrice(
        com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentStopPrice((com.melsanex.platform.service.cts.proto.PriceOuterClass$Price) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeCurrentStopPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeCurrentStopPrice(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCurrentStopPrice() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCurrentStopPrice();
      return this;
    }

    /**
     * The new volume is stored apart from the current volume. Setting one leaves the other
     * unchanged, so a message can carry both the old and the new count at once.
     */
    @java.lang.Override
    public int getNewVolume() {
      return ((Orderrouting$OrderUpdate) instance).getNewVolume();
    }
    public Orderrouting$OrderUpdate$Builder setNewVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearNewVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearNewVolume();
      return this;
    }

    /**
     * The new limit price and the new stop price are separate Price fields from the current ones.
     * Writing a new price never overwrites the matching current price.
     */
    @java.lang.Override
    public boolean hasNewLimitPrice() {
      return ((Orderrouting$OrderUpdate) instance).hasNewLimitPrice();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getNewLimitPrice() {
      return ((Orderrouting$OrderUpdate) instance).getNewLimitPrice();
    }
    public Orderrouting$OrderUpdate$Builder setNewLimitPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewLimitPrice(value);
      return this;
      }
    public Orderrouting$OrderUpdate$Builder setNewLimitPrice(
        com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewLimitPrice((com.melsanex.platform.service.cts.proto.PriceOuterClass$Price) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeNewLimitPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeNewLimitPrice(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearNewLimitPrice() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearNewLimitPrice();
      return this;
    }

    /**
     * The new stop price has its own presence flag. After clearNewStopPrice, hasNewStopPrice is
     * false, while the current stop price is left untouched.
     */
    @java.lang.Override
    public boolean hasNewStopPrice() {
      return ((Orderrouting$OrderUpdate) instance).hasNewStopPrice();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getNewStopPrice() {
      return ((Orderrouting$OrderUpdate) instance).getNewStopPrice();
    }
    public Orderrouting$OrderUpdate$Builder setNewStopPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewStopPrice(value);
      return this;
      }
    public Orderrouting$OrderUpdate$Builder setNewStopPrice(
        com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewStopPrice((com.melsanex.platform.service.cts.proto.PriceOuterClass$Price) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeNewStopPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeNewStopPrice(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearNewStopPrice() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearNewStopPrice();
      return this;
    }

    /**
     * Open/close is an enum pair over Enums$OpenClose, following the same Value and constant
     * scheme as the other enum fields.
     */
    @java.lang.Override
    public int getOpenCloseValue() {
      return ((Orderrouting$OrderUpdate) instance).getOpenCloseValue();
    }
    public Orderrouting$OrderUpdate$Builder setOpenCloseValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOpenCloseValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OpenClose getOpenClose() {
      return ((Orderrouting$OrderUpdate) instance).getOpenClose();
    }
    public Orderrouting$OrderUpdate$Builder setOpenClose(com.melsanex.platform.service.cts.proto.Enums$OpenClose value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOpenClose(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOpenClose() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOpenClose();
      return this;
    }

    /**
     * The account number is a plain string, kept separately from the account id and the account
     * code. None of the three is filled in from the others.
     */
    @java.lang.Override
    public java.lang.String getAccountNumber() {
      return ((Orderrouting$OrderUpdate) instance).getAccountNumber();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountNumberBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAccountNumberBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAccountNumber(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountNumber(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAccountNumber() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAccountNumber();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAccountNumberBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountNumberBytes(value);
      return this;
    }

    /**
     * Enum pair whose constants come from Enums$CTI; the raw int form accepts any number.
     */
    @java.lang.Override
    public int getCtiValue() {
      return ((Orderrouting$OrderUpdate) instance).getCtiValue();
    }
    public Orderrouting$OrderUpdate$Builder setCtiValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCtiValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$CTI getCti() {
      return ((Orderrouting$OrderUpdate) instance).getCti();
    }
    public Orderrouting$OrderUpdate$Builder setCti(com.melsanex.platform.service.cts.proto.Enums$CTI value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCti(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCti() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCti();
      return this;
    }

    /**
     * The origin is an enum pair over Enums$Origin. Clearing it restores the field's default
     * number.
     */
    @java.lang.Override
    public int getOriginValue() {
      return ((Orderrouting$OrderUpdate) instance).getOriginValue();
    }
    public Orderrouting$OrderUpdate$Builder setOriginValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOriginValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$Origin getOrigin() {
      return ((Orderrouting$OrderUpdate) instance).getOrigin();
    }
    public Orderrouting$OrderUpdate$Builder setOrigin(com.melsanex.platform.service.cts.proto.Enums$Origin value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrigin(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOrigin() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOrigin();
      return this;
    }

    /**
     * The account code is an enum pair over Enums$AccountCode, unrelated to the string account id
     * and account number fields.
     */
    @java.lang.Override
    public int getAccountCodeValue() {
      return ((Orderrouting$OrderUpdate) instance).getAccountCodeValue();
    }
    public Orderrouting$OrderUpdate$Builder setAccountCodeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountCodeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$AccountCode getAccountCode() {
      return ((Orderrouting$OrderUpdate) instance).getAccountCode();
    }
    public Orderrouting$OrderUpdate$Builder setAccountCode(com.melsanex.platform.service.cts.proto.Enums$AccountCode value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAccountCode(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAccountCode() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAccountCode();
      return this;
    }

    /**
     * The member allocation and trader allocation that follow are two independent string fields.
     * Clearing one leaves the other as it was.
     */
    @java.lang.Override
    public java.lang.String getMemberAllocation() {
      return ((Orderrouting$OrderUpdate) instance).getMemberAllocation();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMemberAllocationBytes() {
      return ((Orderrouting$OrderUpdate) instance).getMemberAllocationBytes();
    }
    public Orderrouting$OrderUpdate$Builder setMemberAllocation(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMemberAllocation(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearMemberAllocation() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearMemberAllocation();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setMemberAllocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMemberAllocationBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getTraderAllocation() {
      return ((Orderrouting$OrderUpdate) instance).getTraderAllocation();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTraderAllocationBytes() {
      return ((Orderrouting$OrderUpdate) instance).getTraderAllocationBytes();
    }
    public Orderrouting$OrderUpdate$Builder setTraderAllocation(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTraderAllocation(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTraderAllocation() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTraderAllocation();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTraderAllocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTraderAllocationBytes(value);
      return this;
    }

    /**
     * The customer reference is a plain string field. Whatever text is set is stored as it is, and
     * no format is imposed by this builder.
     */
    @java.lang.Override
    public java.lang.String getCustomerReference() {
      return ((Orderrouting$OrderUpdate) instance).getCustomerReference();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCustomerReferenceBytes() {
      return ((Orderrouting$OrderUpdate) instance).getCustomerReferenceBytes();
    }
    public Orderrouting$OrderUpdate$Builder setCustomerReference(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCustomerReference(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCustomerReference() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCustomerReference();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setCustomerReferenceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCustomerReferenceBytes(value);
      return this;
    }

    /**
     * The getter names the field CustOrderHandlingInst, but its constants come from
     * Enums$CustOrderHandlingInstType. The Value methods read and write the same stored number.
     */
    @java.lang.Override
    public int getCustOrderHandlingInstValue() {
      return ((Orderrouting$OrderUpdate) instance).getCustOrderHandlingInstValue();
    }
    public Orderrouting$OrderUpdate$Builder setCustOrderHandlingInstValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCustOrderHandlingInstValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$CustOrderHandlingInstType getCustOrderHandlingInst() {
      return ((Orderrouting$OrderUpdate) instance).getCustOrderHandlingInst();
    }
    public Orderrouting$OrderUpdate$Builder setCustOrderHandlingInst(com.melsanex.platform.service.cts.proto.Enums$CustOrderHandlingInstType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCustOrderHandlingInst(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCustOrderHandlingInst() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCustOrderHandlingInst();
      return this;
    }

    /**
     * The average price indicator is an enum pair over Enums$AvgPriceIndicatorType. Nothing here
     * ties it to the average price group id string below, so setting one does not require or
     * change the other.
     */
    @java.lang.Override
    public int getAvgPriceIndicatorValue() {
      return ((Orderrouting$OrderUpdate) instance).getAvgPriceIndicatorValue();
    }
    public Orderrouting$OrderUpdate$Builder setAvgPriceIndicatorValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAvgPriceIndicatorValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$AvgPriceIndicatorType getAvgPriceIndicator() {
      return ((Orderrouting$OrderUpdate) instance).getAvgPriceIndicator();
    }
    public Orderrouting$OrderUpdate$Builder setAvgPriceIndicator(com.melsanex.platform.service.cts.proto.Enums$AvgPriceIndicatorType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAvgPriceIndicator(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAvgPriceIndicator() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAvgPriceIndicator();
      return this;
    }

    /**
     * The average price group id is a plain string field with the standard String and Bytes views.
     */
    @java.lang.Override
    public java.lang.String getAvgPriceGroupId() {
      return ((Orderrouting$OrderUpdate) instance).getAvgPriceGroupId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAvgPriceGroupIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAvgPriceGroupIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAvgPriceGroupId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAvgPriceGroupId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAvgPriceGroupId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAvgPriceGroupId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAvgPriceGroupIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAvgPriceGroupIdBytes(value);
      return this;
    }

    /**
     * The clearing trade price type is an enum pair over Enums$ClearingTradePriceType. It is
     * independent of the price type field above.
     */
    @java.lang.Override
    public int getClearingTradePriceTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getClearingTradePriceTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setClearingTradePriceTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setClearingTradePriceTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$ClearingTradePriceType getClearingTradePriceType() {
      return ((Orderrouting$OrderUpdate) instance).getClearingTradePriceType();
    }
    public Orderrouting$OrderUpdate$Builder setClearingTradePriceType(com.melsanex.platform.service.cts.proto.Enums$ClearingTradePriceType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setClearingTradePriceType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearClearingTradePriceType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearClearingTradePriceType();
      return this;
    }

    /**
     * The billing fee is an enum pair over Enums$BillingFee. setBillingFeeValue accepts any int
     * without a check.
     */
    @java.lang.Override
    public int getBillingFeeValue() {
      return ((Orderrouting$OrderUpdate) instance).getBillingFeeValue();
    }
    public Orderrouting$OrderUpdate$Builder setBillingFeeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setBillingFeeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$BillingFee getBillingFee() {
      return ((Orderrouting$OrderUpdate) instance).getBillingFee();
    }
    public Orderrouting$OrderUpdate$Builder setBillingFee(com.melsanex.platform.service.cts.proto.Enums$BillingFee value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setBillingFee(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearBillingFee() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearBillingFee();
      return this;
    }

    /**
     * The omnibus account is a plain string field, independent of the three account fields above.
     */
    @java.lang.Override
    public java.lang.String getOmnibusAccount() {
      return ((Orderrouting$OrderUpdate) instance).getOmnibusAccount();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getOmnibusAccountBytes() {
      return ((Orderrouting$OrderUpdate) instance).getOmnibusAccountBytes();
    }
    public Orderrouting$OrderUpdate$Builder setOmnibusAccount(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOmnibusAccount(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOmnibusAccount() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOmnibusAccount();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setOmnibusAccountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOmnibusAccountBytes(value);
      return this;
    }

    /**
     * The executing group id is a plain string field, stored separately from the executing login
     * id.
     */
    @java.lang.Override
    public java.lang.String getExecutingGroupId() {
      return ((Orderrouting$OrderUpdate) instance).getExecutingGroupId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExecutingGroupIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getExecutingGroupIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setExecutingGroupId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExecutingGroupId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExecutingGroupId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExecutingGroupId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setExecutingGroupIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExecutingGroupIdBytes(value);
      return this;
    }

    /**
     * The tag is a plain string field. The tag-prefixed client-order-id fields further down are
     * separate fields, not parts of this one.
     */
    @java.lang.Override
    public java.lang.String getTag() {
      return ((Orderrouting$OrderUpdate) instance).getTag();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTagBytes() {
      return ((Orderrouting$OrderUpdate) instance).getTagBytes();
    }
    public Orderrouting$OrderUpdate$Builder setTag(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTag(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTag() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTag();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTagBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagBytes(value);
      return this;
    }

    /**
     * The total fill volume, working volume and exchange total fill volume are three independent
     * int fields. This builder derives none of them from another, so for example setting a fill
     * volume does not reduce the working volume.
     */
    @java.lang.Override
    public int getTotalFillVolume() {
      return ((Orderrouting$OrderUpdate) instance).getTotalFillVolume();
    }
    public Orderrouting$OrderUpdate$Builder setTotalFillVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTotalFillVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTotalFillVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTotalFillVolume();
      return this;
    }

    @java.lang.Override
    public int getWorkingVolume() {
      return ((Orderrouting$OrderUpdate) instance).getWorkingVolume();
    }
    public Orderrouting$OrderUpdate$Builder setWorkingVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setWorkingVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearWorkingVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearWorkingVolume();
      return this;
    }

    /**
     * The exchange total fill volume is stored separately from the total fill volume, so the two
     * counts can hold different values in the same message.
     */
    @java.lang.Override
    public int getExchangeTotalFillVolume() {
      return ((Orderrouting$OrderUpdate) instance).getExchangeTotalFillVolume();
    }
    public Orderrouting$OrderUpdate$Builder setExchangeTotalFillVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setExchangeTotalFillVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearExchangeTotalFillVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearExchangeTotalFillVolume();
      return this;
    }

    /**
     * The trail price is a Price field with presence tracking like the other prices. getTrailPrice
     * returns the default Price when hasTrailPrice is false.
     */
    @java.lang.Override
    public boolean hasTrailPrice() {
      return ((Orderrouting$OrderUpdate) instance).hasTrailPrice();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getTrailPrice() {
      return ((Orderrouting$OrderUpdate) instance).getTrailPrice();
    }
    public Orderrouting$OrderUpdate$Builder setTrailPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrailPrice(value);
      return this;
      }
    public Orderrouting$OrderUpdate$Builder setTrailPrice(
        com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrailPrice((com.melsanex.platform.service.cts.proto.PriceOuterClass$Price) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeTrailPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeTrailPrice(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTrailPrice() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTrailPrice();
      return this;
    }

    /**
     * The trail revision interval and the trail revision change are plain int fields. Clearing
     * either one resets it to zero, which reads the same as unset.
     */
    @java.lang.Override
    public int getTrailRevisionInterval() {
      return ((Orderrouting$OrderUpdate) instance).getTrailRevisionInterval();
    }
    public Orderrouting$OrderUpdate$Builder setTrailRevisionInterval(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrailRevisionInterval(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTrailRevisionInterval() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTrailRevisionInterval();
      return this;
    }

    @java.lang.Override
    public int getTrailRevisionChange() {
      return ((Orderrouting$OrderUpdate) instance).getTrailRevisionChange();
    }
    public Orderrouting$OrderUpdate$Builder setTrailRevisionChange(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrailRevisionChange(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTrailRevisionChange() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTrailRevisionChange();
      return this;
    }

    /**
     * The order link is an enum pair over Enums$OrderLink. The orders-linked string below is a
     * separate field and is not filled in from it.
     */
    @java.lang.Override
    public int getOrderLinkValue() {
      return ((Orderrouting$OrderUpdate) instance).getOrderLinkValue();
    }
    public Orderrouting$OrderUpdate$Builder setOrderLinkValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderLinkValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OrderLink getOrderLink() {
      return ((Orderrouting$OrderUpdate) instance).getOrderLink();
    }
    public Orderrouting$OrderUpdate$Builder setOrderLink(com.melsanex.platform.service.cts.proto.Enums$OrderLink value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderLink(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOrderLink() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOrderLink();
      return this;
    }

    /**
     * Orders-linked is a single string field. This builder does not split it or check its
     * contents.
     */
    @java.lang.Override
    public java.lang.String getOrdersLinked() {
      return ((Orderrouting$OrderUpdate) instance).getOrdersLinked();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getOrdersLinkedBytes() {
      return ((Orderrouting$OrderUpdate) instance).getOrdersLinkedBytes();
    }
    public Orderrouting$OrderUpdate$Builder setOrdersLinked(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrdersLinked(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOrdersLinked() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOrdersLinked();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setOrdersLinkedBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrdersLinkedBytes(value);
      return this;
    }

    /**
     * The activation type is an enum pair. The activation details string further down is a
     * separate field and is not checked against it.
     */
    @java.lang.Override
    public int getActivationTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getActivationTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setActivationTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setActivationTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$ActivationType getActivationType() {
      return ((Orderrouting$OrderUpdate) instance).getActivationType();
    }
    public Orderrouting$OrderUpdate$Builder setActivationType(com.melsanex.platform.service.cts.proto.Enums$ActivationType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setActivationType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearActivationType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearActivationType();
      return this;
    }

    /**
     * The primary user is an enum pair, with constants from Enums$PrimaryUserType.
     */
    @java.lang.Override
    public int getPrimaryUserValue() {
      return ((Orderrouting$OrderUpdate) instance).getPrimaryUserValue();
    }
    public Orderrouting$OrderUpdate$Builder setPrimaryUserValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setPrimaryUserValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$PrimaryUserType getPrimaryUser() {
      return ((Orderrouting$OrderUpdate) instance).getPrimaryUser();
    }
    public Orderrouting$OrderUpdate$Builder setPrimaryUser(com.melsanex.platform.service.cts.proto.Enums$PrimaryUserType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setPrimaryUser(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearPrimaryUser() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearPrimaryUser();
      return this;
    }

    /**
     * The current max show and new max show are two separate int fields, following the same
     * current/new split as the volumes and prices.
     */
    @java.lang.Override
    public int getCurrentMaxShow() {
      return ((Orderrouting$OrderUpdate) instance).getCurrentMaxShow();
    }
    public Orderrouting$OrderUpdate$Builder setCurrentMaxShow(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setCurrentMaxShow(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearCurrentMaxShow() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearCurrentMaxShow();
      return this;
    }

    @java.lang.Override
    public int getNewMaxShow() {
      return ((Orderrouting$OrderUpdate) instance).getNewMaxShow();
    }
    public Orderrouting$OrderUpdate$Builder setNewMaxShow(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setNewMaxShow(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearNewMaxShow() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearNewMaxShow();
      return this;
    }

    /**
     * The routing user id and routing user name are string fields separate from the user id and
     * user name above. Setting one pair leaves the other pair unchanged.
     */
    @java.lang.Override
    public java.lang.String getRoutingUserId() {
      return ((Orderrouting$OrderUpdate) instance).getRoutingUserId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRoutingUserIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getRoutingUserIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setRoutingUserId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setRoutingUserId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearRoutingUserId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearRoutingUserId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setRoutingUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setRoutingUserIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getRoutingUserName() {
      return ((Orderrouting$OrderUpdate) instance).getRoutingUserName();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRoutingUserNameBytes() {
      return ((Orderrouting$OrderUpdate) instance).getRoutingUserNameBytes();
    }
    public Orderrouting$OrderUpdate$Builder setRoutingUserName(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setRoutingUserName(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearRoutingUserName() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearRoutingUserName();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setRoutingUserNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setRoutingUserNameBytes(value);
      return this;
    }

    /**
     * The order source and order source method are two independent enum pairs, each with its own
     * stored number.
     */
    @java.lang.Override
    public int getOrderSourceValue() {
      return ((Orderrouting$OrderUpdate) instance).getOrderSourceValue();
    }
    public Orderrouting$OrderUpdate$Builder setOrderSourceValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderSourceValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OrderSource getOrderSource() {
      return ((Orderrouting$OrderUpdate) instance).getOrderSource();
    }
    public Orderrouting$OrderUpdate$Builder setOrderSource(com.melsanex.platform.service.cts.proto.Enums$OrderSource value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderSource(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOrderSource() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOrderSource();
      return this;
    }

    @java.lang.Override
    public int getOrderSourceMethodValue() {
      return ((Orderrouting$OrderUpdate) instance).getOrderSourceMethodValue();
    }
    public Orderrouting$OrderUpdate$Builder setOrderSourceMethodValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderSourceMethodValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$OrderSourceMethod getOrderSourceMethod() {
      return ((Orderrouting$OrderUpdate) instance).getOrderSourceMethod();
    }
    public Orderrouting$OrderUpdate$Builder setOrderSourceMethod(com.melsanex.platform.service.cts.proto.Enums$OrderSourceMethod value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setOrderSourceMethod(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearOrderSourceMethod() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearOrderSourceMethod();
      return this;
    }

    /**
     * The getter is named getAppType, but its constants come from Enums$ApplicationType. The field
     * is independent of the app id and app name strings.
     */
    @java.lang.Override
    public int getAppTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getAppTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setAppTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$ApplicationType getAppType() {
      return ((Orderrouting$OrderUpdate) instance).getAppType();
    }
    public Orderrouting$OrderUpdate$Builder setAppType(com.melsanex.platform.service.cts.proto.Enums$ApplicationType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAppType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAppType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAppType();
      return this;
    }

    /**
     * The master type is an enum pair over Enums$MasterType.
     */
    @java.lang.Override
    public int getMasterTypeValue() {
      return ((Orderrouting$OrderUpdate) instance).getMasterTypeValue();
    }
    public Orderrouting$OrderUpdate$Builder setMasterTypeValue(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMasterTypeValue(value);
      return this;
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Enums$MasterType getMasterType() {
      return ((Orderrouting$OrderUpdate) instance).getMasterType();
    }
    public Orderrouting$OrderUpdate$Builder setMasterType(com.melsanex.platform.service.cts.proto.Enums$MasterType value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMasterType(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearMasterType() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearMasterType();
      return this;
    }

    /**
     * The TagClOrdId, TagOrigClOrdId and TagRelationId fields that follow are three separate
     * strings. Setting one never copies its value into another.
     */
    @java.lang.Override
    public java.lang.String getTagClOrdId() {
      return ((Orderrouting$OrderUpdate) instance).getTagClOrdId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTagClOrdIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getTagClOrdIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setTagClOrdId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagClOrdId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTagClOrdId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTagClOrdId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTagClOrdIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagClOrdIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getTagOrigClOrdId() {
      return ((Orderrouting$OrderUpdate) instance).getTagOrigClOrdId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTagOrigClOrdIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getTagOrigClOrdIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setTagOrigClOrdId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagOrigClOrdId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTagOrigClOrdId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTagOrigClOrdId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTagOrigClOrdIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagOrigClOrdIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getTagRelationId() {
      return ((Orderrouting$OrderUpdate) instance).getTagRelationId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTagRelationIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getTagRelationIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setTagRelationId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagRelationId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTagRelationId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTagRelationId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTagRelationIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTagRelationIdBytes(value);
      return this;
    }

    /**
     * The SmpId field is a plain string field with the usual String and Bytes views and a clear
     * method.
     */
    @java.lang.Override
    public java.lang.String getSmpId() {
      return ((Orderrouting$OrderUpdate) instance).getSmpId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSmpIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getSmpIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setSmpId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSmpId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearSmpId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearSmpId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setSmpIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSmpIdBytes(value);
      return this;
    }

    /**
     * The sequence order is a plain int field with no has method; zero reads the same as unset.
     */
    @java.lang.Override
    public int getSequenceOrder() {
      return ((Orderrouting$OrderUpdate) instance).getSequenceOrder();
    }
    public Orderrouting$OrderUpdate$Builder setSequenceOrder(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setSequenceOrder(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearSequenceOrder() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearSequenceOrder();
      return this;
    }

    /**
     * The ATS regulatory id is a plain string field, set and cleared like the other ids.
     */
    @java.lang.Override
    public java.lang.String getAtsRegulatoryId() {
      return ((Orderrouting$OrderUpdate) instance).getAtsRegulatoryId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAtsRegulatoryIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAtsRegulatoryIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAtsRegulatoryId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAtsRegulatoryId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAtsRegulatoryId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAtsRegulatoryId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAtsRegulatoryIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAtsRegulatoryIdBytes(value);
      return this;
    }

    /**
     * The max volume is an int field that this builder does not check against the current or new
     * volume.
     */
    @java.lang.Override
    public int getMaxVolume() {
      return ((Orderrouting$OrderUpdate) instance).getMaxVolume();
    }
    public Orderrouting$OrderUpdate$Builder setMaxVolume(int value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setMaxVolume(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearMaxVolume() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearMaxVolume();
      return this;
    }

    /**
     * The authorized trader id is a plain string field.
     */
    @java.lang.Override
    public java.lang.String getAuthorizedTraderId() {
      return ((Orderrouting$OrderUpdate) instance).getAuthorizedTraderId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAuthorizedTraderIdBytes() {
      return ((Orderrouting$OrderUpdate) instance).getAuthorizedTraderIdBytes();
    }
    public Orderrouting$OrderUpdate$Builder setAuthorizedTraderId(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAuthorizedTraderId(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearAuthorizedTraderId() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearAuthorizedTraderId();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setAuthorizedTraderIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setAuthorizedTraderIdBytes(value);
      return this;
    }

    /**
     * Counts the entries in the instruction-extra map by asking the instance's map for its size,
     * so the result always matches the map as it stands at the moment of the call.
     */
    @java.lang.Override
    public int getInstructionExtraCount() {
      return ((Orderrouting$OrderUpdate) instance).getInstructionExtraMap().size();
    }

    /**
     * Checks whether the map holds the key. Values are not looked at.
     */
    @java.lang.Override
    public boolean containsInstructionExtra(
        java.lang.String key) {
      // A null key is rejected with NullPointerException before the map is reached, rather than
      // being passed on to the map's own lookup.
      if (key == null) { throw new NullPointerException(); }

      return ((Orderrouting$OrderUpdate) instance).getInstructionExtraMap().containsKey(key);
    }
    /**
     * Empties the map through the mutable map the instance exposes. copyOnWrite runs first so that
     * a map already inside a built message stays as it was.
     */
    public Orderrouting$OrderUpdate$Builder clearInstructionExtra() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).getMutableInstructionExtraMap().clear();
      return this;
    }

    /**
     * Removes one key. A key that is not present leaves the map unchanged, following
     * java.util.Map.remove.
     */
    public Orderrouting$OrderUpdate$Builder removeInstructionExtra(
        java.lang.String key) {
      // The null check runs before copyOnWrite, so a rejected call throws before any copy is made.
      if (key == null) { throw new NullPointerException(); }
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).getMutableInstructionExtraMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getInstructionExtraMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String> getInstructionExtra() {
      // Returns the same read-only view as getInstructionExtraMap.
      return getInstructionExtraMap();
    }
    @java.lang.Override
    public java.util.Map<java.lang.String, java.lang.String> getInstructionExtraMap() {
      // The read-only wrapper stops callers from writing to the map directly, since such writes
      // would skip copyOnWrite. The view reads the map of the instance held at the time of the
      // call.
      return java.util.Collections.unmodifiableMap(
          ((Orderrouting$OrderUpdate) instance).getInstructionExtraMap());
    }
    /**
     * Returns the stored value for the key, or defaultValue when the key is absent. Example: with
     * the map {"a": "1"}, looking up "a" with default "x" returns "1", and looking up "b" returns
     * "x".
     */
    @java.lang.Override
    public java.lang.String getInstructionExtraOrDefault(
        java.lang.String key,
        java.lang.String defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          ((Orderrouting$OrderUpdate) instance).getInstructionExtraMap();
      // containsKey is checked first so that the default is returned only when the key is truly
      // missing.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * Like getInstructionExtraOrDefault, except that a missing key throws instead of returning a
     * fallback.
     */
    @java.lang.Override
    public java.lang.String getInstructionExtraOrThrow(
        java.lang.String key) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          ((Orderrouting$OrderUpdate) instance).getInstructionExtraMap();
      // Example: with the map {"a": "1"}, the key "a" returns "1" and the key "b" throws
      // IllegalArgumentException with no message.
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * Adds an entry or overwrites one. Putting "a" -> "2" into {"a": "1"} leaves {"a": "2"}, still
     * with a single entry.
     */
    public Orderrouting$OrderUpdate$Builder putInstructionExtra(
        java.lang.String key,
        java.lang.String value) {
      // The key and the value are both checked for null before copyOnWrite, so a call that fails
      // leaves the builder exactly as it was.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).getMutableInstructionExtraMap().put(key, value);
      return this;
    }

    /**
     * Copies every entry of values into the map, overwriting any keys that are already present.
     * This method does no null checks of its own; entry checks are left to the mutable map of the
     * message.
     */
    public Orderrouting$OrderUpdate$Builder putAllInstructionExtra(
        java.util.Map<java.lang.String, java.lang.String> values) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).getMutableInstructionExtraMap().putAll(values);
      return this;
    }

    /**
     * The receive time follows the same presence, set, merge and clear rules as the other
     * timestamp fields, and is stored separately from them.
     */
    @java.lang.Override
    public boolean hasReceiveTime() {
      return ((Orderrouting$OrderUpdate) instance).hasReceiveTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getReceiveTime() {
      return ((Orderrouting$OrderUpdate) instance).getReceiveTime();
    }
    public Orderrouting$OrderUpdate$Builder setReceiveTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setReceiveTime(value);
      return this;
      }
    /**
     * The Timestamp builder is built at the moment of the call, so the stored receive time is
     * fixed at that point.
     */
    public Orderrouting$OrderUpdate$Builder setReceiveTime(
        com.google.protobuf.Timestamp$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setReceiveTime((com.google.protobuf.Timestamp) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder mergeReceiveTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).mergeReceiveTime(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearReceiveTime() {  copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearReceiveTime();
      return this;
    }

    /**
     * The activation details are a plain string field, independent of the activation type enum.
     */
    @java.lang.Override
    public java.lang.String getActivationDetails() {
      return ((Orderrouting$OrderUpdate) instance).getActivationDetails();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getActivationDetailsBytes() {
      return ((Orderrouting$OrderUpdate) instance).getActivationDetailsBytes();
    }
    public Orderrouting$OrderUpdate$Builder setActivationDetails(
        java.lang.String value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setActivationDetails(value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearActivationDetails() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearActivationDetails();
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setActivationDetailsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setActivationDetailsBytes(value);
      return this;
    }

    /**
     * Returns a read-only view of the trades list, so every change has to go through the write
     * methods below, which call copyOnWrite. The view reads the list of the instance held at call
     * time.
     */
    @java.lang.Override
    public java.util.List<com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade> getTradesList() {
      return java.util.Collections.unmodifiableList(
          ((Orderrouting$OrderUpdate) instance).getTradesList());
    }
    @java.lang.Override
    public int getTradesCount() {
      return ((Orderrouting$OrderUpdate) instance).getTradesCount();
    }
    /**
     * Indexes run from 0 to getTradesCount() - 1, following java.util.List rules.
     */
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade getTrades(int index) {
      return ((Orderrouting$OrderUpdate) instance).getTrades(index);
    }
    /**
     * Replaces the element at index and keeps the list length. Example: [A, B] with setTrades(1,
     * C) becomes [A, C].
     */
    public Orderrouting$OrderUpdate$Builder setTrades(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrades(index, value);
      return this;
    }
    /**
     * Builds the given trade builder at this moment and stores the result at index; later edits to
     * that builder are not seen here.
     */
    public Orderrouting$OrderUpdate$Builder setTrades(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTrades(index, (com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade) builderForValue.build());
      return this;
    }
    /**
     * Appends to the end of the list. Example: [A] becomes [A, B].
     */
    public Orderrouting$OrderUpdate$Builder addTrades(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTrades(value);
      return this;
    }
    /**
     * Inserts at index and shifts later elements right. Example: [A, B] with addTrades(1, C)
     * becomes [A, C, B].
     */
    public Orderrouting$OrderUpdate$Builder addTrades(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTrades(index, value);
      return this;
    }
    /**
     * Builds the builder at this moment, then appends the result, as addTrades(value) does.
     */
    public Orderrouting$OrderUpdate$Builder addTrades(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTrades((com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder addTrades(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTrades(index, (com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade) builderForValue.build());
      return this;
    }
    /**
     * Appends every element of values in iteration order after the existing trades.
     */
    public Orderrouting$OrderUpdate$Builder addAllTrades(
        java.lang.Iterable<? extends com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Trade> values) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addAllTrades(values);
      return this;
    }
    /**
     * Empties the trades list. The trade legs list below is a separate list and is left as it is.
     */
    public Orderrouting$OrderUpdate$Builder clearTrades() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTrades();
      return this;
    }
    /**
     * Removes the element at index and shifts later elements left. Example: [A, C, B] with
     * removeTrades(0) becomes [C, B].
     */
    public Orderrouting$OrderUpdate$Builder removeTrades(int index) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).removeTrades(index);
      return this;
    }

    /**
     * The trade legs list is separate from the trades list and uses the same view, index and
     * copy-on-write rules. Nothing in this builder keeps the two lists the same length or in step.
     */
    @java.lang.Override
    public java.util.List<com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg> getTradeLegsList() {
      return java.util.Collections.unmodifiableList(
          ((Orderrouting$OrderUpdate) instance).getTradeLegsList());
    }
    @java.lang.Override
    public int getTradeLegsCount() {
      return ((Orderrouting$OrderUpdate) instance).getTradeLegsCount();
    }
    @java.lang.Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg getTradeLegs(int index) {
      return ((Orderrouting$OrderUpdate) instance).getTradeLegs(index);
    }
    /**
     * Replaces the leg at index without changing the list length.
     */
    public Orderrouting$OrderUpdate$Builder setTradeLegs(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTradeLegs(index, value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder setTradeLegs(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).setTradeLegs(index, (com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder addTradeLegs(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTradeLegs(value);
      return this;
    }
    /**
     * Inserts at index and shifts later legs right. Example: [L1, L2] with addTradeLegs(0, L0)
     * becomes [L0, L1, L2].
     */
    public Orderrouting$OrderUpdate$Builder addTradeLegs(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg value) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTradeLegs(index, value);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder addTradeLegs(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTradeLegs((com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg) builderForValue.build());
      return this;
    }
    public Orderrouting$OrderUpdate$Builder addTradeLegs(
        int index, com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg$Builder builderForValue) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addTradeLegs(index, (com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg) builderForValue.build());
      return this;
    }
    /**
     * Appends every leg in iteration order after the existing ones.
     */
    public Orderrouting$OrderUpdate$Builder addAllTradeLegs(
        java.lang.Iterable<? extends com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$TradeLeg> values) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).addAllTradeLegs(values);
      return this;
    }
    public Orderrouting$OrderUpdate$Builder clearTradeLegs() {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).clearTradeLegs();
      return this;
    }
    /**
     * Removes the leg at index. Indexes follow java.util.List rules, so removing shifts the legs
     * after it one place left.
     */
    public Orderrouting$OrderUpdate$Builder removeTradeLegs(int index) {
      copyOnWrite();
      ((Orderrouting$OrderUpdate) instance).removeTradeLegs(index);
      return this;
    }
}
