/*
 * Builds a ResponseLogin protobuf-lite message by forwarding every read and write to the message
 * instance the base builder holds. Getters, presence checks and counts read that instance
 * directly. Setters, adders and clearers first call copyOnWrite, then change the instance and
 * return the builder so calls can be chained. The message stores the field values. The builder
 * only controls when that instance may be changed. Repeated string fields are handed out as
 * read-only lists, so callers cannot edit them without going through the copy step.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the shared read interface, so code can query a half-built message the same way as a
 * finished one; every override casts the generic instance field to the concrete message type.
 */
public final class ResponseLoginOuterClass$ResponseLogin$Builder extends GeneratedMessageLite.Builder<ResponseLoginOuterClass$ResponseLogin, ResponseLoginOuterClass$ResponseLogin$Builder> implements ResponseLoginOuterClass$ResponseLoginOrBuilder {
   /**
    * Package-private, so only code in this package can create one. It starts from the shared
    * default instance, and the first mutation's copyOnWrite swaps in a private copy.
    */
   ResponseLoginOuterClass$ResponseLogin$Builder() {
      super(ResponseLoginOuterClass$ResponseLogin.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId() {
      // Presence checks and getters never call copyOnWrite, so reading from a fresh builder reads
      // the default instance without copying it.
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getTemplateId();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setTemplateId(int value) {
      // copyOnWrite must run before every mutation. Without it the write could land on the shared
      // default instance, or on a message already returned by build, and change values other
      // holders see.
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setTemplateId(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearTemplateId() {
      // Clearing is a write too, so it copies first like the setters; the reset itself is done by
      // the message's clearTemplateId.
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public boolean hasTemplateVersion() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasTemplateVersion();
   }

   @Override
   public String getTemplateVersion() {
      // getTemplateVersion and getTemplateVersionBytes are two views of one field, and both
      // setters below write that same field.
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getTemplateVersion();
   }

   @Override
   public ByteString getTemplateVersionBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getTemplateVersionBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setTemplateVersion(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setTemplateVersion(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearTemplateVersion() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearTemplateVersion();
      return this;
   }

   /**
    * Takes raw bytes for the same field as setTemplateVersion; whichever of the two setters runs
    * last decides the stored value.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setTemplateVersionBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setTemplateVersionBytes(value);
      return this;
   }

   @Override
   public List getUserMsgList() {
      // Wrapped read-only because the list belongs to the builder's current instance. Editing it
      // directly would skip copyOnWrite and could alter a shared or already built message.
      return Collections.unmodifiableList(((ResponseLoginOuterClass$ResponseLogin)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      // The index is passed through unchecked. Valid positions run from 0 to getUserMsgCount()
      // minus one, and anything outside that range is left to the message to handle.
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces the element at an existing index rather than inserting, so the list length stays the
    * same. For example, with two entries, setUserMsg(1, s) overwrites the second one; use
    * addUserMsg to grow the list.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends one element at the end. Adding the same string twice stores it twice, because
    * repeated fields keep duplicates.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Takes a raw Iterable, so the element type is not checked at this point; the elements are
    * appended after the existing ones.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Empties the whole list in one step; getUserMsgCount returns 0 afterwards.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder clearUserMsg() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearUserMsg();
      return this;
   }

   /**
    * Appends one element given as a ByteString instead of a String.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public List getRpCodeList() {
      // Read-only for the same reason as getUserMsgList: changes must go through setRpCode,
      // addRpCode and the other mutators so that copyOnWrite runs first.
      return Collections.unmodifiableList(((ResponseLoginOuterClass$ResponseLogin)this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      // Follows the same index rule as getUserMsg: valid positions are 0 through getRpCodeCount()
      // minus one.
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getRpCodeBytes(index);
   }

   /**
    * Overwrites an existing entry and does not grow the list.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder addRpCode(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addRpCode(value);
      return this;
   }

   /**
    * As with addAllUserMsg, the raw Iterable's elements are not type-checked here.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder addAllRpCode(Iterable values) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addAllRpCode(values);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearRpCode() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearRpCode();
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder addRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).addRpCodeBytes(value);
      return this;
   }

   /**
    * FcmId, IbId, CountryCode, StateCode and UniqueUserId below each follow the same pattern as
    * TemplateVersion: has, get, getBytes, set, clear and setBytes.
    */
   @Override
   public boolean hasFcmId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasFcmId();
   }

   @Override
   public String getFcmId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getFcmId();
   }

   @Override
   public ByteString getFcmIdBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getFcmIdBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setFcmId(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearFcmId() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearFcmId();
      return this;
   }

   /**
    * Writes the same field as setFcmId, so the later of the two calls wins.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setFcmIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setFcmIdBytes(value);
      return this;
   }

   @Override
   public boolean hasIbId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasIbId();
   }

   @Override
   public String getIbId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getIbId();
   }

   @Override
   public ByteString getIbIdBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getIbIdBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setIbId(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setIbId(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearIbId() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearIbId();
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setIbIdBytes(value);
      return this;
   }

   @Override
   public boolean hasCountryCode() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasCountryCode();
   }

   @Override
   public String getCountryCode() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getCountryCode();
   }

   @Override
   public ByteString getCountryCodeBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getCountryCodeBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setCountryCode(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setCountryCode(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearCountryCode() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearCountryCode();
      return this;
   }

   /**
    * As with the other bytes setters, this and setCountryCode overwrite one shared field.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setCountryCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setCountryCodeBytes(value);
      return this;
   }

   @Override
   public boolean hasStateCode() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasStateCode();
   }

   @Override
   public String getStateCode() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getStateCode();
   }

   @Override
   public ByteString getStateCodeBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getStateCodeBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setStateCode(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setStateCode(value);
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder clearStateCode() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearStateCode();
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setStateCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setStateCodeBytes(value);
      return this;
   }

   @Override
   public boolean hasUniqueUserId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasUniqueUserId();
   }

   @Override
   public String getUniqueUserId() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getUniqueUserId();
   }

   @Override
   public ByteString getUniqueUserIdBytes() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getUniqueUserIdBytes();
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setUniqueUserId(String value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setUniqueUserId(value);
      return this;
   }

   /**
    * Resets only this field; other values already set on the builder keep them.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder clearUniqueUserId() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearUniqueUserId();
      return this;
   }

   public ResponseLoginOuterClass$ResponseLogin$Builder setUniqueUserIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setUniqueUserIdBytes(value);
      return this;
   }

   /**
    * Being a primitive double, this field has no bytes accessor. hasHeartbeatInterval is the only
    * way to tell an unset value from one set to 0.0.
    */
   @Override
   public boolean hasHeartbeatInterval() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).hasHeartbeatInterval();
   }

   @Override
   public double getHeartbeatInterval() {
      return ((ResponseLoginOuterClass$ResponseLogin)this.instance).getHeartbeatInterval();
   }

   /**
    * Stores the double as given with no range check here, so negative or NaN values reach the
    * message unchanged.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder setHeartbeatInterval(double value) {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).setHeartbeatInterval(value);
      return this;
   }

   /**
    * Clearing is a write, so copyOnWrite still runs first; afterwards hasHeartbeatInterval no
    * longer reports the field as set.
    */
   public ResponseLoginOuterClass$ResponseLogin$Builder clearHeartbeatInterval() {
      this.copyOnWrite();
      ((ResponseLoginOuterClass$ResponseLogin)this.instance).clearHeartbeatInterval();
      return this;
   }
}
