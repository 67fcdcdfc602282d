package com.melsanex.common;

/**
 * The short name under which the formula parser imports the error messages: the catalogue of
 * ErrorMessages, reached as a_2.E_CMN_PRSR_INVALID_ID and so on.
 */
public interface a_2 extends ErrorMessages {
}
