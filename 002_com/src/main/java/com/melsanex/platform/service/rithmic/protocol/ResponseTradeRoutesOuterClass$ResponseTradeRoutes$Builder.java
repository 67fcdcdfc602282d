/*
 * Collects the fields of a trade-route response in a ResponseTradeRoutes message that the
 * protobuf-lite base builder keeps as instance, and forwards each call to that message. Reads
 * query instance directly and never copy, while every change goes through copyOnWrite and then
 * returns this so calls can be chained. The fields come in two shapes: single values with has,
 * get, set and clear, and three repeated string lists with index reads, set, add, addAll and
 * clear. A new builder starts from the message's DEFAULT_INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for trade route responses. Every mutator copies the wrapped
 * message on write before changing it.
 */
  public final class ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder extends
      GeneratedMessageLite.Builder<ResponseTradeRoutesOuterClass$ResponseTradeRoutes, ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder> implements
      ResponseTradeRoutesOuterClass$ResponseTradeRoutesOrBuilder {
    /**
     * Package-private, so only code in this package can create a builder; the base starts out on
     * the shared DEFAULT_INSTANCE, and the first copyOnWrite swaps in a private copy, so the
     * default itself is never changed.
     */
    ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder() {
      super(ResponseTradeRoutesOuterClass$ResponseTradeRoutes.DEFAULT_INSTANCE);
    }


    /**
     * Reads need no copy, so they go straight to instance; has reports whether the field is
     * present, separately from the value that get returns.
     */
    @Override
    public boolean hasTemplateId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasTemplateId();
    }
    @Override
    public int getTemplateId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getTemplateId();
    }
    /**
     * Returns this so calls chain, e.g. setTemplateId(5).addUserMsg("a") leaves one builder
     * holding both changes.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setTemplateId(int value) {
      // copyOnWrite makes instance a private copy whenever it is still shared, for example with a
      // message already returned by build(); skipping it would let this change show through in
      // that earlier message.
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setTemplateId(value);
      return this;
    }
    /**
     * Clearing copies first as well, so a clear after build() does not take the template id away
     * from the message that was already built.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearTemplateId() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearTemplateId();
      return this;
    }


    /**
     * The list is wrapped read-only so callers cannot change it behind copyOnWrite's back; all
     * changes must go through the set, add and clear methods below.
     */
    @Override
    public java.util.List<String> getUserMsgList() {
      return java.util.Collections.unmodifiableList(
          ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getUserMsgList());
    }
    @Override
    public int getUserMsgCount() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getUserMsgCount();
    }
    @Override
    public String getUserMsg(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getUserMsg(index);
    }
    /**
     * Returns the entry at index as a ByteString instead of a String, for callers that want the
     * raw bytes.
     */
    @Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getUserMsgBytes(index);
    }
    /**
     * The index is passed to the message unchanged, so whatever range check applies happens there,
     * after the copy has been made.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setUserMsg(
        int index, String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setUserMsg(index, value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addUserMsg(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addUserMsg(value);
      return this;
    }
    /**
     * Accepts any Iterable, so a List, a Set or another collection can be appended in one chained
     * call.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addAllUserMsg(
        Iterable<String> values) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addAllUserMsg(values);
      return this;
    }
    /**
     * Empties the whole list, and no per-index remove exists, so dropping a single entry means
     * clearing the list and adding the others back.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearUserMsg() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearUserMsg();
      return this;
    }
    /**
     * Appends from a ByteString; there is no indexed bytes setter, so changing an existing entry
     * goes through setUserMsg.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addUserMsgBytes(value);
      return this;
    }


    /**
     * Wrapped read-only in the same way as the user message list; all three repeated fields follow
     * one pattern of reads, indexed set, add, addAll, clear and add-from-bytes.
     */
    @Override
    public java.util.List<String> getRqHandlerRpCodeList() {
      return java.util.Collections.unmodifiableList(
          ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRqHandlerRpCodeList());
    }
    @Override
    public int getRqHandlerRpCodeCount() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRqHandlerRpCodeCount();
    }
    @Override
    public String getRqHandlerRpCode(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRqHandlerRpCode(index);
    }
    @Override
    public com.google.protobuf.ByteString
        getRqHandlerRpCodeBytes(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRqHandlerRpCodeBytes(index);
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setRqHandlerRpCode(
        int index, String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setRqHandlerRpCode(index, value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addRqHandlerRpCode(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addRqHandlerRpCode(value);
      return this;
    }
    /**
     * Goes through the same copy-then-delegate step as a single add, and returns this for
     * chaining.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addAllRqHandlerRpCode(
        Iterable<String> values) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addAllRqHandlerRpCode(values);
      return this;
    }
    /**
     * Clears only this list; the user messages and the other code list keep their entries.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearRqHandlerRpCode() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearRqHandlerRpCode();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addRqHandlerRpCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addRqHandlerRpCodeBytes(value);
      return this;
    }


    /**
     * A read-only view again, so code entries change only through the mutators of this group.
     */
    @Override
    public java.util.List<String> getRpCodeList() {
      return java.util.Collections.unmodifiableList(
          ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRpCodeList());
    }
    @Override
    public int getRpCodeCount() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRpCodeCount();
    }
    @Override
    public String getRpCode(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRpCode(index);
    }
    @Override
    public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getRpCodeBytes(index);
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setRpCode(
        int index, String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setRpCode(index, value);
      return this;
    }
    /**
     * Appends one code; combine it with addAllRpCode or addRpCodeBytes as the source data
     * requires.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addRpCode(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addRpCode(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addAllRpCode(
        Iterable<String> values) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addAllRpCode(values);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearRpCode() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearRpCode();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).addRpCodeBytes(value);
      return this;
    }


    /**
     * Each string field here offers has, a String getter and a ByteString getter, plus String and
     * ByteString setters and a clear, all forwarding to instance.
     */
    @Override
    public boolean hasFcmId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasFcmId();
    }
    @Override
    public String getFcmId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getFcmId();
    }
    @Override
    public com.google.protobuf.ByteString
        getFcmIdBytes() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getFcmIdBytes();
    }
    /**
     * Copies, then hands the String to the message, which decides how the value is stored.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setFcmId(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setFcmId(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearFcmId() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearFcmId();
      return this;
    }
    /**
     * Bytes variant of setFcmId, for callers that already hold a ByteString; it copies first like
     * the String setter.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setFcmIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setFcmIdBytes(value);
      return this;
    }


    /**
     * Same accessor set as the fcm id, delegated to instance without copying.
     */
    @Override
    public boolean hasIbId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasIbId();
    }
    @Override
    public String getIbId() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getIbId();
    }
    @Override
    public com.google.protobuf.ByteString
        getIbIdBytes() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getIbIdBytes();
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setIbId(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setIbId(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearIbId() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearIbId();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setIbIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setIbIdBytes(value);
      return this;
    }


    /**
     * Reads the exchange straight from instance; presence and value come from separate calls.
     */
    @Override
    public boolean hasExchange() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasExchange();
    }
    @Override
    public String getExchange() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getExchange();
    }
    @Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getExchangeBytes();
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setExchange(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setExchange(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearExchange() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearExchange();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setExchangeBytes(value);
      return this;
    }


    /**
     * Trade route accessors follow the same has, get and getBytes pattern as the other string
     * fields.
     */
    @Override
    public boolean hasTradeRoute() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasTradeRoute();
    }
    @Override
    public String getTradeRoute() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getTradeRoute();
    }
    @Override
    public com.google.protobuf.ByteString
        getTradeRouteBytes() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getTradeRouteBytes();
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setTradeRoute(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setTradeRoute(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearTradeRoute() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearTradeRoute();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setTradeRouteBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setTradeRouteBytes(value);
      return this;
    }


    /**
     * Status reads are delegated in the same way; only the setters and clear below copy first.
     */
    @Override
    public boolean hasStatus() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasStatus();
    }
    @Override
    public String getStatus() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getStatus();
    }
    @Override
    public com.google.protobuf.ByteString
        getStatusBytes() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getStatusBytes();
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setStatus(
        String value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setStatus(value);
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearStatus() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearStatus();
      return this;
    }
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setStatusBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setStatusBytes(value);
      return this;
    }


    /**
     * A boolean field with no bytes variant; has tells an absent flag apart from one that reads
     * false.
     */
    @Override
    public boolean hasIsDefault() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).hasIsDefault();
    }
    @Override
    public boolean getIsDefault() {
      return ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).getIsDefault();
    }
    /**
     * Copies, sets the flag and returns this, so it can end or sit anywhere in a chain of setters.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder setIsDefault(boolean value) {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).setIsDefault(value);
      return this;
    }
    /**
     * Last mutator of the builder; like the rest it copies before clearing, so messages built
     * earlier keep their flag.
     */
    public ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder clearIsDefault() {
      copyOnWrite();
      ((ResponseTradeRoutesOuterClass$ResponseTradeRoutes) instance).clearIsDefault();
      return this;
    }
  }
