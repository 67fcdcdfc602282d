/*
 * Pairs a stream action type with its JSON payload and the account id, which is stored in the
 * field account.
 */
package com.melsanex.platform.service.ig;

import org.json.JSONObject;

class StreamMessage
{
  IGDelegate.StreamActionType type;
  JSONObject payload;
  String account;

  StreamMessage(IGDelegate.StreamActionType type, JSONObject payload, String accountId)
  {
    this.type = type;
    this.payload = payload;
    this.account = accountId;
  }
}
