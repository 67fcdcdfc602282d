package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its builder; every scalar and string field has a
 * has-method backed by a presence bit, so a set value of 0 or "" differs from an unset one.
 */
public interface RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevelOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * @return The templateId.
   */
  int getTemplateId();

  /**
   * userMsg is a repeated string with no presence bit; an empty list means none were sent.
   */
  List
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  /**
   * Encodes the element as UTF-8 on each call rather than returning stored bytes.
   */
  ByteString
      getUserMsgBytes(int index);

  /**
   * @return Whether the fcmId field is set.
   */
  boolean hasFcmId();
  /**
   * @return The fcmId.
   */
  java.lang.String getFcmId();
  /**
   * @return The bytes for fcmId.
   */
  ByteString
      getFcmIdBytes();

  /**
   * @return Whether the ibId field is set.
   */
  boolean hasIbId();
  /**
   * @return The ibId.
   */
  java.lang.String getIbId();
  /**
   * @return The bytes for ibId.
   */
  ByteString
      getIbIdBytes();

  /**
   * @return Whether the accountId field is set.
   */
  boolean hasAccountId();
  /**
   * @return The accountId.
   */
  java.lang.String getAccountId();
  /**
   * @return The bytes for accountId.
   */
  ByteString
      getAccountIdBytes();

  /**
   * @return Whether the basketId field is set.
   */
  boolean hasBasketId();
  /**
   * @return The basketId.
   */
  java.lang.String getBasketId();
  /**
   * @return The bytes for basketId.
   */
  ByteString
      getBasketIdBytes();

  /**
   * @return Whether the level field is set.
   */
  boolean hasLevel();
  /**
   * @return The level.
   */
  int getLevel();

  /**
   * @return Whether the targetTicks field is set.
   */
  boolean hasTargetTicks();
  /**
   * @return The targetTicks.
   */
  int getTargetTicks();
}
