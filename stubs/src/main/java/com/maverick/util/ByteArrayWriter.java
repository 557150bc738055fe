// Stand-in for the SSH library's writer of SSH wire-format values (RFC 4251).
package com.maverick.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ByteArrayWriter extends ByteArrayOutputStream {

	/** A uint32 length, then the UTF-8 bytes. */
	public void writeString(String value) throws IOException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		write(bytes);
	}

	/** A uint32, big-endian. */
	public void writeInt(int value) {
		write(value >>> 24);
		write(value >>> 16);
		write(value >>> 8);
		write(value);
	}

	public void writeBoolean(boolean value) {
		write(value ? 1 : 0);
	}
}
