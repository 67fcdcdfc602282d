/*
 * Pairs a parsed json message with its stream action type and account id for queueing on the
 * delegate.
 */
package com.melsanex.platform.service.tradestation;

import org.json.JSONObject;

class StreamMessage {
  TSV3Delegate.StreamActionType actionType;
  JSONObject json;
  String accountId;

  StreamMessage(TSV3Delegate.StreamActionType actionType, JSONObject json, String accountId) {
    this.actionType = actionType;
    this.json = json;
    this.accountId = accountId;
  }
}
