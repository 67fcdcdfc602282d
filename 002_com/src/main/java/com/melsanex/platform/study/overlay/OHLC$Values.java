package com.melsanex.platform.study.overlay;

/**
 * Three constants with no fields or methods, so each one carries only its identity and name.
 */
enum OHLC$Values {
DHIGH_VAL,
DLOW_VAL,
DMID_VAL
};
