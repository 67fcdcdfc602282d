/*
 * Builds a request message that carries a template id, an ordered list of user message strings,
 * and string fields for fcm, ib, account, basket and date. Reads go straight to the wrapped
 * instance, while each mutator first calls copyOnWrite so the change lands on a builder-owned
 * copy, then returns the builder so calls can be chained. String fields accept either a String or
 * a ByteString.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetailOrBuilder;

/**
 * Builder for {@code RequestShowOrderHistoryDetail}; every accessor delegates to the message instance.
 */
public final class RequestShowOrderHistoryDetailBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail, RequestShowOrderHistoryDetailBuilder> implements RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetailOrBuilder {
  /**
   * Package-private, so instances come from elsewhere in this package; it starts from the shared
   * DEFAULT_INSTANCE, which the first copyOnWrite replaces with a private copy so the default is
   * never changed.
   */
  RequestShowOrderHistoryDetailBuilder() {
    super(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * Chained use, for example builder.setTemplateId(5).setAccountId("x"), applies both values to
   * the same copy and returns the same builder each time.
   */
  public RequestShowOrderHistoryDetailBuilder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Like every mutator here, copyOnWrite must run before touching instance, or a message already
   * built from this builder would see the change.
   */
  public RequestShowOrderHistoryDetailBuilder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * Wrapped as unmodifiable so callers cannot change the list without going through copyOnWrite;
   * use addUserMsg or addAllUserMsg instead.
   */
  @Override
  public java.util.List<String> getUserMsgList() {
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * Index is zero-based and must be below getUserMsgCount.
   */
  @Override
  public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces an existing entry and does not grow the list, so index must already be in range.
   */
  public RequestShowOrderHistoryDetailBuilder setUserMsg(
      int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends in iteration order after the current entries; a list holding "a" plus values "b" and
   * "c" yields a count of 3.
   */
  public RequestShowOrderHistoryDetailBuilder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Appends the bytes as one new entry; there is no byte form that replaces an entry at an index.
   */
  public RequestShowOrderHistoryDetailBuilder addUserMsgBytes(
      ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  @Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  @Override
  public String getFcmId() {
    return instance.getFcmId();
  }
  @Override
  public ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  public RequestShowOrderHistoryDetailBuilder setFcmId(
      String value) {
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  /**
   * Resets the field on the builder's copy, leaving any message already built unaffected.
   */
  public RequestShowOrderHistoryDetailBuilder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * Byte alternative to setFcmId, for callers that already hold the encoded value.
   */
  public RequestShowOrderHistoryDetailBuilder setFcmIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  @Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  @Override
  public String getIbId() {
    return instance.getIbId();
  }
  @Override
  public ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  public RequestShowOrderHistoryDetailBuilder setIbId(
      String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder setIbIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * The account, ib, fcm and basket fields share the same has, get, bytes, set and clear pattern,
   * each delegating to its own accessor on the instance.
   */
  @Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  @Override
  public String getAccountId() {
    return instance.getAccountId();
  }
  @Override
  public ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public RequestShowOrderHistoryDetailBuilder setAccountId(
      String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder setAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @Override
  public boolean hasBasketId() {
    return instance.hasBasketId();
  }
  @Override
  public String getBasketId() {
    return instance.getBasketId();
  }
  @Override
  public ByteString
      getBasketIdBytes() {
    return instance.getBasketIdBytes();
  }
  public RequestShowOrderHistoryDetailBuilder setBasketId(
      String value) {
    copyOnWrite();
    instance.setBasketId(value);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder clearBasketId() {
    copyOnWrite();
    instance.clearBasketId();
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder setBasketIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setBasketIdBytes(value);
    return this;
  }

  @Override
  public boolean hasDate() {
    return instance.hasDate();
  }
  @Override
  public String getDate() {
    return instance.getDate();
  }
  @Override
  public ByteString
      getDateBytes() {
    return instance.getDateBytes();
  }
  /**
   * The date is stored as a plain string; this builder applies no format or range check before
   * passing it on.
   */
  public RequestShowOrderHistoryDetailBuilder setDate(
      String value) {
    copyOnWrite();
    instance.setDate(value);
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder clearDate() {
    copyOnWrite();
    instance.clearDate();
    return this;
  }
  public RequestShowOrderHistoryDetailBuilder setDateBytes(
      ByteString value) {
    copyOnWrite();
    instance.setDateBytes(value);
    return this;
  }

}
