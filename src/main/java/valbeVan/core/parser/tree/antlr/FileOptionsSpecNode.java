/*
 * Reuses OptionsSpecNode and overrides only getRuleName, returning "fileOptionsSpec".
 */
package valbeVan.core.parser.tree.antlr;

public class FileOptionsSpecNode extends OptionsSpecNode {
	private static final String ruleName="fileOptionsSpec";
	public String getRuleName() {		
		return ruleName;
	}
}
