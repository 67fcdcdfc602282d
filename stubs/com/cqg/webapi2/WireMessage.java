// Stand-in helper for the CQG Web API message classes, which no registry serves: holds a message's
// field values by field number and writes and reads them in the protobuf wire encoding. The field
// numbers are this stand-in's own, not the vendor's, so it speaks to no vendor server.
package com.cqg.webapi2;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WireMessage {

	enum Kind {
		INT32, INT64, UINT32, UINT64, SINT32, SINT64, DOUBLE, FLOAT, BOOL, STRING, BYTES, TIMESTAMP, MESSAGE
	}

	interface Reader {
		Object read(byte[] data) throws InvalidProtocolBufferException;
	}

	record Field(int number, String name, Kind kind, Reader reader, boolean repeated) {

		static Field of(int number, String name, Kind kind, boolean repeated) {
			return new Field(number, name, kind, null, repeated);
		}

		static Field message(int number, String name, Reader reader, boolean repeated) {
			return new Field(number, name, Kind.MESSAGE, reader, repeated);
		}
	}

	final Map<Integer, Object> values;
	private final Field[] fields;

	WireMessage(Map<Integer, Object> values, Field[] fields) {
		this.values = values;
		this.fields = fields;
	}

	final Object get(int number, Object defaultValue) {
		Object value = values.get(number);
		return value == null ? defaultValue : value;
	}

	final boolean has(int number) {
		return values.containsKey(number);
	}

	@SuppressWarnings("unchecked")
	final <T> List<T> list(int number) {
		Object value = values.get(number);
		return value == null ? Collections.emptyList() : Collections.unmodifiableList((List<T>) value);
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		try {
			for (Field field : fields) {
				Object value = values.get(field.number());
				if (value == null)
					continue;
				if (field.repeated()) {
					for (Object item : (List<?>) value)
						write(out, field, item);
				} else {
					write(out, field, value);
				}
			}
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException("writing to a byte array failed", e);
		}
		return bytes.toByteArray();
	}

	private static void write(CodedOutputStream out, Field field, Object value) throws IOException {
		int n = field.number();
		switch (field.kind()) {
		case INT32 -> out.writeInt32(n, (Integer) value);
		case INT64 -> out.writeInt64(n, (Long) value);
		case UINT32 -> out.writeUInt32(n, (Integer) value);
		case UINT64 -> out.writeUInt64(n, (Long) value);
		case SINT32 -> out.writeSInt32(n, (Integer) value);
		case SINT64 -> out.writeSInt64(n, (Long) value);
		case DOUBLE -> out.writeDouble(n, (Double) value);
		case FLOAT -> out.writeFloat(n, (Float) value);
		case BOOL -> out.writeBool(n, (Boolean) value);
		case STRING -> out.writeString(n, (String) value);
		case BYTES -> out.writeBytes(n, (com.google.protobuf.ByteString) value);
		case TIMESTAMP -> out.writeByteArray(n, ((Timestamp) value).toByteArray());
		case MESSAGE -> out.writeByteArray(n, ((WireMessage) value).toByteArray());
		}
	}

	static Map<Integer, Object> decode(byte[] data, Field[] fields) throws InvalidProtocolBufferException {
		Map<Integer, Field> byNumber = new HashMap<>();
		for (Field field : fields)
			byNumber.put(field.number(), field);
		Map<Integer, Object> values = new HashMap<>();
		CodedInputStream in = CodedInputStream.newInstance(data);
		try {
			int tag;
			while ((tag = in.readTag()) != 0) {
				Field field = byNumber.get(WireFormat.getTagFieldNumber(tag));
				// A field that is not known here, or a message that is only ever sent, is skipped.
				if (field == null || (field.kind() == Kind.MESSAGE && field.reader() == null)) {
					in.skipField(tag);
					continue;
				}
				Object value = read(in, field);
				if (field.repeated()) {
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) values.computeIfAbsent(field.number(), _ -> new ArrayList<>());
					list.add(value);
				} else {
					values.put(field.number(), value);
				}
			}
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e);
		}
		return values;
	}

	private static Object read(CodedInputStream in, Field field) throws IOException {
		return switch (field.kind()) {
		case INT32 -> in.readInt32();
		case INT64 -> in.readInt64();
		case UINT32 -> in.readUInt32();
		case UINT64 -> in.readUInt64();
		case SINT32 -> in.readSInt32();
		case SINT64 -> in.readSInt64();
		case DOUBLE -> in.readDouble();
		case FLOAT -> in.readFloat();
		case BOOL -> in.readBool();
		case STRING -> in.readStringRequireUtf8();
		case BYTES -> in.readBytes();
		case TIMESTAMP -> Timestamp.parseFrom(in.readByteArray());
		case MESSAGE -> field.reader().read(in.readByteArray());
		};
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" {");
		for (Field field : fields) {
			Object value = values.get(field.number());
			if (value != null)
				sb.append(' ').append(field.name()).append(": ").append(value);
		}
		return sb.append(" }").toString();
	}
}
