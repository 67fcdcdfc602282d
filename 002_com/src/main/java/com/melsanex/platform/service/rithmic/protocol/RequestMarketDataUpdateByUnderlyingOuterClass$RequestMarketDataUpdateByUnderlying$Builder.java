/*
 * Collects the fields of one market data update by underlying request and turns them into a
 * message through the protobuf-lite base builder. Reads go straight to the base class's working
 * instance. Every mutator first calls copyOnWrite and only then writes through to the instance, so
 * a message that build has already returned is not changed by later edits. Each mutator returns
 * this, so calls can be chained in any order. The repeated user message list is exposed only
 * read-only.
 */
package com.melsanex.platform.service.rithmic.protocol;

  /**
   * Builder for market data update by underlying requests; every accessor
   * delegates to the message instance being built.
   */
  public final class RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying, RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder>
      implements
      RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlyingOrBuilder {
    /**
     * Package-private, so only code in this package can create a builder. The base class is given
     * the shared default instance as its starting point, and copyOnWrite keeps that default from
     * being modified.
     */
    RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder() {
      super(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying.DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public boolean hasTemplateId() {
      return instance.hasTemplateId();
    }
    @java.lang.Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setTemplateId(int value) {
      // copyOnWrite has to run before the write. Without it, a message already produced by build
      // could share this instance and change under whoever holds it.
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearTemplateId() {
      // Clearing also goes through copyOnWrite, for the same reason as a set: a reset must not
      // reach a message that has already been built.
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }


  @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      // The list is wrapped as unmodifiable so callers cannot add or remove entries through it and
      // so skip copyOnWrite. Changes must go through setUserMsg, addUserMsg, addAllUserMsg or
      // clearUserMsg.
      return java.util.Collections.unmodifiableList(
          instance.getUserMsgList());
    }
    @java.lang.Override
    public int getUserMsgCount() {
      return instance.getUserMsgCount();
    }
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
     * Replaces the entry already stored at index rather than inserting a new one, so the count
     * stays the same. Use addUserMsg to grow the list.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setUserMsg(
        int index, java.lang.String value) {
      copyOnWrite();
      instance.setUserMsg(index, value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder addUserMsg(
        java.lang.String value) {
      copyOnWrite();
      instance.addUserMsg(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      // One copyOnWrite covers the whole batch. Every element of values is then appended after the
      // existing entries, in iteration order.
      copyOnWrite();
      instance.addAllUserMsg(values);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearUserMsg() {
      copyOnWrite();
      instance.clearUserMsg();
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Appends the raw bytes as a new entry, alongside the String form taken by addUserMsg.
      instance.addUserMsgBytes(value);
      return this;
    }


    @java.lang.Override
    public boolean hasUnderlyingSymbol() {
      return instance.hasUnderlyingSymbol();
    }
    @java.lang.Override
    public java.lang.String getUnderlyingSymbol() {
      return instance.getUnderlyingSymbol();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUnderlyingSymbolBytes() {
      return instance.getUnderlyingSymbolBytes();
    }
    /**
     * This and setUnderlyingSymbolBytes write the same field, so whichever is called last decides
     * the value.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setUnderlyingSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setUnderlyingSymbol(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearUnderlyingSymbol() {
      copyOnWrite();
      instance.clearUnderlyingSymbol();
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setUnderlyingSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setUnderlyingSymbolBytes(value);
      return this;
    }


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
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setExchange(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearExchange() {
      copyOnWrite();
      instance.clearExchange();
      return this;
    }
    /**
     * A ByteString variant of setExchange for callers that already hold encoded bytes. Either
     * setter replaces the value of the other.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeBytes(value);
      return this;
    }


    @java.lang.Override
    public boolean hasExpirationDate() {
      return instance.hasExpirationDate();
    }
    @java.lang.Override
    public java.lang.String getExpirationDate() {
      return instance.getExpirationDate();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExpirationDateBytes() {
      return instance.getExpirationDateBytes();
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setExpirationDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setExpirationDate(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearExpirationDate() {
      copyOnWrite();
      instance.clearExpirationDate();
      return this;
    }
    /**
     * Writes the same expiration date field as setExpirationDate, so mixing the two leaves only
     * the last value.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setExpirationDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExpirationDateBytes(value);
      return this;
    }


    @java.lang.Override
    public boolean hasRequest() {
      return instance.hasRequest();
    }
    @java.lang.Override
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request getRequest() {
      return instance.getRequest();
    }
    /**
     * Takes a Request constant, so only SUBSCRIBE or UNSUBSCRIBE can be set through this builder.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setRequest(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request value) {
      copyOnWrite();
      instance.setRequest(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearRequest() {
      copyOnWrite();
      instance.clearRequest();
      return this;
    }


    @java.lang.Override
    public boolean hasUpdateBits() {
      return instance.hasUpdateBits();
    }
    /**
     * Returns the whole mask, not a single flag. Test one flag with &, for example
     * (getUpdateBits() & 4) != 0 for ORDER_BOOK.
     */
    @java.lang.Override
    public int getUpdateBits() {
      return instance.getUpdateBits();
    }
    /**
     * Takes a raw int rather than an UpdateBits constant so that several flags can be combined.
     * For example, LAST_TRADE_VALUE | BBO_VALUE gives 1 | 2 = 3.
     */
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder setUpdateBits(int value) {
      copyOnWrite();
      instance.setUpdateBits(value);
      return this;
    }
    public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder clearUpdateBits() {
      copyOnWrite();
      instance.clearUpdateBits();
      return this;
    }
  }
