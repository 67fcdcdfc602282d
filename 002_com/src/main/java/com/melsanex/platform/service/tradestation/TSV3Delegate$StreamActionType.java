package com.melsanex.platform.service.tradestation;

/**
 * Kinds of stream the delegate can run; one value per stream type.
 */
enum TSV3Delegate$StreamActionType {
  ORDER,
  POSITION,
  WALLET,
  QUOTE,
  L2
};
