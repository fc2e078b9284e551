/*
 * Appends the lexer declaration for the given name, delegating entirely to
 * AntlrGrammarPrinter.printLexerDeclaration.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.text.AntlrGrammarPrinter;

public class LexerNameCodeGen implements ICodeGen {

	private final String lexerName;
	
	public LexerNameCodeGen(String lexerName) {
		this.lexerName = lexerName;
	}

	public void genCode(StringBuilder builder) {
		AntlrGrammarPrinter.printLexerDeclaration(builder, lexerName);
	}


}
