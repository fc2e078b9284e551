/*
 * Token whose setText does nothing, so any assigned text is discarded.
 */
package valbeVan.core.lexer.language.antlr;

import org.netbeans.spi.lexer.antlr.AntlrToken;

public class AntlrTokenExtended extends AntlrToken {

	@Override
	public void setText(String s) {
		// Text is ignored
	}

}
