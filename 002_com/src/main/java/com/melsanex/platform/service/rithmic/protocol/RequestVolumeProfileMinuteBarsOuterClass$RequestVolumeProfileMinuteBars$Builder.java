package com.melsanex.platform.service.rithmic.protocol;

/**
 * Lite builder for a volume-profile minute-bar request; every read goes to the message instance it
 * wraps, and every write first calls copyOnWrite so a message already handed out is not changed.
 */
public  final class RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars,
      RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder>
    implements
    RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBarsOrBuilder {
  RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder() {
    // Starts from the shared default message, which must stay unchanged; the first write copies it
    // before anything is set.
    super(RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars.DEFAULT_INSTANCE);
  }


  @Override
public boolean hasTemplateId() {
      return instance.hasTemplateId();
    }
  /**
   * @return The templateId.
   */
  @Override
public int getTemplateId() {
      return instance.getTemplateId();
    }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setTemplateId(int value) {
      // Copy before the write, or the change would also reach messages built earlier from this
      // builder.
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearTemplateId() {
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }


  @Override
  public java.util.List<java.lang.String> getUserMsgList() {
    // Callers get a read-only view, so the repeated field can only be changed through the builder
    // methods below and each change goes through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    // An index outside 0 to getUserMsgCount() minus one throws, as with any java.util.List.
    return instance.getUserMsg(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setUserMsg(
      int index, java.lang.String value) {
    // Replaces an existing entry only; to append, use addUserMsg, because setUserMsg with an index
    // equal to the count throws.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Copies before the bulk add, so an earlier built message never sees only part of the new
    // values.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearUserMsg() {
    // Empties the repeated field; after this getUserMsgCount() returns 0.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // Appends the raw bytes as one entry; protobuf string fields expect valid UTF-8.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  /**
   * @return Whether the symbol field is set.
   */
  @Override
public boolean hasSymbol() {
      // Tells an explicit value apart from the default; getSymbol() cannot, since an unset field
      // and one set to the default read the same.
      return instance.hasSymbol();
    }
  /**
   * @return The symbol.
   */
  @Override
public java.lang.String getSymbol() {
      return instance.getSymbol();
    }
  /**
   * @return The bytes for symbol.
   */
  @Override
public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setSymbol(
      java.lang.String value) {
      // Both setSymbol and setSymbolBytes write the same field, so whichever is called last wins.
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearSymbol() {
      // After clearing, hasSymbol() is false and getSymbol() returns the default again.
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }


  /**
   * @return Whether the exchange field is set.
   */
  @Override
public boolean hasExchange() {
      return instance.hasExchange();
    }
  /**
   * @return The exchange.
   */
  @Override
public java.lang.String getExchange() {
      return instance.getExchange();
    }
  /**
   * @return The bytes for exchange.
   */
  @Override
public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setExchange(
      java.lang.String value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearExchange() {
      // After clearing, hasExchange() is false and getExchange() returns the default again.
      copyOnWrite();
      instance.clearExchange();
      return this;
    }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }


  /**
   * @return Whether the barTypePeriod field is set.
   */
  @Override
public boolean hasBarTypePeriod() {
      // Check this to know if a period was given; getBarTypePeriod() returns 0 when it is unset.
      return instance.hasBarTypePeriod();
    }
  /**
   * @return The barTypePeriod.
   */
  @Override
public int getBarTypePeriod() {
      return instance.getBarTypePeriod();
    }
  /**
   * @param value The barTypePeriod to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setBarTypePeriod(int value) {
      copyOnWrite();
      instance.setBarTypePeriod(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearBarTypePeriod() {
      copyOnWrite();
      instance.clearBarTypePeriod();
      return this;
    }


  /**
   * @return Whether the startIndex field is set.
   */
  @Override
public boolean hasStartIndex() {
      // startIndex and finishIndex are set separately; this builder does not check that one comes
      // before the other.
      return instance.hasStartIndex();
    }
  /**
   * @return The startIndex.
   */
  @Override
public int getStartIndex() {
      return instance.getStartIndex();
    }
  /**
   * @param value The startIndex to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setStartIndex(int value) {
      // Any int is stored as given; this builder checks no range.
      copyOnWrite();
      instance.setStartIndex(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearStartIndex() {
      copyOnWrite();
      instance.clearStartIndex();
      return this;
    }


  /**
   * @return Whether the finishIndex field is set.
   */
  @Override
public boolean hasFinishIndex() {
      return instance.hasFinishIndex();
    }
  /**
   * @return The finishIndex.
   */
  @Override
public int getFinishIndex() {
      return instance.getFinishIndex();
    }
  /**
   * @param value The finishIndex to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setFinishIndex(int value) {
      copyOnWrite();
      instance.setFinishIndex(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearFinishIndex() {
      copyOnWrite();
      instance.clearFinishIndex();
      return this;
    }


  /**
   * @return Whether the userMaxCount field is set.
   */
  @Override
public boolean hasUserMaxCount() {
      return instance.hasUserMaxCount();
    }
  /**
   * @return The userMaxCount.
   */
  @Override
public int getUserMaxCount() {
      return instance.getUserMaxCount();
    }
  /**
   * @param value The userMaxCount to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setUserMaxCount(int value) {
      // Any int is stored, including zero or a negative number; this builder does not check it.
      copyOnWrite();
      instance.setUserMaxCount(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearUserMaxCount() {
      copyOnWrite();
      instance.clearUserMaxCount();
      return this;
    }


  /**
   * @return Whether the resumeBars field is set.
   */
  @Override
public boolean hasResumeBars() {
      // Only hasResumeBars() tells an explicit false apart from an unset field, since both read
      // false.
      return instance.hasResumeBars();
    }
  /**
   * @return The resumeBars.
   */
  @Override
public boolean getResumeBars() {
      return instance.getResumeBars();
    }
  /**
   * @param value The resumeBars to set.
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder setResumeBars(boolean value) {
      // Setting false still marks the field as present, unlike clearResumeBars().
      copyOnWrite();
      instance.setResumeBars(value);
      return this;
    }
  /**
   * @return This builder for chaining.
   */
  public RequestVolumeProfileMinuteBarsOuterClass$RequestVolumeProfileMinuteBars$Builder clearResumeBars() {
      copyOnWrite();
      instance.clearResumeBars();
      return this;
    }
}
