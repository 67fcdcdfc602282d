/*
 * Builds a volume-at-price response message by holding one message object in the inherited
 * instance field and routing every call through it. Getters read the current instance directly.
 * Setters return this so calls can be chained. The copyOnWrite step before each write comes from
 * protobuf's GeneratedMessageLite.Builder, which replaces a shared instance with a private copy
 * first, so a message already handed out by build() is not changed by later setter calls. The
 * fields are a template id, three repeated string lists, symbol and exchange strings, a repeated
 * double list, a repeated int list and two int values with presence tracking.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

import java.util.List;

/**
 * Builder for ResponseGetVolumeAtPrice; every mutator copies the instance on write before delegating to it.
 */
public  final class ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder extends
        GeneratedMessageLite.Builder<
                ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice, ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder> implements
        ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPriceOrBuilder {
  /**
   * Starts from the shared DEFAULT_INSTANCE, so the first write must copy it before changing
   * anything; that copy is why no mutator may skip copyOnWrite.
   */
  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder() {
    super(ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.DEFAULT_INSTANCE);
  }


  /**
   * Presence is reported apart from the value, so a template id explicitly set to the default is
   * still distinguishable from one never set.
   */
  @java.lang.Override
  public  boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public  int getTemplateId() {
    return instance.getTemplateId();
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing removes presence as well as the value, so hasTemplateId reads false afterwards until
   * setTemplateId is called again.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * Returning an unmodifiable view stops callers from editing the message's list in place, which
   * would bypass copyOnWrite and could alter an already built message.
   */
  @java.lang.Override
  public  List<String> getUserMsgList() {
    return java.util.Collections.unmodifiableList(instance.getUserMsgList());
  }
  @java.lang.Override
  public  int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @java.lang.Override
  public  String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * Gives the same entry as getUserMsg but as a ByteString, using the UTF-8 encoding that protobuf
   * uses for string fields.
   */
  @java.lang.Override
  public  com.google.protobuf.ByteString
  getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces an entry at an existing position rather than appending, so the index must refer to an
   * entry already present; use addUserMsg to grow the list.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setUserMsg(
          int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * Appends at the end, so after two adds to an empty list getUserMsgCount is 2 and the new value
   * sits at index 1.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addUserMsg(
          String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends every element in iteration order after any existing entries; it does not replace the
   * current contents, so call clearUserMsg first for a full replacement.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addAllUserMsg(
          Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Appends a raw-bytes entry; there is no indexed bytes setter here, so replacing an entry in
   * byte form has to go through setUserMsg with a String.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * Follows the same list pattern as the user messages: an unmodifiable view, count and indexed
   * reads, then copy-before-write setters that append, replace and clear.
   */
  @java.lang.Override
  public  List<String> getRqHandlerRpCodeList() {
    return java.util.Collections.unmodifiableList(instance.getRqHandlerRpCodeList());
  }
  @java.lang.Override
  public  int getRqHandlerRpCodeCount() {
    return instance.getRqHandlerRpCodeCount();
  }
  @java.lang.Override
  public  String getRqHandlerRpCode(int index) {
    return instance.getRqHandlerRpCode(index);
  }
  @java.lang.Override
  public  com.google.protobuf.ByteString
  getRqHandlerRpCodeBytes(int index) {
    return instance.getRqHandlerRpCodeBytes(index);
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setRqHandlerRpCode(
          int index, String value) {
    copyOnWrite();
    instance.setRqHandlerRpCode(index, value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addRqHandlerRpCode(
          String value) {
    copyOnWrite();
    instance.addRqHandlerRpCode(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addAllRqHandlerRpCode(
          Iterable<String> values) {
    copyOnWrite();
    instance.addAllRqHandlerRpCode(values);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    instance.clearRqHandlerRpCode();
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addRqHandlerRpCodeBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * Follows the same repeated-string pattern again, kept as a separate list whose length is
   * independent of the other two string lists.
   */
  @java.lang.Override
  public  List<String> getRpCodeList() {
    return java.util.Collections.unmodifiableList(instance.getRpCodeList());
  }
  @java.lang.Override
  public  int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  @java.lang.Override
  public  String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  @java.lang.Override
  public  com.google.protobuf.ByteString
  getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setRpCode(
          int index, String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addRpCode(
          String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addAllRpCode(
          Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  /**
   * Symbol is a single string with presence, so clearSymbol makes hasSymbol false rather than just
   * setting an empty value.
   */
  @java.lang.Override
  public  boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @java.lang.Override
  public  String getSymbol() {
    return instance.getSymbol();
  }
  @java.lang.Override
  public  com.google.protobuf.ByteString
  getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setSymbol(
          String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * Stores the given bytes as the symbol directly instead of converting from a String, and marks
   * the field as present just like setSymbol.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * Exchange uses the same single-string pattern as symbol, with String and ByteString setters and
   * its own presence flag.
   */
  @java.lang.Override
  public  boolean hasExchange() {
    return instance.hasExchange();
  }
  @java.lang.Override
  public  String getExchange() {
    return instance.getExchange();
  }
  @java.lang.Override
  public  com.google.protobuf.ByteString
  getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setExchange(
          String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setExchangeBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  /**
   * The list view holds boxed Double values, while getTradePrice(index) returns the primitive
   * double for a single entry.
   */
  @java.lang.Override
  public  List<Double> getTradePriceList() {
    return java.util.Collections.unmodifiableList(instance.getTradePriceList());
  }
  @java.lang.Override
  public  int getTradePriceCount() {
    return instance.getTradePriceCount();
  }
  @java.lang.Override
  public  double getTradePrice(int index) {
    return instance.getTradePrice(index);
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setTradePrice(
          int index, double value) {
    copyOnWrite();
    instance.setTradePrice(index, value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addTradePrice(double value) {
    copyOnWrite();
    instance.addTradePrice(value);
    return this;
  }
  /**
   * Accepts any Iterable of Double subtypes and appends each value in order after the current
   * entries.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addAllTradePrice(
          Iterable<? extends Double> values) {
    copyOnWrite();
    instance.addAllTradePrice(values);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearTradePrice() {
    copyOnWrite();
    instance.clearTradePrice();
    return this;
  }

  /**
   * Nothing in this builder ties this list's length to getTradePriceCount, so callers that treat
   * the two lists as matching must keep their lengths equal themselves.
   */
  @java.lang.Override
  public  List<Integer> getVolumeAtPriceList() {
    return java.util.Collections.unmodifiableList(instance.getVolumeAtPriceList());
  }
  @java.lang.Override
  public  int getVolumeAtPriceCount() {
    return instance.getVolumeAtPriceCount();
  }
  @java.lang.Override
  public  int getVolumeAtPrice(int index) {
    return instance.getVolumeAtPrice(index);
  }
  /**
   * Replaces the value at an existing index without changing the list length; addVolumeAtPrice is
   * the only single-value way to add an entry.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setVolumeAtPrice(
          int index, int value) {
    copyOnWrite();
    instance.setVolumeAtPrice(index, value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addVolumeAtPrice(int value) {
    copyOnWrite();
    instance.addVolumeAtPrice(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder addAllVolumeAtPrice(
          Iterable<? extends Integer> values) {
    copyOnWrite();
    instance.addAllVolumeAtPrice(values);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearVolumeAtPrice() {
    copyOnWrite();
    instance.clearVolumeAtPrice();
    return this;
  }

  /**
   * A single int field with its own presence flag, handled like the template id: set marks it
   * present and clear removes it.
   */
  @java.lang.Override
  public  boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @java.lang.Override
  public  int getSsboe() {
    return instance.getSsboe();
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  /**
   * Another int field with presence, handled in the same way as the ssboe field.
   */
  @java.lang.Override
  public  boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @java.lang.Override
  public  int getUsecs() {
    return instance.getUsecs();
  }
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  /**
   * Like every other mutator, this copies first, so a message already built from this builder
   * keeps its usecs value.
   */
  public  ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
