/*
 * Builds a tick-size-type table response message by keeping changes on a working message instance
 * and sending each read straight to it. Each setter, adder and clearer first calls copyOnWrite,
 * then changes the instance and returns this, so calls can be chained. The three repeated string
 * fields userMsg, rqHandlerRpCode and rpCode share one pattern of list view, count, indexed get,
 * set, add, addAll and clear. The other fields are optional ints, strings or doubles, each paired
 * with a has check. No call order is required, and build() can follow any mix of these calls.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Also implements the read-only OrBuilder interface, so code that only reads fields can take
 * either a finished message or a builder that is still being filled.
 */
public final class ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable,
          ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder> implements
        ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTableOrBuilder {
      /**
       * Passes the default message to the base builder, which derives the first working instance
       * from it, so a fresh builder reports each field as the default message does.
       */
      ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder() {
        super(ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable.DEFAULT_INSTANCE);
      }


      /**
       * Both getters read the working instance directly, so they reflect every setter and clearer
       * called on this builder so far.
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      @java.lang.Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * copyOnWrite runs before the write so that a message already returned by build() does not
       * see this change; without it, later edits would leak into messages handed out earlier.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * Clearing drops both the value and its has flag, whereas setTemplateId(0) stores zero and
       * leaves hasTemplateId() true.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      @java.lang.Override
      public java.util.List<java.lang.String>
          getUserMsgList() {
        // Wraps the list in a read-only view, so a caller cannot skip copyOnWrite by editing the
        // list; every change must go through the add, set and clear methods below.
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      @java.lang.Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * Indexes count from zero in insertion order; for example, after addUserMsg("a") and then
       * addUserMsg("b"), getUserMsg(1) returns "b".
       */
      @java.lang.Override
      public java.lang.String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * Returns the same element as its UTF-8 encoded bytes, for callers that work with encoded
       * text instead of a String.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * Replaces an element that already exists and does not grow the list; use addUserMsg to
       * append.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setUserMsg(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addUserMsg(
          java.lang.String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * Appends each element of values in iteration order after those already present, so to
       * replace the whole list, call clearUserMsg first.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * Empties the list, so getUserMsgCount() returns 0 afterwards.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * Appends an element given as bytes; read back through getUserMsg, it comes out as a String.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }

      /**
       * rqHandlerRpCode follows the same read-only view, indexing and mutation rules as userMsg
       * above.
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getRqHandlerRpCodeList() {
        return java.util.Collections.unmodifiableList(
            instance.getRqHandlerRpCodeList());
      }
      @java.lang.Override
      public int getRqHandlerRpCodeCount() {
        return instance.getRqHandlerRpCodeCount();
      }
      @java.lang.Override
      public java.lang.String getRqHandlerRpCode(int index) {
        return instance.getRqHandlerRpCode(index);
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRqHandlerRpCodeBytes(int index) {
        return instance.getRqHandlerRpCodeBytes(index);
      }
      /**
       * For example, with the list ["x", "y"], setRqHandlerRpCode(0, "z") gives ["z", "y"] and
       * leaves the count at 2.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setRqHandlerRpCode(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setRqHandlerRpCode(index, value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addRqHandlerRpCode(
          java.lang.String value) {
        copyOnWrite();
        instance.addRqHandlerRpCode(value);
        return this;
      }
      /**
       * Adds all given codes after the existing ones; calling it twice with the same two codes
       * leaves four entries, because duplicates are kept.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addAllRqHandlerRpCode(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllRqHandlerRpCode(values);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        instance.clearRqHandlerRpCode();
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addRqHandlerRpCodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRqHandlerRpCodeBytes(value);
        return this;
      }

      /**
       * rpCode uses the same list pattern as userMsg and rqHandlerRpCode, but it is a separate
       * list with its own count.
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getRpCodeList() {
        return java.util.Collections.unmodifiableList(
            instance.getRpCodeList());
      }
      @java.lang.Override
      public int getRpCodeCount() {
        return instance.getRpCodeCount();
      }
      @java.lang.Override
      public java.lang.String getRpCode(int index) {
        return instance.getRpCode(index);
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRpCodeBytes(int index) {
        return instance.getRpCodeBytes(index);
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setRpCode(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setRpCode(index, value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addRpCode(
          java.lang.String value) {
        copyOnWrite();
        instance.addRpCode(value);
        return this;
      }
      /**
       * Like addAllRqHandlerRpCode, this appends to the current list and does not replace it.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addAllRpCode(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllRpCode(values);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearRpCode() {
        copyOnWrite();
        instance.clearRpCode();
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRpCodeBytes(value);
        return this;
      }

      /**
       * presenceBits is a plain int; nothing in this builder checks it against the PresenceBits
       * flag numbers, so a combined value such as 1 | 4 = 5 is passed through as 5.
       */
      @java.lang.Override
      public boolean hasPresenceBits() {
        return instance.hasPresenceBits();
      }
      @java.lang.Override
      public int getPresenceBits() {
        return instance.getPresenceBits();
      }
      /**
       * The value is stored as given, and several flags must be combined before this call because
       * each call replaces the whole int.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setPresenceBits(int value) {
        copyOnWrite();
        instance.setPresenceBits(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearPresenceBits() {
        copyOnWrite();
        instance.clearPresenceBits();
        return this;
      }

      /**
       * tickSizeType, tickSizeFpOperator and tickSizeLpOperator are single optional strings, each
       * readable and settable either as a String or as bytes.
       */
      @java.lang.Override
      public boolean hasTickSizeType() {
        return instance.hasTickSizeType();
      }
      @java.lang.Override
      public java.lang.String getTickSizeType() {
        return instance.getTickSizeType();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTickSizeTypeBytes() {
        return instance.getTickSizeTypeBytes();
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeType(
          java.lang.String value) {
        copyOnWrite();
        instance.setTickSizeType(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTickSizeType() {
        copyOnWrite();
        instance.clearTickSizeType();
        return this;
      }
      /**
       * Sets the same field from bytes instead of a String; whichever setter runs last determines
       * the stored value.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTickSizeTypeBytes(value);
        return this;
      }

      @java.lang.Override
      public boolean hasTickSizeFpOperator() {
        return instance.hasTickSizeFpOperator();
      }
      @java.lang.Override
      public java.lang.String getTickSizeFpOperator() {
        return instance.getTickSizeFpOperator();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTickSizeFpOperatorBytes() {
        return instance.getTickSizeFpOperatorBytes();
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeFpOperator(
          java.lang.String value) {
        copyOnWrite();
        instance.setTickSizeFpOperator(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTickSizeFpOperator() {
        copyOnWrite();
        instance.clearTickSizeFpOperator();
        return this;
      }
      /**
       * The bytes form of setTickSizeFpOperator; it writes the same field.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeFpOperatorBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTickSizeFpOperatorBytes(value);
        return this;
      }

      @java.lang.Override
      public boolean hasTickSizeLpOperator() {
        return instance.hasTickSizeLpOperator();
      }
      @java.lang.Override
      public java.lang.String getTickSizeLpOperator() {
        return instance.getTickSizeLpOperator();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTickSizeLpOperatorBytes() {
        return instance.getTickSizeLpOperatorBytes();
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeLpOperator(
          java.lang.String value) {
        copyOnWrite();
        instance.setTickSizeLpOperator(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTickSizeLpOperator() {
        copyOnWrite();
        instance.clearTickSizeLpOperator();
        return this;
      }
      /**
       * The bytes form of setTickSizeLpOperator; it writes the same field.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeLpOperatorBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTickSizeLpOperatorBytes(value);
        return this;
      }

      /**
       * minFpriceChange and the two tick-size prices below are optional doubles, and their has
       * methods tell a stored 0.0 apart from a field that was never set.
       */
      @java.lang.Override
      public boolean hasMinFpriceChange() {
        return instance.hasMinFpriceChange();
      }
      @java.lang.Override
      public double getMinFpriceChange() {
        return instance.getMinFpriceChange();
      }
      /**
       * Stores the double unchanged, with no rounding or range check at this level.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setMinFpriceChange(double value) {
        copyOnWrite();
        instance.setMinFpriceChange(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearMinFpriceChange() {
        copyOnWrite();
        instance.clearMinFpriceChange();
        return this;
      }

      @java.lang.Override
      public boolean hasTickSizeFirstPrice() {
        return instance.hasTickSizeFirstPrice();
      }
      @java.lang.Override
      public double getTickSizeFirstPrice() {
        return instance.getTickSizeFirstPrice();
      }
      /**
       * Sets only the first price and does not touch tickSizeLastPrice.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeFirstPrice(double value) {
        copyOnWrite();
        instance.setTickSizeFirstPrice(value);
        return this;
      }
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTickSizeFirstPrice() {
        copyOnWrite();
        instance.clearTickSizeFirstPrice();
        return this;
      }

      @java.lang.Override
      public boolean hasTickSizeLastPrice() {
        return instance.hasTickSizeLastPrice();
      }
      @java.lang.Override
      public double getTickSizeLastPrice() {
        return instance.getTickSizeLastPrice();
      }
      /**
       * Sets only the last price and does not touch tickSizeFirstPrice.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder setTickSizeLastPrice(double value) {
        copyOnWrite();
        instance.setTickSizeLastPrice(value);
        return this;
      }
      /**
       * Like every other mutator, clearing returns this, so fields can be reset one by one in a
       * single chained expression.
       */
      public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder clearTickSizeLastPrice() {
        copyOnWrite();
        instance.clearTickSizeLastPrice();
        return this;
      }
    }
