/*
 * Assembles a protobuf-lite message by editing a wrapped message object that the library base
 * class keeps in the inherited instance field. Every reader passes straight through to that
 * object. Every writer first calls copyOnWrite and only then delegates, so a message already
 * handed out by build is not altered by later edits. The message holds one optional int template
 * id and four repeated string fields, and each repeated field has the same set of list, count,
 * indexed string, indexed bytes, set, add, addAll, clear and addBytes members. Writers return the
 * builder itself so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the same reader interface as the message, so code that only reads can take either a
 * builder or a finished message.
 */
public final class ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder extends GeneratedMessageLite.Builder<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates, ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder> implements ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDatesOrBuilder {
   /**
    * Seeds the base class with DEFAULT_INSTANCE, so an untouched builder reads every field at its
    * default: hasTemplateId is false, getTemplateId is 0 and every count is 0.
    */
   ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder() {
      super(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE);
   }

   /**
    * Presence is tracked apart from the value, so this tells a template id never set from one set
    * to 0, which getTemplateId alone cannot do.
    */
   @Override
   public boolean hasTemplateId() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getTemplateId();
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder setTemplateId(int value) {
      // copyOnWrite has to come before the write; if the order were reversed, the edit could land
      // on an object that an earlier build call already returned.
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Resets both the value and its presence, so afterwards hasTemplateId is false and
    * getTemplateId returns the default again.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder clearTemplateId() {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List getUserMsgList() {
      // The unmodifiable wrapper stops callers from adding through the view, which would skip
      // copyOnWrite. A view taken before a later write may still point at the object that
      // copyOnWrite replaced.
      return Collections.unmodifiableList(((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getUserMsgCount();
   }

   /**
    * Returns one element by position, and getUserMsgBytes returns the same element in byte form;
    * both index into the list that getUserMsgCount measures.
    */
   @Override
   public String getUserMsg(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an element that already exists and does not grow the list; to extend it, use
    * addUserMsg or addAllUserMsg.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).setUserMsg(index, value);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends the given values in iteration order after any existing ones. For example, a list
    * holding one element that gets two more ends with a count of 3.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Empties only the user message list; the template id and the other three repeated fields stay
    * as they were.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder clearUserMsg() {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).clearUserMsg();
      return this;
   }

   /**
    * Appends an element given as bytes rather than a String, so it is read back through getUserMsg
    * or getUserMsgBytes like any other element.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public List getRqHandlerRpCodeList() {
      // Works like the user message view and carries the same rule: writes must go through the
      // builder methods, never through this list.
      return Collections.unmodifiableList(((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRqHandlerRpCodeList());
   }

   @Override
   public int getRqHandlerRpCodeCount() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRqHandlerRpCodeCount();
   }

   @Override
   public String getRqHandlerRpCode(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRqHandlerRpCode(index);
   }

   @Override
   public ByteString getRqHandlerRpCodeBytes(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRqHandlerRpCodeBytes(index);
   }

   /**
    * Like setUserMsg, this overwrites a position that already exists, so the index must be below
    * getRqHandlerRpCodeCount.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder setRqHandlerRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).setRqHandlerRpCode(index, value);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addRqHandlerRpCode(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addRqHandlerRpCode(value);
      return this;
   }

   /**
    * Appends every value in order; an empty iterable leaves the count unchanged, but the copy step
    * still runs first.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addAllRqHandlerRpCode(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addAllRqHandlerRpCode(values);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder clearRqHandlerRpCode() {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).clearRqHandlerRpCode();
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addRqHandlerRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addRqHandlerRpCodeBytes(value);
      return this;
   }

   /**
    * Read-only view of the rp code list, with the same possibility of going stale after a later
    * write.
    */
   @Override
   public List getRpCodeList() {
      return Collections.unmodifiableList(((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getRpCodeBytes(index);
   }

   /**
    * Overwrites an existing rp code position; addRpCode is the call that grows the list.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder setRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addRpCode(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addRpCode(value);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addAllRpCode(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addAllRpCode(values);
      return this;
   }

   /**
    * Clears only the rp code entries, so the counts of the other repeated fields are not affected.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder clearRpCode() {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).clearRpCode();
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addRpCodeBytes(value);
      return this;
   }

   @Override
   public List getDateList() {
      // Read-only view of the date strings in the order they were added, whether added one at a
      // time or through addAllDate.
      return Collections.unmodifiableList(((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getDateList());
   }

   @Override
   public int getDateCount() {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getDateCount();
   }

   @Override
   public String getDate(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getDate(index);
   }

   @Override
   public ByteString getDateBytes(int index) {
      return ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).getDateBytes(index);
   }

   /**
    * Replaces the date at an existing position, leaving getDateCount unchanged.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder setDate(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).setDate(index, value);
      return this;
   }

   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addDate(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addDate(value);
      return this;
   }

   /**
    * Appends all given dates after the current ones. For example, two existing dates plus three
    * new ones give a count of 5, and index 2 is the first new date.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addAllDate(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addAllDate(values);
      return this;
   }

   /**
    * Leaves the date list empty, so getDateCount is 0 afterwards, just as on a fresh builder.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder clearDate() {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).clearDate();
      return this;
   }

   /**
    * Byte-form counterpart of addDate; the new element is read back at index getDateCount minus
    * one.
    */
   public ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder addDateBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)this.instance).addDateBytes(value);
      return this;
   }
}
