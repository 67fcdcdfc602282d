package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view shared by the message and its builder. A value outside AccountSubscribeType
 * appears as UNRECOGNIZED from getSubscribe, while getSubscribeValue keeps the raw number. Only
 * upl_mode tracks presence, so hasUplMode tells an unset field from one explicitly set to 0;
 * subscribe and subscribe_all_accounts cannot make that distinction.
 */
public interface Account$AccountSubscribeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @return The enum numeric value on the wire for subscribe.
   */
  int getSubscribeValue();
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @return The subscribe.
   */
  com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType getSubscribe();

  /**
   * <code>bool subscribe_all_accounts = 2;</code>
   * @return The subscribeAllAccounts.
   */
  boolean getSubscribeAllAccounts();

  /**
   * <code>repeated string account_id = 3;</code>
   * @return A list containing the accountId.
   */
  java.util.List<java.lang.String>
      getAccountIdList();
  /**
   * <code>repeated string account_id = 3;</code>
   * @return The count of accountId.
   */
  int getAccountIdCount();
  /**
   * <code>repeated string account_id = 3;</code>
   * @param index The index of the element to return.
   * @return The accountId at the given index.
   */
  java.lang.String getAccountId(int index);
  /**
   * <code>repeated string account_id = 3;</code>
   * @param index The index of the value to return.
   * @return The bytes of the accountId at the given index.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes(int index);

  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return Whether the uplMode field is set.
   */
  boolean hasUplMode();
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return The enum numeric value on the wire for uplMode.
   */
  int getUplModeValue();
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return The uplMode.
   */
  com.melsanex.platform.service.cts.proto.Enums$UPLMode getUplMode();
}
