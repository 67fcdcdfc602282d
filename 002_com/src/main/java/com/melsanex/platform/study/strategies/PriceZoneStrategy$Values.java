/*
 * Package-private enum listing ten constants, R through ADX, with no other members.
 */
package com.melsanex.platform.study.strategies;

enum PriceZoneStrategy$Values {
    R, PZO, MA, PDM, NDM, TR, DX, PDI, NDI, ADX;
  }
