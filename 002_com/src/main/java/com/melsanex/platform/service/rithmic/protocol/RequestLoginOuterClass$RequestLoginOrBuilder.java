/*
 * Read-only view of a login request message, implemented by the RequestLogin message class above.
 * Each singular field has a has* presence check and a getter, and string fields also offer a UTF-8
 * ByteString form. The two repeated string fields are read by list, count and index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestLoginOuterClass$RequestLoginOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   boolean hasTemplateVersion();

   String getTemplateVersion();

   ByteString getTemplateVersionBytes();

   List getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   boolean hasUser();

   String getUser();

   ByteString getUserBytes();

   boolean hasPassword();

   String getPassword();

   ByteString getPasswordBytes();

   boolean hasAppName();

   String getAppName();

   ByteString getAppNameBytes();

   boolean hasAppVersion();

   String getAppVersion();

   ByteString getAppVersionBytes();

   boolean hasSystemName();

   String getSystemName();

   ByteString getSystemNameBytes();

   boolean hasInfraType();

   /**
    * In the message class, a stored number with no matching constant yields TICKER_PLANT rather
    * than null.
    */
   RequestLoginOuterClass$RequestLogin$SysInfraType getInfraType();

   /**
    * Repeated fields have no has* check, so an empty list is the only sign that none were set.
    */
   List getMacAddrList();

   int getMacAddrCount();

   String getMacAddr(int index);

   ByteString getMacAddrBytes(int index);

   boolean hasOsVersion();

   String getOsVersion();

   ByteString getOsVersionBytes();

   boolean hasOsPlatform();

   String getOsPlatform();

   ByteString getOsPlatformBytes();

   boolean hasAggregatedQuotes();

   boolean getAggregatedQuotes();
}
