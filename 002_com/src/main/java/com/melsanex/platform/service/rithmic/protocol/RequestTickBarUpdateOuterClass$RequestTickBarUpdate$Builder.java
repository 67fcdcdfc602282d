/*
 * Builds a RequestTickBarUpdate message by editing one held message, `instance`, which comes from
 * the protobuf lite builder base class. Each getter and has-check reads straight from `instance`.
 * Each setter, adder and clearer first calls copyOnWrite, then changes `instance`, then returns
 * the builder so calls can be chained. The message carries a template id, a repeated list of user
 * messages, symbol and exchange strings, and three enum choices: request, bar type and bar sub
 * type. It also carries a bar type specifier string and two custom session integers.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for the {@code RequestTickBarUpdate} message.
 */
public  final class RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestTickBarUpdateOuterClass$RequestTickBarUpdate, RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder> implements
    RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder {
  // Construct using com.google.protobuf.GeneratedMessageLite.Builder
  RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder() {
    // The builder starts from the shared default message. The first write goes through
    // copyOnWrite, so the shared default itself is never edited.
    super(RequestTickBarUpdateOuterClass$RequestTickBarUpdate.DEFAULT_INSTANCE);
  }


  /**
   * A has-check reports whether the field was set at all; a getter alone cannot show this, because
   * an unset field still reads back a default value.
   */
  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setTemplateId(int value) {
    // copyOnWrite must come before the change; without it, a message this builder already handed
    // out could be altered after the fact.
    copyOnWrite();
    instance.setTemplateId(value);
    // Returning the builder itself is what allows chained calls, such as setting the template id
    // and then the symbol in one expression.
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The list is wrapped read-only so callers cannot edit it around copyOnWrite; every change has
    // to go through the writer methods below.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // This returns the entry at index as bytes instead of as a String.
    return instance.getUserMsgBytes(index);
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setUserMsg(
      int index, java.lang.String value) {
    // Like the other writers, this copies first and passes index and value straight to instance.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // One copyOnWrite covers the whole batch, and then instance takes every value from the
    // iterable.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearUserMsg() {
    // This removes every user message from instance, after the usual copy step.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // This appends one entry given as bytes instead of as a String.
    instance.addUserMsgBytes(value);
    return this;
  }


  @Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setSymbol(
      java.lang.String value) {
    // The symbol can be set here from a String, or from raw bytes through setSymbolBytes below.
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setExchange(
      java.lang.String value) {
    // Exchange follows the same pattern as symbol: a String setter, a bytes setter and one clear.
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasRequest() {
    // This is false until setRequest has been called, or again after clearRequest.
    return instance.hasRequest();
  }
  @Override
  public com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request getRequest() {
    return instance.getRequest();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setRequest(com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request value) {
    // The request field takes an enum value; its wire numbers are 1 for SUBSCRIBE and 2 for
    // UNSUBSCRIBE.
    copyOnWrite();
    instance.setRequest(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearRequest() {
    copyOnWrite();
    instance.clearRequest();
    return this;
  }

  @Override
  public boolean hasBarType() {
    return instance.hasBarType();
  }
  @Override
  public com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType getBarType() {
    return instance.getBarType();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setBarType(com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType value) {
    copyOnWrite();
    // The bar type is stored as an enum whose wire numbers are 1 for TICK_BAR, 2 for RANGE_BAR and
    // 3 for VOLUME_BAR.
    instance.setBarType(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearBarType() {
    copyOnWrite();
    instance.clearBarType();
    return this;
  }

  @Override
  public boolean hasBarSubType() {
    return instance.hasBarSubType();
  }
  @Override
  public com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType getBarSubType() {
    return instance.getBarSubType();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setBarSubType(com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType value) {
    copyOnWrite();
    // The bar sub type is stored as an enum whose wire numbers are 1 for REGULAR and 2 for CUSTOM.
    instance.setBarSubType(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearBarSubType() {
    copyOnWrite();
    instance.clearBarSubType();
    return this;
  }

  @Override
  public boolean hasBarTypeSpecifier() {
    return instance.hasBarTypeSpecifier();
  }
  @Override
  public java.lang.String getBarTypeSpecifier() {
    return instance.getBarTypeSpecifier();
  }
  @Override
  public com.google.protobuf.ByteString
      getBarTypeSpecifierBytes() {
    return instance.getBarTypeSpecifierBytes();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setBarTypeSpecifier(
      java.lang.String value) {
    // The specifier string is set the same way as symbol and exchange, with a bytes variant and a
    // clear.
    copyOnWrite();
    instance.setBarTypeSpecifier(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearBarTypeSpecifier() {
    copyOnWrite();
    instance.clearBarTypeSpecifier();
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setBarTypeSpecifierBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setBarTypeSpecifierBytes(value);
    return this;
  }

  @Override
  public boolean hasCustomSessionOpenSsm() {
    return instance.hasCustomSessionOpenSsm();
  }
  @Override
  public int getCustomSessionOpenSsm() {
    return instance.getCustomSessionOpenSsm();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setCustomSessionOpenSsm(int value) {
    copyOnWrite();
    // The value is passed straight to instance; this builder does not check it against the close
    // value.
    instance.setCustomSessionOpenSsm(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearCustomSessionOpenSsm() {
    copyOnWrite();
    instance.clearCustomSessionOpenSsm();
    return this;
  }

  @Override
  public boolean hasCustomSessionCloseSsm() {
    return instance.hasCustomSessionCloseSsm();
  }
  @Override
  public int getCustomSessionCloseSsm() {
    return instance.getCustomSessionCloseSsm();
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder setCustomSessionCloseSsm(int value) {
    copyOnWrite();
    instance.setCustomSessionCloseSsm(value);
    return this;
  }
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder clearCustomSessionCloseSsm() {
    copyOnWrite();
    // Like every other writer, the clear copies first, so a message built earlier keeps its close
    // value.
    instance.clearCustomSessionCloseSsm();
    return this;
  }
}
