/*
 * Mutable holder for one contract's symbol, assets, type, status, expiry and settings; precision
 * starts at 1, and pairs and markets start as empty lists.
 */
package com.melsanex.platform.service.binance;

import java.util.ArrayList;
import java.util.List;

class ContractInfo
{
  String symbol;
  String baseAsset;
  String quoteAsset;
  String marginAsset;
  BNService.ContractType contractType;
  BNService.ContractStatus contractStatus;
  long expiry;
  ContractSettings settings;
  int precision = 1;
  List pairs = new ArrayList();

  List markets = new ArrayList();
}
