/*
 * Builds a trade-routes request message: the builder holds a mutable message in the inherited
 * `instance` field and forwards every read and write to it. Each setter, adder and clearer calls
 * copyOnWrite() first, so a message that has already been built is not changed by later builder
 * calls. Each mutator returns this, so calls can be chained. The message carries three fields: a
 * template id and a subscribe flag, each with presence tracking, and a repeated list of
 * user-message strings.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestTradeRoutesOuterClass$RequestTradeRoutes, 
		RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder> implements
    RequestTradeRoutesOuterClass$RequestTradeRoutesOrBuilder {
  /**
   * Starts from the shared empty default message; callers reach it through newBuilder() on the
   * message class.
   */
  RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder() {
    super(RequestTradeRoutesOuterClass$RequestTradeRoutes.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder setTemplateId(int value) {
    // copyOnWrite() must come before the mutation; without it, the change could reach a message
    // already returned by build().
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }


  @Override
  public java.util.List<String>
      getUserMsgList() {
    // The list is wrapped read-only so callers cannot edit it directly and skip copyOnWrite().
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * The index must already exist in the list, and a null value is rejected by the message.
   */
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * The bytes are decoded as UTF-8 and stored as a String; getUserMsgBytes encodes them back into
   * bytes.
   */
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  @Override
  public boolean hasSubscribeForUpdates() {
    return instance.hasSubscribeForUpdates();
  }
  @Override
  public boolean getSubscribeForUpdates() {
    return instance.getSubscribeForUpdates();
  }
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder setSubscribeForUpdates(boolean value) {
    copyOnWrite();
    instance.setSubscribeForUpdates(value);
    return this;
  }
  /**
   * Clearing also drops the presence bit, so hasSubscribeForUpdates() returns false afterwards.
   */
  public RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder clearSubscribeForUpdates() {
    copyOnWrite();
    instance.clearSubscribeForUpdates();
    return this;
  }
}
