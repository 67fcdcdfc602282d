package com.melsanex.platform.common;

/** The platform's error messages under the name some files use: see ErrorCodes. */
public interface ErrorCode extends ErrorCodes {
}
