/*
 * Builder for the request message: each mutator first calls copyOnWrite() and then forwards to the
 * matching package-private setter on the wrapped instance. Getters read that instance directly.
 * Calling copyOnWrite() first makes the builder work on its own copy, so a message already
 * returned by build() is not changed by later edits. Every mutator returns this, so calls can be
 * chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder extends
    GeneratedMessageLite.Builder<
    RequestListExchangePermissionsOuterClass$RequestListExchangePermissions, RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder> implements
    RequestListExchangePermissionsOuterClass$RequestListExchangePermissionsOrBuilder {
  /**
   * Starts from DEFAULT_INSTANCE. The message's newBuilder() reaches this constructor through the
   * NEW_BUILDER case of dynamicMethod.
   */
  RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder() {
    super(RequestListExchangePermissionsOuterClass$RequestListExchangePermissions.DEFAULT_INSTANCE);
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
   * Setting also turns on the presence bit, so setTemplateId(0) makes hasTemplateId() true while
   * getTemplateId() returns 0. Only clearTemplateId() turns the bit off again.
   */
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public List<String>
      getUserMsgList() {
    // The read-only view stops callers from editing the list without going through copyOnWrite().
    // Changes must use setUserMsg, addUserMsg or the other mutators.
    return Collections.unmodifiableList(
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
  public ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * The index must lie within 0 to getUserMsgCount() minus 1. A null value throws
   * NullPointerException before the list is touched.
   */
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Stores the bytes decoded as UTF-8 text, and getUserMsgBytes encodes them back.
   */
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder addUserMsgBytes(
      ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  @Override
  public boolean hasUser() {
    return instance.hasUser();
  }
  @Override
  public String getUser() {
    return instance.getUser();
  }
  @Override
  public ByteString
      getUserBytes() {
    return instance.getUserBytes();
  }
  /**
   * Rejects null with NullPointerException and sets the presence bit that hasUser() reports.
   */
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder setUser(
      String value) {
    copyOnWrite();
    instance.setUser(value);
    return this;
  }
  /**
   * Turns off the presence bit and resets the value to the default instance's value.
   */
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder clearUser() {
    copyOnWrite();
    instance.clearUser();
    return this;
  }
  public RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder setUserBytes(
      ByteString value) {
    copyOnWrite();
    instance.setUserBytes(value);
    return this;
  }
}
