/*
 * Mutable builder for the cancel-order request message. Every accessor forwards to the message
 * object held in the inherited `instance` field, casting it to the message type. Read methods call
 * straight through. Each setter, adder and clearer first calls `copyOnWrite` and then changes
 * `instance`, returning the builder so calls can be chained. Each string field has a `has`, `get`
 * and `getBytes` trio plus `set`, `clear` and `setBytes`; the repeated user message field adds
 * indexed and bulk access, and the placement field takes the enum type.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class RequestCancelOrderOuterClass$RequestCancelOrder$Builder extends GeneratedMessageLite.Builder<RequestCancelOrderOuterClass$RequestCancelOrder, RequestCancelOrderOuterClass$RequestCancelOrder$Builder> implements RequestCancelOrderOuterClass$RequestCancelOrderOrBuilder
{
  /**
   * Package-private, so builders are obtained through the message class rather than constructed
   * directly. The super call seeds the builder from the message's default instance, so a fresh
   * builder starts with no fields set.
   */
  RequestCancelOrderOuterClass$RequestCancelOrder$Builder()
  {
    super(RequestCancelOrderOuterClass$RequestCancelOrder.DEFAULT_INSTANCE);
  }

  @Override
  public boolean hasTemplateId()
  {
    // Reads go directly to `instance` without calling `copyOnWrite`, so querying a builder never
    // forces a copy.
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasTemplateId();
  }

  /**
   * The getter alone cannot tell an explicit zero from an unset field; pair it with
   * `hasTemplateId` when that difference matters.
   */
  @Override
  public int getTemplateId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getTemplateId();
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setTemplateId(int value)
  {
    // `copyOnWrite` must come before the change: if `instance` is shared with a message already
    // returned by build, it is first replaced by a private copy, so that earlier message stays
    // unchanged.
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setTemplateId(value);
    return this;
  }

  /**
   * Returns the field to unset, so `hasTemplateId` reports false afterwards.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearTemplateId()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearTemplateId();
    return this;
  }

  @Override
  public java.util.List<String> getUserMsgList()
  {
    // Wraps the list in a read-only view, so calling `add` or `set` on the result throws
    // `UnsupportedOperationException`. Changes must go through the builder's own methods, which
    // also run `copyOnWrite`.
    return java.util.Collections.unmodifiableList(((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getUserMsgList());
  }

  @Override
  public int getUserMsgCount()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getUserMsgCount();
  }

  /**
   * `index` counts from zero over the current entries, for example 0 to 2 after three `addUserMsg`
   * calls.
   */
  @Override
  public String getUserMsg(int index)
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getUserMsg(index);
  }

  /**
   * Reads the same entry as `getUserMsg`, but in its byte form instead of as a `String`.
   */
  @Override
  public ByteString getUserMsgBytes(int index)
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getUserMsgBytes(index);
  }

  /**
   * Replaces an existing entry rather than appending; use `addUserMsg` or `addAllUserMsg` to grow
   * the list.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setUserMsg(
    int index,
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setUserMsg(index, value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder addUserMsg(java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).addUserMsg(value);
    return this;
  }

  /**
   * Appends the elements of `values` in iteration order after the existing entries. For example,
   * two existing entries plus three given leave a count of five.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder addAllUserMsg(
    java.lang.Iterable<String> values)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).addAllUserMsg(values);
    return this;
  }

  /**
   * Empties the repeated field, so `getUserMsgCount` returns 0 afterwards.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearUserMsg()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearUserMsg();
    return this;
  }

  /**
   * Byte form of `addUserMsg`, appending one `ByteString` entry to the same list.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder addUserMsgBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).addUserMsgBytes(value);
    return this;
  }

  @Override
  public boolean hasWindowName()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasWindowName();
  }

  @Override
  public String getWindowName()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getWindowName();
  }

  @Override
  public ByteString getWindowNameBytes()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getWindowNameBytes();
  }

  /**
   * `setWindowName` and `setWindowNameBytes` write the same field, one from a `String` and one
   * from a `ByteString`; `getWindowName` and `getWindowNameBytes` read it back in either form.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setWindowName(
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setWindowName(value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearWindowName()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearWindowName();
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setWindowNameBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setWindowNameBytes(value);
    return this;
  }

  /**
   * The fcm, ib, account and basket id fields below follow the same six-method pattern as the
   * window name, each pair of setters writing one shared field.
   */
  @Override
  public boolean hasFcmId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasFcmId();
  }

  @Override
  public String getFcmId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getFcmId();
  }

  @Override
  public ByteString getFcmIdBytes()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getFcmIdBytes();
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setFcmId(
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setFcmId(value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearFcmId()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearFcmId();
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setFcmIdBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setFcmIdBytes(value);
    return this;
  }

  @Override
  public boolean hasIbId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasIbId();
  }

  @Override
  public String getIbId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getIbId();
  }

  @Override
  public ByteString getIbIdBytes()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getIbIdBytes();
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setIbId(
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setIbId(value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearIbId()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearIbId();
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setIbIdBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setIbIdBytes(value);
    return this;
  }

  @Override
  public boolean hasAccountId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasAccountId();
  }

  @Override
  public String getAccountId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getAccountId();
  }

  @Override
  public ByteString getAccountIdBytes()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getAccountIdBytes();
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setAccountId(
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setAccountId(value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearAccountId()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearAccountId();
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setAccountIdBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setAccountIdBytes(value);
    return this;
  }

  @Override
  public boolean hasBasketId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasBasketId();
  }

  @Override
  public String getBasketId()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getBasketId();
  }

  @Override
  public ByteString getBasketIdBytes()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getBasketIdBytes();
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setBasketId(
    java.lang.String value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setBasketId(value);
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearBasketId()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearBasketId();
    return this;
  }

  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setBasketIdBytes(
    ByteString value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setBasketIdBytes(value);
    return this;
  }

  /**
   * The placement field holds an enum whose wire numbers are 1 for MANUAL and 2 for AUTO.
   */
  @Override
  public boolean hasManualOrAuto()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).hasManualOrAuto();
  }

  @Override
  public RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement getManualOrAuto()
  {
    return ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).getManualOrAuto();
  }

  /**
   * Takes the enum constant itself rather than its wire number.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder setManualOrAuto(RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement value)
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).setManualOrAuto(value);
    return this;
  }

  /**
   * Returns the placement to unset, after which `hasManualOrAuto` reports false.
   */
  public RequestCancelOrderOuterClass$RequestCancelOrder$Builder clearManualOrAuto()
  {
    copyOnWrite();
    ((RequestCancelOrderOuterClass$RequestCancelOrder) instance).clearManualOrAuto();
    return this;
  }
}
