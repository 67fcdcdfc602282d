/*
 * Carries one parsed JSON stream message with its action type and account id onto the delegate's
 * quote queue.
 */
package com.melsanex.platform.service.tradestation;

import org.json.JSONObject;

class StreamMessage {
  TSV3Delegate.StreamActionType actionType;
  JSONObject json;
  String accountId;
  StreamMessage(TSV3Delegate.StreamActionType actionType, JSONObject json, String accountId) {
    this.actionType=actionType; this.json=json; this.accountId=accountId;
  }
}
