/*
 * Read-only view of a parsed grammar: headers, file options and indexed class definitions.
 */
package valbeVan.core.ast;

public interface IGrammar extends IAstNode {
	
	
	int getNumberOfHeaders();
	
	IHeader getHeader(int idx);

	IOptionsSpec getFileOptions();

	int getNumberOfClassDefs();

	IClassDef getClassDef(int idx);

	IClassDef getParser();

	IClassDef getLexer();

	IClassDef getTreeParser();

}
