package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for the lite response message; each mutator copies the shared instance before changing
 * it, so messages already built from this builder stay unchanged.
 */
public  final class ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ResponseShowBracketStopsOuterClass$ResponseShowBracketStops,
          ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder> implements
        ResponseShowBracketStopsOuterClass$ResponseShowBracketStopsOrBuilder {
      /**
       * Starts from DEFAULT_INSTANCE; the first mutating call copies it, so the shared default is
       * never modified.
       */
      ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder() {
        super(ResponseShowBracketStopsOuterClass$ResponseShowBracketStops.DEFAULT_INSTANCE);
      }


      /**
       * @return Whether the templateId field is set.
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        // Reports presence on the wrapped instance, so an explicitly set zero still reads as set.
        return instance.hasTemplateId();
      }
      /**
       * @return The templateId.
       */
      @java.lang.Override
      public int getTemplateId() {
        // Returns the value of the current instance, which may be the shared default before any
        // setter has run.
        return instance.getTemplateId();
      }
      /**
       * @param value The templateId to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setTemplateId(int value) {
        // Must run before the write: without it the change could land in the default instance or
        // in a message already returned by build().
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearTemplateId() {
        // Clearing also copies first, so a built message keeps its templateId after the builder is
        // cleared.
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * @return A list containing the userMsg.
       */
      @java.lang.Override
      public java.util.List<String> getUserMsgList() {
        // Wrapped read-only so callers cannot bypass copyOnWrite by changing the list directly;
        // changes go through the setters and adders.
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * @return The count of userMsg.
       */
      @java.lang.Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The userMsg at the given index.
       */
      @java.lang.Override
      public String getUserMsg(int index) {
        // An index outside 0 to getUserMsgCount() minus one is passed straight to the instance
        // list, which rejects it.
        return instance.getUserMsg(index);
      }
      /**
       * @param index The index of the value to return.
       * @return The bytes of the userMsg at the given index.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The userMsg to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setUserMsg(
          int index, String value) {
        // Copies before replacing so the element changes only in this builder's instance; the
        // index must already exist.
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      /**
       * @param value The userMsg to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addUserMsg(
          String value) {
        // Appends after existing entries; order is kept, and duplicates are stored as separate
        // entries.
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * @param values The userMsg to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addAllUserMsg(
          Iterable<String> values) {
        // Adds in iteration order after a single copy, so a large batch costs one copy instead of
        // one per element.
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearUserMsg() {
        // Empties the list of this builder's copy only; messages built earlier keep their entries.
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * @param value The bytes of the userMsg to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        // Byte form of addUserMsg; the bytes are stored as given without passing through a String.
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }


      /**
       * @return A list containing the rqHandlerRpCode.
       */
      @java.lang.Override
      public java.util.List<String>
          getRqHandlerRpCodeList() {
        // Read-only view for the same reason as getUserMsgList; mutation goes through the builder
        // methods.
        return java.util.Collections.unmodifiableList(
            instance.getRqHandlerRpCodeList());
      }
      /**
       * @return The count of rqHandlerRpCode.
       */
      @java.lang.Override
      public int getRqHandlerRpCodeCount() {
        return instance.getRqHandlerRpCodeCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The rqHandlerRpCode at the given index.
       */
      @java.lang.Override
      public String getRqHandlerRpCode(int index) {
        return instance.getRqHandlerRpCode(index);
      }
      /**
       * @param index The index of the value to return.
       * @return The bytes of the rqHandlerRpCode at the given index.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRqHandlerRpCodeBytes(int index) {
        return instance.getRqHandlerRpCodeBytes(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The rqHandlerRpCode to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setRqHandlerRpCode(
          int index, String value) {
        // Same copy-then-replace rule as setUserMsg; the index must already be within the list.
        copyOnWrite();
        instance.setRqHandlerRpCode(index, value);
        return this;
      }
      /**
       * @param value The rqHandlerRpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addRqHandlerRpCode(
          String value) {
        // Appended in call order; repeated codes are kept, not merged.
        copyOnWrite();
        instance.addRqHandlerRpCode(value);
        return this;
      }
      /**
       * @param values The rqHandlerRpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addAllRqHandlerRpCode(
          Iterable<String> values) {
        // One copyOnWrite for the whole batch of codes.
        copyOnWrite();
        instance.addAllRqHandlerRpCode(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        instance.clearRqHandlerRpCode();
        return this;
      }
      /**
       * @param value The bytes of the rqHandlerRpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addRqHandlerRpCodeBytes(
          com.google.protobuf.ByteString value) {
        // Byte variant of addRqHandlerRpCode.
        copyOnWrite();
        instance.addRqHandlerRpCodeBytes(value);
        return this;
      }


      /**
       * @return A list containing the rpCode.
       */
      @java.lang.Override
      public java.util.List<String>
          getRpCodeList() {
        // Read-only view of rpCode, like the other repeated fields.
        return java.util.Collections.unmodifiableList(
            instance.getRpCodeList());
      }
      /**
       * @return The count of rpCode.
       */
      @java.lang.Override
      public int getRpCodeCount() {
        return instance.getRpCodeCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The rpCode at the given index.
       */
      @java.lang.Override
      public String getRpCode(int index) {
        return instance.getRpCode(index);
      }
      /**
       * @param index The index of the value to return.
       * @return The bytes of the rpCode at the given index.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRpCodeBytes(int index) {
        return instance.getRpCodeBytes(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The rpCode to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setRpCode(
          int index, String value) {
        // Index must already exist; the earlier value at that position is replaced, not shifted.
        copyOnWrite();
        instance.setRpCode(index, value);
        return this;
      }
      /**
       * @param value The rpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addRpCode(
          String value) {
        // Keeps call order, so the first added code stays at index 0.
        copyOnWrite();
        instance.addRpCode(value);
        return this;
      }
      /**
       * @param values The rpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addAllRpCode(
          Iterable<String> values) {
        // Adds every element of values in order after one copy.
        copyOnWrite();
        instance.addAllRpCode(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearRpCode() {
        // Clears only this builder's copy of rpCode.
        copyOnWrite();
        instance.clearRpCode();
        return this;
      }
      /**
       * @param value The bytes of the rpCode to add.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
        // Byte variant of addRpCode.
        copyOnWrite();
        instance.addRpCodeBytes(value);
        return this;
      }


      /**
       * @return Whether the basketId field is set.
       */
      @java.lang.Override
      public boolean hasBasketId() {
        // Presence is tracked apart from the value, so an empty basketId that was set still
        // reports true.
        return instance.hasBasketId();
      }
      /**
       * @return The basketId.
       */
      @java.lang.Override
      public String getBasketId() {
        // Read-only; when basketId is unset this returns the field default held by the instance.
        return instance.getBasketId();
      }
      /**
       * @return The bytes for basketId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBasketIdBytes() {
        return instance.getBasketIdBytes();
      }
      /**
       * @param value The basketId to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setBasketId(
          String value) {
        // Copy first so the string is set only on this builder's instance.
        copyOnWrite();
        instance.setBasketId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearBasketId() {
        // Clears both the value and its presence flag for basketId.
        copyOnWrite();
        instance.clearBasketId();
        return this;
      }
      /**
       * @param value The bytes for basketId to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setBasketIdBytes(
          com.google.protobuf.ByteString value) {
        // Byte setter for basketId; it sets presence the same way the String setter does.
        copyOnWrite();
        instance.setBasketIdBytes(value);
        return this;
      }


      /**
       * @return Whether the stopQuantity field is set.
       */
      @java.lang.Override
      public boolean hasStopQuantity() {
        // stopQuantity is a string field, so presence is checked here and not inferred from the
        // text.
        return instance.hasStopQuantity();
      }
      /**
       * @return The stopQuantity.
       */
      @java.lang.Override
      public String getStopQuantity() {
        return instance.getStopQuantity();
      }
      /**
       * @return The bytes for stopQuantity.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getStopQuantityBytes() {
        return instance.getStopQuantityBytes();
      }
      /**
       * @param value The stopQuantity to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopQuantity(
          String value) {
        // The quantity is stored as text; the builder does not parse or range-check it.
        copyOnWrite();
        instance.setStopQuantity(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearStopQuantity() {
        // After clearing, hasStopQuantity reports false again.
        copyOnWrite();
        instance.clearStopQuantity();
        return this;
      }
      /**
       * @param value The bytes for stopQuantity to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopQuantityBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setStopQuantityBytes(value);
        return this;
      }


      /**
       * @return Whether the stopQuantityReleased field is set.
       */
      @java.lang.Override
      public boolean hasStopQuantityReleased() {
        // Presence of stopQuantityReleased is independent of stopQuantity.
        return instance.hasStopQuantityReleased();
      }
      /**
       * @return The stopQuantityReleased.
       */
      @java.lang.Override
      public String getStopQuantityReleased() {
        return instance.getStopQuantityReleased();
      }
      /**
       * @return The bytes for stopQuantityReleased.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getStopQuantityReleasedBytes() {
        return instance.getStopQuantityReleasedBytes();
      }
      /**
       * @param value The stopQuantityReleased to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopQuantityReleased(
          String value) {
        // Stored as given; the builder does not compare it with stopQuantity.
        copyOnWrite();
        instance.setStopQuantityReleased(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearStopQuantityReleased() {
        copyOnWrite();
        instance.clearStopQuantityReleased();
        return this;
      }
      /**
       * @param value The bytes for stopQuantityReleased to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopQuantityReleasedBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setStopQuantityReleasedBytes(value);
        return this;
      }


      /**
       * @return Whether the stopTicks field is set.
       */
      @java.lang.Override
      public boolean hasStopTicks() {
        // stopTicks is text, not a number; callers must parse it themselves.
        return instance.hasStopTicks();
      }
      /**
       * @return The stopTicks.
       */
      @java.lang.Override
      public String getStopTicks() {
        return instance.getStopTicks();
      }
      /**
       * @return The bytes for stopTicks.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getStopTicksBytes() {
        return instance.getStopTicksBytes();
      }
      /**
       * @param value The stopTicks to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopTicks(
          String value) {
        // Any string is accepted here; no numeric check is made.
        copyOnWrite();
        instance.setStopTicks(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearStopTicks() {
        copyOnWrite();
        instance.clearStopTicks();
        return this;
      }
      /**
       * @param value The bytes for stopTicks to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setStopTicksBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setStopTicksBytes(value);
        return this;
      }


      /**
       * @return Whether the bracketTrailingFieldId field is set.
       */
      @java.lang.Override
      public boolean hasBracketTrailingFieldId() {
        // Presence flag for bracketTrailingFieldId, independent of the trailing trigger ticks.
        return instance.hasBracketTrailingFieldId();
      }
      /**
       * @return The bracketTrailingFieldId.
       */
      @java.lang.Override
      public String getBracketTrailingFieldId() {
        return instance.getBracketTrailingFieldId();
      }
      /**
       * @return The bytes for bracketTrailingFieldId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBracketTrailingFieldIdBytes() {
        return instance.getBracketTrailingFieldIdBytes();
      }
      /**
       * @param value The bracketTrailingFieldId to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setBracketTrailingFieldId(
          String value) {
        // Copy first, then set, like every other mutator.
        copyOnWrite();
        instance.setBracketTrailingFieldId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearBracketTrailingFieldId() {
        copyOnWrite();
        instance.clearBracketTrailingFieldId();
        return this;
      }
      /**
       * @param value The bytes for bracketTrailingFieldId to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setBracketTrailingFieldIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBracketTrailingFieldIdBytes(value);
        return this;
      }


      /**
       * @return Whether the trailingStopTriggerTicks field is set.
       */
      @java.lang.Override
      public boolean hasTrailingStopTriggerTicks() {
        // Presence of trailingStopTriggerTicks is tracked on its own, not tied to
        // bracketTrailingFieldId.
        return instance.hasTrailingStopTriggerTicks();
      }
      /**
       * @return The trailingStopTriggerTicks.
       */
      @java.lang.Override
      public String getTrailingStopTriggerTicks() {
        return instance.getTrailingStopTriggerTicks();
      }
      /**
       * @return The bytes for trailingStopTriggerTicks.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTrailingStopTriggerTicksBytes() {
        return instance.getTrailingStopTriggerTicksBytes();
      }
      /**
       * @param value The trailingStopTriggerTicks to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setTrailingStopTriggerTicks(
          String value) {
        // Stored as text with no parsing or range check.
        copyOnWrite();
        instance.setTrailingStopTriggerTicks(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder clearTrailingStopTriggerTicks() {
        copyOnWrite();
        instance.clearTrailingStopTriggerTicks();
        return this;
      }
      /**
       * @param value The bytes for trailingStopTriggerTicks to set.
       * @return This builder for chaining.
       */
      public ResponseShowBracketStopsOuterClass$ResponseShowBracketStops$Builder setTrailingStopTriggerTicksBytes(
          com.google.protobuf.ByteString value) {
        // Byte setter; marks the field present exactly as the String setter does.
        copyOnWrite();
        instance.setTrailingStopTriggerTicksBytes(value);
        return this;
      }
}
