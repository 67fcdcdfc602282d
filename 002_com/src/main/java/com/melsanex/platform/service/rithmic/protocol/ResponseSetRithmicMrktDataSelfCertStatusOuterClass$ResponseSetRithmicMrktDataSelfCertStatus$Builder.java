/*
 * Builds a protobuf-lite message holding an optional integer template id and two repeated string
 * lists, user messages and rp codes. Each getter reads straight from the message instance the
 * builder wraps. Each mutator first calls copyOnWrite and then passes the change to the message's
 * package-private setter, so a message already returned from build is not changed by later edits.
 * Mutators return the builder itself, so calls can be chained and ended with build.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder extends GeneratedMessageLite.Builder<ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus, ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder> implements ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatusOrBuilder {
  /**
   * Starts from the shared default instance; copyOnWrite swaps in a private copy on the first
   * edit, so the default itself stays unchanged.
   */
  ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder() {
    super(ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus.DEFAULT_INSTANCE);
  }

  /**
   * Reads presence bit 0 of the message's bitField0_, not the value: after setTemplateId(0) this
   * returns true while getTemplateId returns 0, the same number an unset field gives.
   */
  public boolean hasTemplateId() {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).hasTemplateId();
  }

  public int getTemplateId() {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getTemplateId();
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder setTemplateId(int i) {
    // Must run before the write, or the edit would land on an instance that an earlier build or
    // the default instance may still share.
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).setTemplateId(i);
    return this;
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder clearTemplateId() {
    // Clearing drops the presence bit and resets the value to 0, so hasTemplateId then reports
    // false.
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).clearTemplateId();
    return this;
  }

  /**
   * The wrapper stops callers from editing the message's list directly, which would bypass
   * copyOnWrite.
   */
  public List getUserMsgList() {
    return Collections.unmodifiableList(((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgList());
  }

  public int getUserMsgCount() {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgCount();
  }

  public String getUserMsg(int i) {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsg(i);
  }

  /**
   * Encodes the stored String to UTF-8 again on each call, returning a new ByteString each time.
   */
  public ByteString getUserMsgBytes(int i) {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgBytes(i);
  }

  /**
   * Replaces the element at index i, which must already exist, so this cannot append; a null str
   * fails the message's getClass null check before the list changes.
   */
  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder setUserMsg(int i, String str) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).setUserMsg(i, str);
    return this;
  }

  /**
   * Appends at the end; a null str throws from the message's null check and leaves the list
   * unchanged.
   */
  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addUserMsg(String str) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addUserMsg(str);
    return this;
  }

  /**
   * The message makes its list mutable, then adds the iterable's elements in iteration order
   * through AbstractMessageLite.addAll.
   */
  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addAllUserMsg(Iterable iterable) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addAllUserMsg(iterable);
    return this;
  }

  /**
   * Puts the shared empty list in place rather than emptying the current one, so the next add
   * makes a mutable copy again.
   */
  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder clearUserMsg() {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).clearUserMsg();
    return this;
  }

  /**
   * The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes later re-encodes
   * that String rather than returning these bytes.
   */
  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addUserMsgBytes(ByteString byteString) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addUserMsgBytes(byteString);
    return this;
  }

  /**
   * The rp code members follow the same pattern as the user message ones, working on the separate
   * rpCode_ list with its own mutable-copy check.
   */
  public List getRpCodeList() {
    return Collections.unmodifiableList(((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getRpCodeList());
  }

  public int getRpCodeCount() {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getRpCodeCount();
  }

  public String getRpCode(int i) {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getRpCode(i);
  }

  public ByteString getRpCodeBytes(int i) {
    return ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).getRpCodeBytes(i);
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder setRpCode(int i, String str) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).setRpCode(i, str);
    return this;
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addRpCode(String str) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addRpCode(str);
    return this;
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addAllRpCode(Iterable iterable) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addAllRpCode(iterable);
    return this;
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder clearRpCode() {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).clearRpCode();
    return this;
  }

  public ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder addRpCodeBytes(ByteString byteString) {
    copyOnWrite();
    ((ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) this.instance).addRpCodeBytes(byteString);
    return this;
  }
}
