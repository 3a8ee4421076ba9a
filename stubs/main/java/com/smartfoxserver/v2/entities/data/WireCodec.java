/*
 * Part of the replacement for the SmartFox-style client API (no registry serves it): the wire
 * format that sfs2x.client.SmartFox and the stand-in server standin.GameServer both speak over TCP.
 * A frame is a 4-byte length followed by that many bytes: the message name, then an object. An
 * object is a count of entries, each a key, a type byte and the value; an array is a count of
 * values, each a type byte and the value. Strings are a 4-byte length and their UTF-8 bytes.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class WireCodec {

	private static final byte NULL = 0;
	private static final byte BOOL = 1;
	private static final byte INT = 2;
	private static final byte LONG = 3;
	private static final byte UTF = 4;
	private static final byte OBJECT = 5;
	private static final byte ARRAY = 6;
	private static final byte INT_ARRAY = 7;
	private static final byte LONG_ARRAY = 8;

	/**
	 * One frame as read: its message name and its object.
	 */
	public static final class Message {
		public final String name;
		public final SFSObject body;

		Message(String name, SFSObject body) {
			this.name = name;
			this.body = body;
		}
	}

	private WireCodec() {
	}

	/**
	 * Writes one whole frame and flushes it. Callers sharing a stream between threads hold its lock.
	 */
	public static void write(DataOutputStream out, String name, ISFSObject body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream frame = new DataOutputStream(bytes);
		writeString(frame, name);
		writeObject(frame, (SFSObject) body);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	/**
	 * Blocks for the next frame. The end of the stream gives an EOFException.
	 */
	public static Message read(DataInputStream in) throws IOException {
		byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(frame));
		return new Message(readString(data), readObject(data));
	}

	/**
	 * The object's entries as a new map holding the same values.
	 */
	public static Map<String, Object> toMap(ISFSObject object) {
		return new HashMap<String, Object>(((SFSObject) object).values);
	}

	private static void writeString(DataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void writeObject(DataOutputStream out, SFSObject object) throws IOException {
		out.writeInt(object.values.size());
		for (Map.Entry<String, Object> entry : object.values.entrySet()) {
			writeString(out, entry.getKey());
			writeValue(out, entry.getValue());
		}
	}

	private static SFSObject readObject(DataInputStream in) throws IOException {
		SFSObject object = new SFSObject();
		for (int i = in.readInt(); i > 0; i--) {
			String key = readString(in);
			object.values.put(key, readValue(in));
		}
		return object;
	}

	private static void writeValue(DataOutputStream out, Object value) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof Boolean) {
			out.writeByte(BOOL);
			out.writeBoolean((Boolean) value);
		} else if (value instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) value);
		} else if (value instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) value);
		} else if (value instanceof String) {
			out.writeByte(UTF);
			writeString(out, (String) value);
		} else if (value instanceof SFSObject) {
			out.writeByte(OBJECT);
			writeObject(out, (SFSObject) value);
		} else if (value instanceof SFSArray) {
			out.writeByte(ARRAY);
			out.writeInt(((SFSArray) value).values.size());
			for (Object item : ((SFSArray) value).values) {
				writeValue(out, item);
			}
		} else if (value instanceof Integer[]) {
			out.writeByte(INT_ARRAY);
			out.writeInt(((Integer[]) value).length);
			for (Integer item : (Integer[]) value) {
				out.writeInt(item);
			}
		} else if (value instanceof Long[]) {
			out.writeByte(LONG_ARRAY);
			out.writeInt(((Long[]) value).length);
			for (Long item : (Long[]) value) {
				out.writeLong(item);
			}
		} else {
			throw new IOException("No wire type for " + value.getClass().getName());
		}
	}

	private static Object readValue(DataInputStream in) throws IOException {
		byte type = in.readByte();
		switch (type) {
		case NULL:
			return null;
		case BOOL:
			return in.readBoolean();
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case UTF:
			return readString(in);
		case OBJECT:
			return readObject(in);
		case ARRAY:
			SFSArray array = new SFSArray();
			for (int i = in.readInt(); i > 0; i--) {
				array.values.add(readValue(in));
			}
			return array;
		case INT_ARRAY:
			Integer[] ints = new Integer[in.readInt()];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = in.readInt();
			}
			return ints;
		case LONG_ARRAY:
			Long[] longs = new Long[in.readInt()];
			for (int i = 0; i < longs.length; i++) {
				longs[i] = in.readLong();
			}
			return longs;
		default:
			throw new IOException("Unknown wire type " + type);
		}
	}
}
