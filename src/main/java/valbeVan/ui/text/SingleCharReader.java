/*
 * Abstract Reader where subclasses supply only the one-character read(). The bulk read, ready and
 * getString are all built on that single method.
 */
package valbeVan.ui.text;

import java.io.IOException;
import java.io.Reader;

public abstract class SingleCharReader extends Reader {
	@Override
	public abstract int read() throws IOException;

	// Fills the buffer one character at a time via read()
	@Override
	public int read(char[] buf, int offset, int length) throws IOException {
		// At end of stream this returns -1 if no character was read, else the count so far. For
		// example, length 5 with 3 characters left returns 3, and length 0 returns 0 without
		// reading.
		int end = offset + length;
		for (int i = offset; i < end; i++) {
			int ch = read();
			if (ch == -1) {
				if (i == offset) {
					return -1;
				}
				return i - offset;
			}
			buf[i] = (char) ch;
		}
		return length;
	}
	
	@Override
	public boolean ready() throws IOException {
		return true;
	}
	
	/**
	 * Drains the stream from its current position, so characters already read are not included.
	 */
	public String getString() throws IOException {
		StringBuilder builder = new StringBuilder();
		int c;
		while ((c = read()) != -1) {
			builder.append((char) c);
		}
		return builder.toString();
	}
}
