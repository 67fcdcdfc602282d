/*
 * Builds a depth-by-order snapshot request holding a template id, a list of user message strings,
 * a symbol, an exchange and a depth price. The builder wraps one message instance. Every getter
 * reads straight from that instance. Every setter, adder or clearer first calls copyOnWrite, then
 * the message's own mutator, and returns this so calls can be chained. Each of the four
 * single-value fields has a presence bit, so its has* method turns true after any set call, even
 * with a zero value.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder
      extends com.google.protobuf.GeneratedMessageLite.Builder<RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot, RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder> implements RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshotOrBuilder {
    // Construct using RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot.newBuilder()
    RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder() {
      // Starts from the shared default instance; the first copyOnWrite swaps in a private copy, so
      // edits never reach that default.
      super(RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot.DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public boolean hasTemplateId() {
      return instance.hasTemplateId();
    }@java.lang.Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setTemplateId(int value) {
      // copyOnWrite must run before each write, or the change would land in the shared default or
      // in a message this builder already built. Example: setTemplateId(0) sets presence bit 0x1,
      // so hasTemplateId is true while getTemplateId still returns 0.
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder clearTemplateId() {
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }
    @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      // This is a read-only view over the current list. A later add or clear may swap in a new
      // list, so fetch it again after editing rather than keeping the view.
      return java.util.Collections.unmodifiableList(
          instance.getUserMsgList());
    }@java.lang.Override
    public int getUserMsgCount() {
      return instance.getUserMsgCount();
    }@java.lang.Override
    public java.lang.String getUserMsg(int index) {
      return instance.getUserMsg(index);
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return instance.getUserMsgBytes(index);
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setUserMsg(
        int index, java.lang.String value) {
      // A null value throws NullPointerException, and the index must already exist in the list.
      copyOnWrite();
      instance.setUserMsg(index, value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder addUserMsg(
        java.lang.String value) {
      copyOnWrite();
      instance.addUserMsg(value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllUserMsg(values);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder clearUserMsg() {
      copyOnWrite();
      // Swaps in an empty list rather than emptying the old one, so views handed out earlier keep
      // their items.
      instance.clearUserMsg();
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Decodes the bytes as UTF-8 and stores the resulting string.
      instance.addUserMsgBytes(value);
      return this;
    }
    @java.lang.Override
    public boolean hasSymbol() {
      return instance.hasSymbol();
    }@java.lang.Override
    public java.lang.String getSymbol() {
      return instance.getSymbol();
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder clearSymbol() {
      copyOnWrite();
      // Drops presence bit 0x2 and restores the default instance's symbol.
      instance.clearSymbol();
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Decodes the bytes as UTF-8 and marks the symbol as present; the String setter instead
      // rejects null.
      instance.setSymbolBytes(value);
      return this;
    }
    @java.lang.Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }@java.lang.Override
    public java.lang.String getExchange() {
      return instance.getExchange();
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return instance.getExchangeBytes();
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setExchange(
        java.lang.String value) {
      // Like the symbol, the exchange uses its own presence bit, 0x4, and its String setter
      // rejects null.
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder clearExchange() {
      copyOnWrite();
      instance.clearExchange();
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeBytes(value);
      return this;
    }
    @java.lang.Override
    public boolean hasDepthPrice() {
      return instance.hasDepthPrice();
    }@java.lang.Override
    public double getDepthPrice() {
      return instance.getDepthPrice();
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder setDepthPrice(double value) {
      copyOnWrite();
      // Marks presence bit 0x8 even for 0.0, so hasDepthPrice can tell an explicit zero from an
      // unset price.
      instance.setDepthPrice(value);
      return this;
    }public RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder clearDepthPrice() {
      copyOnWrite();
      instance.clearDepthPrice();
      return this;
    }
  }
