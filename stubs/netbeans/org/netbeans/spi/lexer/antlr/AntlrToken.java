/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.antlr.AntlrToken), which no
 * registry serves; written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.antlr;

import antlr.CommonToken;

/**
 * An ANTLR token that also knows how many input characters it covers, which may differ from the
 * length of its text.
 */
public class AntlrToken extends CommonToken {

	private int length;

	public AntlrToken() {
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
