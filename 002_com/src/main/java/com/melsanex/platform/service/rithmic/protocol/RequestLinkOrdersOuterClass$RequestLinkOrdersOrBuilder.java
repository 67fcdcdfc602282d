/*
 * Read-only accessors implemented by the link-orders request message, for one optional integer
 * template id and five repeated string fields. Each repeated field offers the whole list, its
 * size, an element by index, and that element encoded as UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestLinkOrdersOuterClass$RequestLinkOrdersOrBuilder extends MessageLiteOrBuilder {
   /**
    * getTemplateId yields 0 when unset, so only this presence bit tells an explicit 0 from
    * absence.
    */
   boolean hasTemplateId();

   int getTemplateId();

   List<String> getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   List<String> getFcmIdList();

   int getFcmIdCount();

   String getFcmId(int index);

   ByteString getFcmIdBytes(int index);

   List<String> getIbIdList();

   int getIbIdCount();

   String getIbId(int index);

   ByteString getIbIdBytes(int index);

   List<String> getAccountIdList();

   int getAccountIdCount();

   String getAccountId(int index);

   ByteString getAccountIdBytes(int index);

   List<String> getBasketIdList();

   int getBasketIdCount();

   String getBasketId(int index);

   ByteString getBasketIdBytes(int index);
}
