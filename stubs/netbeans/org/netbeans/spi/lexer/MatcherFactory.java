/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.MatcherFactory), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer;

import org.netbeans.api.lexer.SampleTextMatcher;

public final class MatcherFactory {

	private MatcherFactory() {
	}

	/**
	 * @return a matcher that returns sample for a text equal to it, else null
	 */
	public static SampleTextMatcher createTextCheckMatcher(final String sample) {
		return new SampleTextMatcher() {
			public String match(CharSequence text) {
				return sample.contentEquals(text) ? sample : null;
			}
		};
	}
}
