package elderio;

import com.melsanex.common.CommonUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Reads the little-endian values of the database files. Prices and the dates and times of the
 * MASTER file and of the data files are 4-byte floats in Microsoft Binary Format; dates are
 * numbers written YYYMMDD (year less 1900) in those floats, and yyyyMMdd in the 4-byte integers
 * of the XMASTER file. Every read past the end of the file throws an EOFException.
 */
class BinaryReader implements Closeable {
	private final DataInputStream in;

	BinaryReader(File file) throws IOException {
		in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	}

	/** A signed byte. */
	int readByte() throws IOException {
		return in.readByte();
	}

	/** A signed 2-byte integer. */
	int readShort() throws IOException {
		return (short)readUnsignedShort();
	}

	/** An unsigned 2-byte integer. */
	int readUnsignedShort() throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		return b0 | (b1 << 8);
	}

	/** A 4-byte integer. */
	int readInt() throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		int b3 = in.readUnsignedByte();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	/**
	 * A 4-byte Microsoft Binary Format float: the last byte is the exponent (0 for zero), the
	 * byte before it holds the sign bit and the top of the mantissa. Its exponent bias is 2 more
	 * than IEEE's.
	 */
	float readFloat() throws IOException {
		int mbf = readInt();
		int exponent = (mbf >>> 24) & 0xff;
		if (exponent <= 2) return 0f;
		int sign = (mbf >>> 23) & 1;
		int mantissa = mbf & 0x7fffff;
		return Float.intBitsToFloat((sign << 31) | ((exponent - 2) << 23) | mantissa);
	}

	/** Midnight of a date stored as a float YYYMMDD (year less 1900), for example 1080611. */
	Date readDate() throws IOException {
		int yyymmdd = (int)readFloat();
		return new Date(CommonUtil.dateToMillis(yyymmdd + 19000000));
	}

	/** Midnight of a date stored as a 4-byte integer yyyyMMdd, for example 20080611. */
	Date readIntDate() throws IOException {
		return new Date(CommonUtil.dateToMillis(readInt()));
	}

	/** A text field of the given number of bytes; it ends at the first zero byte. */
	String readString(int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		int end = 0;
		while (end < length && bytes[end] != 0) end++;
		return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
	}

	/** Skips the given number of bytes. */
	void skip(int count) throws IOException {
		int left = count;
		while (left > 0) {
			int skipped = in.skipBytes(left);
			if (skipped <= 0) {
				if (in.read() < 0) throw new EOFException();
				skipped = 1;
			}
			left -= skipped;
		}
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
