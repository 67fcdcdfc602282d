/*
 * Accumulates the field values of a depth-by-order updates request: a template id, repeated user
 * message strings, a subscribe or unsubscribe request kind, a symbol, an exchange and a depth
 * price. It does this through the protobuf lite builder pattern. Reads go straight to the held
 * message instance. Each mutator first calls copyOnWrite, then forwards to the message's own
 * method and returns this, so calls can be chained. The builder starts from the shared default
 * instance, and the copy step is what keeps that default, and any message already built, from
 * being changed.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Builder for RequestDepthByOrderUpdates; every accessor delegates to the
 * message instance, copying it first before any change.
 */
public final class RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder extends
    GeneratedMessageLite.Builder<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates, RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder> implements
    RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdatesOrBuilder {
  /**
   * Begins by pointing at the shared DEFAULT_INSTANCE and changes nothing yet; the first mutator's
   * copyOnWrite swaps in a private copy, so other users of the default never see these edits.
   */
  RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder() {
    super(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.DEFAULT_INSTANCE);
  }


  /**
   * Read accessors such as this one skip copyOnWrite, because they only query the current instance
   * and a read needs no private copy.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getTemplateId();
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setTemplateId(int value) {
    // Must run before the forwarded call, because without it the setter could write into the
    // shared default instance or into a message that build() has already handed out.
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setTemplateId(value);
    // Returning the builder lets callers chain setTemplateId, setSymbol, setExchange and the other
    // setters before calling build().
    return this;
  }
  /**
   * Clearing changes the instance just as setting does, so clear methods also copy first.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearTemplateId() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearTemplateId();
    return this;
  }

  @java.lang.Override
  public List<String>
      getUserMsgList() {
    // Wrapped in an unmodifiable view so callers cannot edit the message's list directly and so
    // bypass copyOnWrite; adding or clearing entries has to go through the builder methods below.
    return Collections.unmodifiableList(
        ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getUserMsgCount();
  }
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getUserMsg(index);
  }
  @java.lang.Override
  public ByteString
      getUserMsgBytes(int index) {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getUserMsgBytes(index);
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setUserMsg(index, value);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).addUserMsg(value);
    return this;
  }
  /**
   * Appends the whole iterable after a single copyOnWrite, so one call stands in for many
   * addUserMsg calls without repeating the copy check for each element.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).addAllUserMsg(values);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearUserMsg() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearUserMsg();
    return this;
  }
  /**
   * Takes the text as a ByteString rather than a String, for callers that already hold the encoded
   * form, and forwards it to the message's addUserMsgBytes.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder addUserMsgBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).addUserMsgBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasRequest() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).hasRequest();
  }
  @java.lang.Override
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request getRequest() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getRequest();
  }
  /**
   * Takes one of the two Request enum constants, SUBSCRIBE or UNSUBSCRIBE, as the kind of request
   * this message carries.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setRequest(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setRequest(value);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearRequest() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearRequest();
    return this;
  }

  @java.lang.Override
  public boolean hasSymbol() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).hasSymbol();
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getSymbol();
  }
  @java.lang.Override
  public ByteString
      getSymbolBytes() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getSymbolBytes();
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setSymbol(value);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearSymbol() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearSymbol();
    return this;
  }
  /**
   * setSymbolBytes and setExchangeBytes accept a ByteString in place of a String, so text that is
   * already encoded can be stored without converting it back to String first.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setSymbolBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setSymbolBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasExchange() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).hasExchange();
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getExchange();
  }
  @java.lang.Override
  public ByteString
      getExchangeBytes() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getExchangeBytes();
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setExchange(value);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearExchange() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearExchange();
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setExchangeBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setExchangeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasDepthPrice() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).hasDepthPrice();
  }
  @java.lang.Override
  public double getDepthPrice() {
    return ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).getDepthPrice();
  }
  /**
   * Setting and clearing the price follow the same copy-then-forward order as the other fields,
   * while hasDepthPrice and getDepthPrice read the instance without copying.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder setDepthPrice(double value) {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).setDepthPrice(value);
    return this;
  }
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder clearDepthPrice() {
    copyOnWrite();
    ((RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) instance).clearDepthPrice();
    return this;
  }
}
