/*
 * Read-only view of a login response message, with a presence check and getter for each singular
 * field, and count, indexed and list access for the two repeated string fields; the message class
 * implements it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseLoginOuterClass$ResponseLoginOrBuilder extends MessageLiteOrBuilder {
  /**
   * Presence comes from a bit flag, so this is false until the field is set, while getTemplateId
   * then returns 0.
   */
  boolean hasTemplateId();
  
  int getTemplateId();
  
  boolean hasTemplateVersion();
  
  String getTemplateVersion();
  
  ByteString getTemplateVersionBytes();
  
  /**
   * Repeated fields have no presence check; an empty list means no entries.
   */
  List getUserMsgList();

  int getUserMsgCount();

  String getUserMsg(int index);

  ByteString getUserMsgBytes(int index);

  List getRpCodeList();

  int getRpCodeCount();

  String getRpCode(int index);

  ByteString getRpCodeBytes(int index);

  boolean hasFcmId();

  String getFcmId();

  ByteString getFcmIdBytes();

  boolean hasIbId();

  String getIbId();

  ByteString getIbIdBytes();

  boolean hasCountryCode();

  String getCountryCode();

  ByteString getCountryCodeBytes();

  boolean hasStateCode();

  String getStateCode();

  ByteString getStateCodeBytes();

  boolean hasUniqueUserId();

  String getUniqueUserId();

  ByteString getUniqueUserIdBytes();

  boolean hasHeartbeatInterval();

  double getHeartbeatInterval();
}
