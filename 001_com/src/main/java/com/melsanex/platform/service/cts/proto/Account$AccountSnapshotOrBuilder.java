/*
 * Read-only accessors for an account snapshot: an account id as text and as bytes, two long update
 * markers, a status as raw number and as enum, a connection flag, and a list of snapshot messages.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface Account$AccountSnapshotOrBuilder extends
    MessageLiteOrBuilder {

  java.lang.String getAccountId();
  ByteString
      getAccountIdBytes();

  long getLastUpdateRequested();

  long getLastUpdateSupplied();

  int getStatusValue();
  Enums$AccountStatus getStatus();

  boolean getDueToConnection();

  List<Account$AccountSnapshotMessage>
      getMessagesList();
  Account$AccountSnapshotMessage getMessages(int index);
  int getMessagesCount();
}
