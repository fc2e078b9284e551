/*
 * Document text that the incremental lexer reads by offset, plus a notification for replaced text.
 */
package valbeVan.core.lexer;

public interface IIncLexerInput {

	char textCharAt(int index);

	int textLength();

	String getDocumentText(int rawOffset, int length);

	void textReplaced(int offset, int insertedLength);
	
	
	
}
