/*
 * Read-only view of the order-revise message fields, shared by the message and its builder: three
 * string ids, each also as UTF-8 bytes, a manual-order flag and an indexed revisions list.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface Orderrouting$OrderReviseOrBuilder extends MessageLiteOrBuilder {
   String getUserId();

   ByteString getUserIdBytes();

   String getAccountId();

   ByteString getAccountIdBytes();

   String getMarketId();

   ByteString getMarketIdBytes();

   boolean getManualOrderIndicator();

   List<Orderrouting$OrderRevise$Revise> getRevisionsList();

   Orderrouting$OrderRevise$Revise getRevisions(int index);

   int getRevisionsCount();
}
