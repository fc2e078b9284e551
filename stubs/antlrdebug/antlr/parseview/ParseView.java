/*
 * Stand-in, in the debug support library that user projects get (antlrdebug_<version>.jar), for
 * ANTLR 2's ParseView: a parser generated with ANTLR's -debug option (the project default) opens
 * it by reflection when it is constructed (LLkDebuggingParser.setupDebugging) and ends the program
 * when the class is missing, as it is from ANTLR 2.7.7's jar. Grammars are debugged in the IDE's
 * Java debugger, so it opens nothing.
 */
package antlr.parseview;

import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.debug.LLkDebuggingParser;

public class ParseView {

	public ParseView(LLkDebuggingParser parser, TokenStream lexer, TokenBuffer tokenBuf) {
		// nothing to show
	}
}
