package com.melsanex.common;

/**
 * The name some callers use for ErrorMessages: the catalogue of error messages, reached as
 * ErrorCode2.E_HTTP_GET and so on.
 */
public interface ErrorCode2 extends ErrorMessages {
}
