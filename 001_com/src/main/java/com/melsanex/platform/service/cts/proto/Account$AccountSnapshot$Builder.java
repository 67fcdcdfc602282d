package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.List;

  /**
   * <pre>
   * Builder for a snapshot of the account state.
   * </pre>
   */
  public final class Account$AccountSnapshot$Builder extends
      GeneratedMessageLite$Builder implements
      Account$AccountSnapshotOrBuilder {
    /**
     * Starts from the shared default snapshot rather than a fresh object, so a new builder costs
     * nothing until its first write.
     */
    Account$AccountSnapshot$Builder() {
      super(Account$AccountSnapshot.DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * The account ID
     * </pre>
     *
     * @return The accountId.
     */
    @Override
    public String getAccountId() {
      // Reads go straight to the current instance and never copy, so getters called before any
      // setter see the shared default snapshot's values.
      return ((Account$AccountSnapshot) instance).getAccountId();
    }
    /**
     * <pre>
     * The account ID
     * </pre>
     *
     * @return The bytes for accountId.
     */
    @Override
    public com.google.protobuf.ByteString
        getAccountIdBytes() {
      // The bytes are produced from the stored string each time this is called, so the result is
      // never cached between calls.
      return ((Account$AccountSnapshot) instance).getAccountIdBytes();
    }
    /**
     * <pre>
     * The account ID
     * </pre>
     *
     * @param value The accountId to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setAccountId(
        String value) {
      // Every mutator calls copyOnWrite first. This detaches the builder from the default
      // instance, or from a message it already built, so messages handed out earlier never change
      // under their holders. Removing this call from any setter would let that setter change
      // shared or already-built state.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setAccountId(value);
      // Returning this lets calls be chained. The same holds for every mutator below.
      return this;
    }
    /**
     * <pre>
     * The account ID
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder clearAccountId() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearAccountId();
      return this;
    }
    /**
     * <pre>
     * The account ID
     * </pre>
     *
     * @param value The bytes for accountId to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setAccountIdBytes(
        com.google.protobuf.ByteString value) {
      // The message's setter checks that the bytes are valid UTF-8 before storing them, so invalid
      // input fails here instead of being stored.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setAccountIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Request time
     * </pre>
     *
     * @return The lastUpdateRequested.
     */
    @Override
    public long getLastUpdateRequested() {
      return ((Account$AccountSnapshot) instance).getLastUpdateRequested();
    }
    /**
     * <pre>
     * Request time
     * </pre>
     *
     * @param value The lastUpdateRequested to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setLastUpdateRequested(long value) {
      // Zero is the default, so setting zero gives the same value a snapshot has when this field
      // is never set.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setLastUpdateRequested(value);
      return this;
    }
    /**
     * <pre>
     * Request time
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder clearLastUpdateRequested() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearLastUpdateRequested();
      return this;
    }

    /**
     * <pre>
     * Supply time
     * </pre>
     *
     * @return The lastUpdateSupplied.
     */
    @Override
    public long getLastUpdateSupplied() {
      return ((Account$AccountSnapshot) instance).getLastUpdateSupplied();
    }
    /**
     * <pre>
     * Supply time
     * </pre>
     *
     * @param value The lastUpdateSupplied to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setLastUpdateSupplied(long value) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setLastUpdateSupplied(value);
      return this;
    }
    /**
     * <pre>
     * Supply time
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder clearLastUpdateSupplied() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearLastUpdateSupplied();
      return this;
    }

    /**
     * <pre>
     * The account status.
     * </pre>
     *
     * @return The enum numeric value on the wire for status.
     */
    @Override
    public int getStatusValue() {
      // For a status number with no matching constant, this returns the raw wire number unchanged,
      // even though getStatus cannot map it.
      return ((Account$AccountSnapshot) instance).getStatusValue();
    }
    /**
     * <pre>
     * The account status.
     * </pre>
     *
     * @param value Enum numeric value to set into the proto.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setStatusValue(int value) {
      // Any int is accepted here, including numbers with no constant in Enums$AccountStatus, so an
      // unknown status received from a peer survives a round trip.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setStatusValue(value);
      return this;
    }
    /**
     * <pre>
     * The account status.
     * </pre>
     *
     * @return The status.
     */
    @Override
    public Enums$AccountStatus getStatus() {
      // Reports how the message maps the stored number to a constant. An unknown number does not
      // come back as one of the known statuses.
      return ((Account$AccountSnapshot) instance).getStatus();
    }
    /**
     * <pre>
     * The account status.
     * </pre>
     *
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setStatus(Enums$AccountStatus value) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setStatus(value);
      return this;
    }
    /**
     * <pre>
     * The account status.
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder clearStatus() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearStatus();
      return this;
    }

    /**
     * @return The dueToConnection.
     */
    @Override
    public boolean getDueToConnection() {
      return ((Account$AccountSnapshot) instance).getDueToConnection();
    }
    /**
     * @param value The dueToConnection to set.
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder setDueToConnection(boolean value) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setDueToConnection(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Account$AccountSnapshot$Builder clearDueToConnection() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearDueToConnection();
      return this;
    }

    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    @Override
    public List<Account$AccountSnapshotMessage> getMessagesList() {
      // Wrapped as unmodifiable so callers cannot change the list without going through
      // copyOnWrite. The wrapper is a live view of the current instance, so later builder writes
      // may show through it.
      return Collections.unmodifiableList(
          ((Account$AccountSnapshot) instance).getMessagesList());
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    @Override
    public int getMessagesCount() {
      return ((Account$AccountSnapshot) instance).getMessagesCount();
    }/**
     * <pre>
     * List of account messages
     * </pre>
     */
    @Override
    public Account$AccountSnapshotMessage getMessages(int index) {
      // An index outside 0 to count minus 1 fails in the list lookup.
      return ((Account$AccountSnapshot) instance).getMessages(index);
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder setMessages(
        int index, Account$AccountSnapshotMessage value) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setMessages(index, value);
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder setMessages(
        int index, Account$AccountSnapshotMessage$Builder builderForValue) {
      // The sub-builder is built at this point, so later changes to builderForValue do not affect
      // the stored element.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).setMessages(index, (Account$AccountSnapshotMessage) builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder addMessages(Account$AccountSnapshotMessage value) {
      // Appends to the end of the list. Element order is kept as added.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).addMessages(value);
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder addMessages(
        int index, Account$AccountSnapshotMessage value) {
      // Inserts before the element now at index, shifting later elements up by one. For example,
      // index 0 on a 3-element list gives 4 elements with the new one first.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).addMessages(index, value);
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder addMessages(
        Account$AccountSnapshotMessage$Builder builderForValue) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).addMessages((Account$AccountSnapshotMessage) builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder addMessages(
        int index, Account$AccountSnapshotMessage$Builder builderForValue) {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).addMessages(index, (Account$AccountSnapshotMessage) builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder addAllMessages(
        Iterable<? extends Account$AccountSnapshotMessage> values) {
      // Appends every element of values in iteration order. An empty Iterable leaves the list as
      // it was.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).addAllMessages(values);
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder clearMessages() {
      copyOnWrite();
      ((Account$AccountSnapshot) instance).clearMessages();
      return this;
    }
    /**
     * <pre>
     * List of account messages
     * </pre>
     */
    public Account$AccountSnapshot$Builder removeMessages(int index) {
      // Later elements shift down by one. For example, removing index 1 of 3 leaves 2 elements,
      // with the old index 2 now at index 1.
      copyOnWrite();
      ((Account$AccountSnapshot) instance).removeMessages(index);
      return this;
    }
  }
