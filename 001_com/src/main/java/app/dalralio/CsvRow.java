package app.dalralio;

import com.melsanex.common.CommonUtils;
import java.util.Arrays;

/**
 * One CSV row parsed in place. Parsing records the start and end offset of every top-level
 * column, so reading a value parses that field directly out of the line instead of allocating a
 * token array or a substring per column.
 */
class CsvRow {

	static final long NULL_LONG = Long.MIN_VALUE;
	private static final char SEPARATOR = ',';
	private static final char QUOTE = '"';
	private static final int MAX_DIGITS = 10;
	// Decimal scaling factors for the parser below. Shapes it does not handle fall back to
	// CommonUtils.
	private static final double[] POWERS_OF_TEN = new double[MAX_DIGITS + 1];

	static {
		// Each entry is ten times the previous one, so POWERS_OF_TEN[n] is 10^n for n from 0 to
		// MAX_DIGITS.
		POWERS_OF_TEN[0] = 1.0;
		for (int i = 1; i < POWERS_OF_TEN.length; i++)
			POWERS_OF_TEN[i] = POWERS_OF_TEN[i - 1] * 10.0;
	}

	// The raw line and the offsets of each column; parallel arrays grown as needed.
	private String line;
	private int columnCount;
	private int[] columnStarts = new int[32];
	private int[] columnEnds = new int[32];
	private boolean[] columnQuoted = new boolean[32];

	/**
	 * One buffer is shared by every unescape call, so a row must not be read from two threads at
	 * once.
	 */
	private final StringBuilder builder = new StringBuilder(32);
	/**
	 * Set by parseDecimal and parseInt; it is only meaningful right after one of those calls.
	 */
	private boolean parseFailed;

	/** The number of columns recorded for the current line. */
	int getColumnCount() {
		return columnCount;
	}

	/** Re-points this row at another line, recording the offset of every column. */
	void parse(String string) {
		line = string;
		columnCount = 0;
		// A null or empty line leaves zero columns, so every index is out of range.
		if (CommonUtils.isEmpty(string))
			return;
		int length = string.length();
		int start = 0;
		int column = 0;
		boolean inQuotes = false;
		boolean columnQuoted = false;
		for (int index = 0; index < length; index++) {
			char ch = string.charAt(index);
			if (inQuotes) {
				if (ch == QUOTE) {
					// A doubled quote inside quotes is a literal quote; skipping the second one
					// keeps it from reopening the quotes.
					if (index < length - 1 && string.charAt(index + 1) == QUOTE)
						index++;
					else
						inQuotes = false;
				} else if (ch == '\\' && index < length - 1) {
					char next = string.charAt(index + 1);
					// Skipping the escaped character keeps an escaped backslash from escaping the
					// character after it. A backslash before a quote is not skipped, so that quote
					// still closes the quotes.
					if (next == 'r' || next == 'n' || next == '\\')
						index++;
				}
			} else {
				if (ch == QUOTE) {
					inQuotes = true;
					columnQuoted = true;
				} else if (ch == SEPARATOR) {
					// The stored flag is true when the column had no quote. getString, getFloat,
					// getInt and getTimestamp all read true as "plain span".
					column = addColumn(column, start, index, !columnQuoted);
					start = index + 1;
					columnQuoted = false;
				}
			}
		}
		// The last column is always recorded, so a trailing comma yields an empty final column.
		columnCount = addColumn(column, start, length, !columnQuoted);
	}

	private int addColumn(int column, int start, int end, boolean quoted) {
		// The arrays fill in order, so doubling on the first overflow is enough, for example from
		// 32 to 64.
		if (column == columnStarts.length) {
			int length = column * 2;
			columnStarts = Arrays.copyOf(columnStarts, length);
			columnEnds = Arrays.copyOf(columnEnds, length);
			columnQuoted = Arrays.copyOf(columnQuoted, length);
		}
		columnStarts[column] = start;
		columnEnds[column] = end;
		columnQuoted[column] = quoted;
		return column + 1;
	}

	/**
	 * @return whether the column contains no {@code "} (so it is returned as a plain substring of
	 *         the line), as opposed to a column whose quotes still have to be decoded
	 */
	boolean isQuoted(int index) {
		return index >= 0 && index < columnCount && columnQuoted[index];
	}

