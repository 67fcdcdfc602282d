/*
 * Builder for an account subscription request holding a subscribe type, an all-accounts flag, a
 * repeated list of account ids and an optional UPL mode. Each getter reads from the wrapped
 * message instance held by the base builder. Each mutator calls copyOnWrite, passes the value to
 * the message's method of the same name, and returns this so calls can be chained.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.List;

public final class Account$AccountSubscribe$Builder extends
    GeneratedMessageLite$Builder
    implements
    Account$AccountSubscribeOrBuilder {
  /**
   * The builder starts by wrapping the shared default instance, so nothing may be written into it
   * before the base builder has made a private copy.
   */
  Account$AccountSubscribe$Builder() {
    super(Account$AccountSubscribe.DEFAULT_INSTANCE);
  }


  /**
   * The subscribe field is exposed in two forms: as its raw int number here, and as an enum by
   * getSubscribe below.
   */
  @java.lang.Override
  public int getSubscribeValue() {
    return ((Account$AccountSubscribe) instance).getSubscribeValue();
  }
  public Account$AccountSubscribe$Builder setSubscribeValue(int value) {
    // copyOnWrite must run first; without it the write would land in an instance that is still
    // shared with the default message or with a message already built from this builder.
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setSubscribeValue(value);
    return this;
  }
  @java.lang.Override
  public Enums$AccountSubscribeType getSubscribe() {
    return ((Account$AccountSubscribe) instance).getSubscribe();
  }
  public Account$AccountSubscribe$Builder setSubscribe(Enums$AccountSubscribeType value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setSubscribe(value);
    return this;
  }
  public Account$AccountSubscribe$Builder clearSubscribe() {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).clearSubscribe();
    return this;
  }

  @java.lang.Override
  public boolean getSubscribeAllAccounts() {
    return ((Account$AccountSubscribe) instance).getSubscribeAllAccounts();
  }
  public Account$AccountSubscribe$Builder setSubscribeAllAccounts(boolean value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setSubscribeAllAccounts(value);
    return this;
  }
  public Account$AccountSubscribe$Builder clearSubscribeAllAccounts() {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).clearSubscribeAllAccounts();
    return this;
  }

  @java.lang.Override
  public List<java.lang.String>
      getAccountIdList() {
    // The list is wrapped as unmodifiable so callers cannot edit the builder's list directly and
    // bypass copyOnWrite.
    return Collections.unmodifiableList(
        ((Account$AccountSubscribe) instance).getAccountIdList());
  }
  @java.lang.Override
  public int getAccountIdCount() {
    return ((Account$AccountSubscribe) instance).getAccountIdCount();
  }
  @java.lang.Override
  public java.lang.String getAccountId(int index) {
    return ((Account$AccountSubscribe) instance).getAccountId(index);
  }
  @java.lang.Override
  public ByteString
      getAccountIdBytes(int index) {
    return ((Account$AccountSubscribe) instance).getAccountIdBytes(index);
  }
  public Account$AccountSubscribe$Builder setAccountId(
      int index, java.lang.String value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setAccountId(index, value);
    return this;
  }
  public Account$AccountSubscribe$Builder addAccountId(
      java.lang.String value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).addAccountId(value);
    return this;
  }
  public Account$AccountSubscribe$Builder addAllAccountId(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).addAllAccountId(values);
    return this;
  }
  public Account$AccountSubscribe$Builder clearAccountId() {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).clearAccountId();
    return this;
  }
  /**
   * Adds one id given as bytes, for callers that already hold the encoded form instead of a
   * String.
   */
  public Account$AccountSubscribe$Builder addAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).addAccountIdBytes(value);
    return this;
  }

  /**
   * Unlike subscribe and subscribeAllAccounts, uplMode has a presence check, so an unset mode can
   * be told apart from a mode that was explicitly set.
   */
  @java.lang.Override
  public boolean hasUplMode() {
    return ((Account$AccountSubscribe) instance).hasUplMode();
  }
  @java.lang.Override
  public int getUplModeValue() {
    return ((Account$AccountSubscribe) instance).getUplModeValue();
  }
  public Account$AccountSubscribe$Builder setUplModeValue(int value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setUplModeValue(value);
    return this;
  }
  @java.lang.Override
  public Enums$UPLMode getUplMode() {
    return ((Account$AccountSubscribe) instance).getUplMode();
  }
  public Account$AccountSubscribe$Builder setUplMode(Enums$UPLMode value) {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).setUplMode(value);
    return this;
  }
  public Account$AccountSubscribe$Builder clearUplMode() {
    copyOnWrite();
    ((Account$AccountSubscribe) instance).clearUplMode();
    return this;
  }
}
