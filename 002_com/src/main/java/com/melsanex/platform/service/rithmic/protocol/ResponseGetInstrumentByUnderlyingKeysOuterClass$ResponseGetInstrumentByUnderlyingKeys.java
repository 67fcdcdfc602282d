/*
 * Represents one protobuf-lite message with an optional integer template id and five independent
 * repeated string lists, on top of GeneratedMessageLite. Incoming bytes go through a parseFrom or
 * parseDelimitedFrom overload, which passes DEFAULT_INSTANCE to the library. The library then uses
 * dynamicMethod to get fresh instances, the parser and the field layout, and fills the private
 * fields by name. Reads use the public getters. Writes use package-private mutators, which copy a
 * list before changing it when the current list cannot be modified. bitField0_ is the only
 * presence marker, and it covers only the template id.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys extends GeneratedMessageLite<ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys, ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder> implements ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeysOrBuilder
{
  /**
   * The constructor is private, so instances come only from the static block and from
   * dynamicMethod. Every list starts as the shared empty protobuf list, so a list is allocated
   * only when the first element is added.
   */
  private ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys()
  {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    this.underlyingSymbol_ = GeneratedMessageLite.emptyProtobufList();
    this.exchange_ = GeneratedMessageLite.emptyProtobufList();
    this.expirationDate_ = GeneratedMessageLite.emptyProtobufList();
  }

  /**
   * Bit 0 (value 1) records whether templateId_ was set. The repeated fields need no bit, because
   * an empty list already means nothing was sent.
   */
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  /**
   * Defaults to 0. When hasTemplateId is false, this 0 means unset rather than a received zero.
   */
  private int templateId_;

  /**
   * Separates an explicit zero from absence. After setTemplateId(0), bitField0_ is 1, so this
   * returns true even though getTemplateId still returns 0.
   */
  public boolean hasTemplateId()  {
    return (this.bitField0_ & 0x1) != 0;
  }
  public int getTemplateId() {
    return this.templateId_;
  }
  final void setTemplateId(int value) {
    this.bitField0_ |= 1;
    this.templateId_ = value;
  }
  final void clearTemplateId() {
    // -2 has every bit set except the lowest, so only the presence bit is cleared. For example, 1
    // & -2 = 0 and 3 & -2 = 2. The value is also reset to 0 so that the has and get methods agree.
    this.bitField0_ &= -2;
    this.templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList<String> userMsg_;

  /**
   * Returns the stored list itself, not a copy. A mutator may later replace the field with a new
   * list, and a reference taken earlier then no longer follows the message.
   */
  public List<String> getUserMsgList() {
    return this.userMsg_;
  }
  public int getUserMsgCount() {
    return this.userMsg_.size();
  }
  public String getUserMsg(int index) {
    return (String)this.userMsg_.get(index);
  }
  /**
   * Builds a new UTF-8 ByteString on every call. An index outside [0, count) throws from the
   * list's get.
   */
  public ByteString getUserMsgBytes(int index) {
    return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
  }
  /**
   * Copy-on-write guard. The list from emptyProtobufList is not modifiable, so every mutator first
   * swaps in a modifiable copy. Without this step, add or set on a fresh message would throw
   * UnsupportedOperationException.
   */
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList tmp = this.userMsg_;
    if (tmp.isModifiable())
      return;
    this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setUserMsg(int index, String value)
  {
    // getClass() acts as a null check. A null value throws NullPointerException before the list is
    // copied or changed, so a failed call leaves the message as it was.
    value.getClass();
    ensureUserMsgIsMutable();
    // Replaces an existing element only. The index must be in [0, getUserMsgCount()), otherwise
    // the list throws.
    this.userMsg_.set(index, value);
  }

  final void addUserMsg(String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.add(value);
  }

  /**
   * Appends every element of values in iteration order, after the list has been made modifiable.
   */
  final void addAllUserMsg(Iterable<String> values) {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(values, this.userMsg_);
  }

  /**
   * Points the field back at the shared empty list instead of emptying it in place. A list
   * returned earlier by getUserMsgList therefore keeps its elements.
   */
  final void clearUserMsg() {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }

  /**
   * Stores the decoded String, so the list only ever holds Strings. There is no up-front null
   * check here: a null value throws at toStringUtf8, after ensureUserMsgIsMutable may already have
   * swapped in a copy.
   */
  final void addUserMsgBytes(ByteString value)
  {
    ensureUserMsgIsMutable();
    this.userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  /**
   * Follows the same copy-on-write, null-check and clear-by-reassignment rules as userMsg_. Its
   * length is independent of the other lists.
   */
  private Internal.ProtobufList<String> rpCode_;

  public List<String> getRpCodeList() {
    return this.rpCode_;
  }
  public int getRpCodeCount() {
    return this.rpCode_.size();
  }
  public String getRpCode(int index) {
    return (String)this.rpCode_.get(index);
  }
  public ByteString getRpCodeBytes(int index) {
    return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable() {
    Internal.ProtobufList tmp = this.rpCode_;
    if (tmp.isModifiable())
      return;
    this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setRpCode(int index, String value)
  {
    value.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.set(index, value);
  }

  final void addRpCode(String value) {
    value.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.add(value);
  }

  final void addAllRpCode(Iterable<String> values) {
    ensureRpCodeIsMutable();
    AbstractMessageLite.addAll(values, this.rpCode_);
  }

  final void clearRpCode() {
    this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addRpCodeBytes(ByteString value)
  {
    ensureRpCodeIsMutable();
    this.rpCode_.add(value.toStringUtf8());
  }

  public static final int UNDERLYING_SYMBOL_FIELD_NUMBER = 101026;
  /**
   * Nothing here ties element i of this list to element i of exchange_ or expirationDate_. The
   * lists can have different lengths, and any pairing of entries by index is up to the reader.
   */
  private Internal.ProtobufList<String> underlyingSymbol_;

  public List<String> getUnderlyingSymbolList() {
    return this.underlyingSymbol_;
  }
  public int getUnderlyingSymbolCount() {
    return this.underlyingSymbol_.size();
  }
  public String getUnderlyingSymbol(int index) {
    return (String)this.underlyingSymbol_.get(index);
  }
  public ByteString getUnderlyingSymbolBytes(int index) {
    return ByteString.copyFromUtf8((String)this.underlyingSymbol_.get(index));
  }
  private void ensureUnderlyingSymbolIsMutable() {
    Internal.ProtobufList tmp = this.underlyingSymbol_;
    if (tmp.isModifiable())
      return;
    this.underlyingSymbol_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setUnderlyingSymbol(int index, String value)
  {
    value.getClass();
    ensureUnderlyingSymbolIsMutable();
    this.underlyingSymbol_.set(index, value);
  }

  final void addUnderlyingSymbol(String value) {
    value.getClass();
    ensureUnderlyingSymbolIsMutable();
    this.underlyingSymbol_.add(value);
  }

  final void addAllUnderlyingSymbol(Iterable<String> values) {
    ensureUnderlyingSymbolIsMutable();
    AbstractMessageLite.addAll(values, this.underlyingSymbol_);
  }

  final void clearUnderlyingSymbol() {
    this.underlyingSymbol_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addUnderlyingSymbolBytes(ByteString value)
  {
    ensureUnderlyingSymbolIsMutable();
    this.underlyingSymbol_.add(value.toStringUtf8());
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private Internal.ProtobufList<String> exchange_;

  public List<String> getExchangeList() {
    return this.exchange_;
  }
  public int getExchangeCount() {
    return this.exchange_.size();
  }
  public String getExchange(int index) {
    return (String)this.exchange_.get(index);
  }
  public ByteString getExchangeBytes(int index) {
    return ByteString.copyFromUtf8((String)this.exchange_.get(index));
  }
  /**
   * Same guard as the other lists. It must run before every set or add on exchange_, because
   * clearExchange can put the unmodifiable empty list back at any time.
   */
  private void ensureExchangeIsMutable() {
    Internal.ProtobufList tmp = this.exchange_;
    if (tmp.isModifiable())
      return;
    this.exchange_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setExchange(int index, String value)
  {
    value.getClass();
    ensureExchangeIsMutable();
    this.exchange_.set(index, value);
  }

  final void addExchange(String value) {
    value.getClass();
    ensureExchangeIsMutable();
    this.exchange_.add(value);
  }

  final void addAllExchange(Iterable<String> values) {
    ensureExchangeIsMutable();
    AbstractMessageLite.addAll(values, this.exchange_);
  }

  final void clearExchange() {
    this.exchange_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addExchangeBytes(ByteString value)
  {
    ensureExchangeIsMutable();
    this.exchange_.add(value.toStringUtf8());
  }

  public static final int EXPIRATION_DATE_FIELD_NUMBER = 100067;
  private Internal.ProtobufList<String> expirationDate_;

  public List<String> getExpirationDateList() {
    return this.expirationDate_;
  }
  public int getExpirationDateCount() {
    return this.expirationDate_.size();
  }
  public String getExpirationDate(int index) {
    return (String)this.expirationDate_.get(index);
  }
  public ByteString getExpirationDateBytes(int index) {
    return ByteString.copyFromUtf8((String)this.expirationDate_.get(index));
  }
  private void ensureExpirationDateIsMutable() {
    Internal.ProtobufList tmp = this.expirationDate_;
    if (tmp.isModifiable())
      return;
    this.expirationDate_ = GeneratedMessageLite.mutableCopy(tmp);
  }
  final void setExpirationDate(int index, String value) {
    value.getClass();
    ensureExpirationDateIsMutable();
    this.expirationDate_.set(index, value);
  }

  /**
   * The null check runs before the copy, so a null value leaves expirationDate_ untouched.
   */
  final void addExpirationDate(String value) { value.getClass();
    ensureExpirationDateIsMutable();
    this.expirationDate_.add(value);
  }

  final void addAllExpirationDate(Iterable<String> values) {
    ensureExpirationDateIsMutable();
    AbstractMessageLite.addAll(values, this.expirationDate_);
  }

  final void clearExpirationDate() {
    this.expirationDate_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addExpirationDateBytes(ByteString value)
  {
    ensureExpirationDateIsMutable();
    this.expirationDate_.add(value.toStringUtf8());
  }

  /**
   * Every parse overload passes DEFAULT_INSTANCE as the prototype. The library builds a new
   * instance from it and fills the fields using the layout from BUILD_MESSAGE_INFO. Malformed
   * input throws InvalidProtocolBufferException.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException
  {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  /**
   * Same as the overload above, but the extension registry is handed through to the library
   * unchanged.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); } 
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  /**
   * Treats all remaining bytes of the stream as one message. Stream read failures surface as
   * IOException.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(InputStream input) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes. This allows several messages
   * written back-to-back to be read from one stream.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseDelimitedFrom(InputStream input) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Parses from the coded stream's current position, so the caller controls where the message
   * starts.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(CodedInputStream input) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
    return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * createBuilder reaches dynamicMethod with NEW_BUILDER to make the builder.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder newBuilder()
  {
    return (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder)DEFAULT_INSTANCE.createBuilder();
  }
  /**
   * The builder starts with the prototype's fields already merged in.
   */
  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder newBuilder(ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys prototype) { return 
      (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder)DEFAULT_INSTANCE.createBuilder(prototype); }

  /**
   * This is the single hook through which the protobuf runtime asks this class for instances,
   * builders, the schema, the parser and the memoized initialization flag. The case labels must
   * stay in step with what the runtime requests.
   */
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1)
  {
    switch (method) {
    case NEW_MUTABLE_INSTANCE:
      return new ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys();
    case NEW_BUILDER:
      return new ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder();
    case BUILD_MESSAGE_INFO:
      // Each entry must name one of the private fields exactly, in the order the info string
      // expects. Renaming a field or reordering this array breaks parsing and serialization.
      Object[] objects = { 
        "bitField0_", 
        "expirationDate_", 
        "underlyingSymbol_", 
        "exchange_", 
        "userMsg_", 
        "rpCode_", 
        "templateId_" };
      // Encodes the field layout for the runtime and is read together with objects, so the two
      // must change in step.
      String info = "\001\006\000\001\ue6e3\f\ufb63\022\006\000\005\001\ue6e3\f\032\ueaa2\f\032\uee15\r\032\ue698\020\032\ue69e\020\032\ufb63\022\u1504\000";
      return newMessageInfo(DEFAULT_INSTANCE, info, objects);
    case GET_DEFAULT_INSTANCE:
      return DEFAULT_INSTANCE;
    case GET_PARSER:
      // Uses double-checked lazy creation. The first read takes no lock. If PARSER is null, the
      // class lock is taken and PARSER is checked again, so only one parser is ever created.
      // Because PARSER is volatile, other threads see the finished parser.
      Parser tmpPARSER = PARSER;
      if (tmpPARSER == null) {
        synchronized (ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys.class) {
          tmpPARSER = PARSER;
          if (tmpPARSER == null) {
            PARSER = tmpPARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
          }
        }
      }
      return tmpPARSER;
    case GET_MEMOIZED_IS_INITIALIZED:
      return Byte.valueOf(this.memoizedIsInitialized);
    case SET_MEMOIZED_IS_INITIALIZED:
      // Stores 0 when arg0 is null and 1 otherwise. Only those two values are ever written here.
      this.memoizedIsInitialized = ((byte)(arg0 == null ? 0 : 1));
      return null;
    }
    // Any MethodToInvoke value not handled above ends here.
    throw new UnsupportedOperationException();
  }

  /**
   * Starts at 2, a value SET_MEMOIZED_IS_INITIALIZED never writes. A 2 therefore means nothing has
   * been stored yet.
   */
  private byte memoizedIsInitialized = 2;

  /**
   * Runs when the class loads. It creates the default instance and registers it with
   * GeneratedMessageLite so the runtime can find it by class. Every parse, newBuilder and
   * getDefaultInstance call depends on DEFAULT_INSTANCE set here.
   */
  static
  {
    ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys defaultInstance = new ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys.class, defaultInstance);
  }

  public static ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  /**
   * Remains null until the first GET_PARSER request fills it.
   */
  private static volatile Parser<ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys> PARSER;
  static final ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys DEFAULT_INSTANCE;

  /**
   * Goes through getParserForType and so through the GET_PARSER path, returning the same shared
   * parser.
   */
  public static Parser<ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys> parser() { return 
      (Parser)DEFAULT_INSTANCE.getParserForType(); }

}
