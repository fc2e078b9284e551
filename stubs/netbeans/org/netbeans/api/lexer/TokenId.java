/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.TokenId), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * Names a token type and carries its numeric id and, for fixed-text tokens, a matcher of that text.
 */
public class TokenId {

	private final String name;

	private final int intId;

	private final SampleTextMatcher sampleTextMatcher;

	public TokenId(String name, int intId) {
		this(name, intId, null, null);
	}

	/**
	 * The category names are accepted for the callers' sake; nothing here reads them.
	 */
	public TokenId(String name, int intId, String[] categoryNames) {
		this(name, intId, categoryNames, null);
	}

	public TokenId(String name, int intId, String[] categoryNames, SampleTextMatcher sampleTextMatcher) {
		this.name = name;
		this.intId = intId;
		this.sampleTextMatcher = sampleTextMatcher;
	}

	public int getIntId() {
		return intId;
	}

	/**
	 * @return the matcher of the fixed text, or null when the text varies
	 */
	public SampleTextMatcher getSampleTextMatcher() {
		return sampleTextMatcher;
	}

	@Override
	public String toString() {
		return name + "[" + intId + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
