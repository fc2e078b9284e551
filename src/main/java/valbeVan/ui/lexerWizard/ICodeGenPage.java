/*
 * Lets a wizard page supply code generators that LexerWizard collects on finish.
 */
package valbeVan.ui.lexerWizard;

public interface ICodeGenPage {
	public ICodeGen[] getCodeGens();
}
