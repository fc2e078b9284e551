/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.util.LexerInputReader), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.util;

import java.io.Reader;

import org.netbeans.api.lexer.LexerInput;

/**
 * Reads a LexerInput one character per call, so the input never hands out more than the reader's
 * user asks for.
 */
public class LexerInputReader extends Reader {

	private final LexerInput input;

	public LexerInputReader(LexerInput input) {
		this.input = input;
	}

	@Override
	public int read() {
		return input.read();
	}

	@Override
	public int read(char[] buffer, int offset, int length) {
		if (length == 0) {
			return 0;
		}
		int c = input.read();
		if (c == -1) {
			return -1;
		}
		buffer[offset] = (char) c;
		return 1;
	}

	@Override
	public void close() {
	}
}
