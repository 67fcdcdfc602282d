package com.melsanex.common;

/**
 * The name some callers use for ErrorMessages: the catalogue of error messages, reached as
 * ErrorCodes.E_HTTP_POST and so on.
 */
public interface ErrorCodes extends ErrorMessages {
}
