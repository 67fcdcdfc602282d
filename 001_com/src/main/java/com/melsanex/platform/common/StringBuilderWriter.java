/*
 * A Writer that appends every write and append call directly to the StringBuilder passed in, so
 * the output lands in that caller-owned builder. flush and close do nothing, and the writer stays
 * usable after close.
 */
package com.melsanex.platform.common;

import java.io.Writer;

final class StringBuilderWriter extends Writer {
  private final StringBuilder builder;

  StringBuilderWriter(StringBuilder builder) {
    this.builder = builder;
  }

  @Override
  public void write(int c) {
    builder.append((char) c);
  }

  @Override
  public void write(char[] chars, int offset, int length) {
    builder.append(chars, offset, length);
  }

  @Override
  public void write(String str) {
    builder.append(str);
  }

  @Override
  public void write(String str, int offset, int length) {
    // StringBuilder.append takes an end index rather than a length, so offset 2 and length 3
    // append characters 2 to 4.
    builder.append(str, offset, offset + length);
  }

  @Override
  public Writer append(CharSequence csq) {
    builder.append(csq);
    return this;
  }

  @Override
  public Writer append(CharSequence csq, int start, int end) {
    builder.append(csq, start, end);
    return this;
  }

  @Override
  public Writer append(char c) {
    builder.append(c);
    return this;
  }

  @Override
  public void flush() {}

  @Override
  public void close() {}
}