	/**
	 * @return the string at the specified column
	 */
	String getString(int index) {
		if (index < 0 || index >= columnCount)
			throw new IndexOutOfBoundsException("column " + index + " of " + columnCount);
		if (columnQuoted[index])
			return line.substring(columnStarts[index], columnEnds[index]); // no quote inside the span
		return unescape(columnStarts[index], columnEnds[index]);
	}

	/** Decodes a span of the line containing quotes, resolving doubled quotes and backslash escapes inside them. */
	private String unescape(int start, int end) {
		StringBuilder sb = builder;
		sb.setLength(0);
		boolean inQuotes = false;
		for (int index = start; index < end; index++) {
			char ch = line.charAt(index);
			if (inQuotes) {
				if (ch == QUOTE) {
					if (index < end - 1 && line.charAt(index + 1) == QUOTE) {
						sb.append(QUOTE);
						index++;
					} else
						inQuotes = false;
				} else if (ch == '\\' && index < end - 1) {
					char next = line.charAt(index + 1);
					if (next == 'r') {
						sb.append('\r');
						index++;
					} else if (next == 'n') {
						sb.append('\n');
						index++;
					} else if (next == '\\') {
						sb.append('\\');
						index++;
					} else {
						sb.append(ch);
					}
				} else {
					sb.append(ch);
				}
			} else if (ch == QUOTE) {
				inQuotes = true;
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the value at the specified field
	 */
	float getFloat(int index) {
		if (index < 0 || index >= columnCount)
			return 0f;
		// The fast path applies only to plain spans. A failed fast parse falls back to the general
		// path.
		if (columnQuoted[index]) {
			float value = parseDecimal(columnStarts[index], columnEnds[index]);
			if (!parseFailed)
				return value;
		}
		String string = getString(index);
		// The exact text "NAN" maps to NaN here; any other text is left to parseFloat.
		if (CommonUtils.isEqual((Object) string, (Object) "NAN"))
			return Float.NaN;
		return CommonUtils.parseFloat(string);
	}

	/**
	 * Returns the value at the specified field
	 */
	int getInt(int index) {
		// An out-of-range index skips the fast path and reaches getString, which throws.
		if (index >= 0 && index < columnCount && columnQuoted[index]) {
			int value = parseInt(columnStarts[index], columnEnds[index]);
			if (!parseFailed)
				return value;
		}
		return CommonUtils.parseInt(getString(index), 0);
	}

	/**
	 * Returns the {@code UTC} timestamp at the specified field
	 */
	long getTimestamp(int index) {
		if (index < 0 || index >= columnCount || !columnQuoted[index])
			return NULL_LONG;
		int start = columnStarts[index];
		// yyyyMMdd-HHmmss.SSS+HHmm
		if (columnEnds[index] - start != 24)
			return NULL_LONG;
		if (line.charAt(start + 8) != '-' || line.charAt(start + 15) != '.')
			return NULL_LONG;
		char sign = line.charAt(start + 19);
		if (sign != '+' && sign != '-')
			return NULL_LONG;
		if (!isDigits(start, 8) || !isDigits(start + 9, 6) || !isDigits(start + 16, 3) || !isDigits(start + 20, 4))
			return NULL_LONG;
		int year = parseDigits(start, 4);
		int month = parseDigits(start + 4, 2);
		int day = parseDigits(start + 6, 2);
		int hours = parseDigits(start + 9, 2);
		int minutes = parseDigits(start + 11, 2);
		int seconds = parseDigits(start + 13, 2);
		int millis = parseDigits(start + 16, 3);
		// Day limits follow the month, including February 29 in leap years.
		if (month < 1 || month > 12 || day < 1 || day > daysInMonth(year, month))
			return NULL_LONG;
		if (hours > 23 || minutes > 59 || seconds > 59)
			return NULL_LONG;
		int offsetHours = parseDigits(start + 20, 2);
		int offsetMinutes = parseDigits(start + 22, 2);
		if (offsetHours > 18 || offsetMinutes > 59)
			return NULL_LONG;
		long epochMs = toEpochDay(year, month, day) * 86400000L + hours * 3600000L + minutes * 60000L
				+ seconds * 1000L + millis;
		long offsetMs = offsetHours * 3600000L + offsetMinutes * 60000L;
		// The local time is shifted back to UTC. For example, +0130 gives 5,400,000 ms, which is
		// subtracted.
		return sign == '+' ? epochMs - offsetMs : epochMs + offsetMs;
	}

	private boolean isDigits(int start, int length) {
		for (int index = start; index < start + length; index++) {
			char ch = line.charAt(index);
			if (ch < '0' || ch > '9')
				return false;
		}
		return true;
	}

	private int parseDigits(int start, int length) {
		int value = 0;
		for (int index = start; index < start + length; index++)
			value = value * 10 + (line.charAt(index) - '0');
		return value;
	}

	private static boolean isLeapYear(int year) {
		return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0);
	}

	private static int daysInMonth(int year, int month) {
		switch (month) {
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** The ISO-8601 proleptic calendar → days from 1970-01-01, for a date already validated. */
	static long toEpochDay(int year, int month, int day) {
		// Counting years from March puts the leap day last. Worked example: 1970-01-01 gives year
		// 1969, era 4, yearOfEra 369, dayOfYear 306, dayOfEra 135080, and 584388 + 135080 - 719468
		// = 0.
		year -= month <= 2 ? 1 : 0;
		// Subtracting 399 makes the division round down for negative years.
		long era = (year >= 0 ? year : year - 399) / 400;
		long yearOfEra = year - era * 400;
		long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
		long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
		return era * 146097 + dayOfEra - 719468;
	}

	/**
	 * Parses a leading-sign decimal of at most {@link #MAX_DIGITS} digits, scaling the digits by
	 * the powers of ten in {@link #POWERS_OF_TEN}; any other shape ({@link #parseFailed} set) is
	 * re-parsed by the caller.
	 */
	private float parseDecimal(int start, int end) {
		parseFailed = true;
		int index = start;
		boolean negative = false;
		if (index < end) {
			char sign = line.charAt(index);
			if (sign == '-') {
				negative = true;
				index++;
			} else if (sign == '+') {
				index++;
			}
		}
		long digits = 0;
		int scale = 0;
		int count = 0;
		boolean seenDecimal = false;
		for (; index < end; index++) {
			char ch = line.charAt(index);
			if (ch == '.') {
				if (seenDecimal)
					return 0f;
				seenDecimal = true;
				continue;
			}
			if (ch < '0' || ch > '9')
				return 0f;
			// Capping at ten digits keeps the value well inside a long and keeps scale a valid
			// index into POWERS_OF_TEN.
			if (++count > MAX_DIGITS)
				return 0f;
			digits = digits * 10 + (ch - '0');
			if (seenDecimal)
				scale++;
		}
		// A lone sign or lone point has no digits and fails.
		if (count == 0)
			return 0f;
		parseFailed = false;
		// For example, "1.25" gives digits 125 and scale 2, so the value is 125 / 100 = 1.25.
		double value = scale == 0 ? digits : digits / POWERS_OF_TEN[scale];
		return (float) (negative ? -value : value);
	}

	/** See {@link #parseDecimal}; parses a signed integer, failing outside the int range. */
	private int parseInt(int start, int end) {
		parseFailed = true;
		int index = start;
		boolean negative = false;
		if (index < end) {
			char sign = line.charAt(index);
			if (sign == '-') {
				negative = true;
				index++;
			} else if (sign == '+') {
				index++;
			}
		}
		long digits = 0;
		int count = 0;
		for (; index < end; index++) {
			char ch = line.charAt(index);
			if (ch < '0' || ch > '9')
				return 0;
			if (++count > MAX_DIGITS)
				return 0;
			digits = digits * 10 + (ch - '0');
		}
		if (count == 0)
			return 0;
		if (negative)
			digits = -digits;
		// The range check runs after negation, so -2147483648 is accepted and 2147483648 fails.
		if (digits > Integer.MAX_VALUE || digits < Integer.MIN_VALUE)
			return 0;
		parseFailed = false;
		return (int) digits;
	}
}
