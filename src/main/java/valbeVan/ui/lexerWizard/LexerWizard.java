/*
 * Collects generated text on finish: performFinish asks each page that is an ICodeGenPage for its
 * generators, in page order, and appends their output to one shared builder.
 */
package valbeVan.ui.lexerWizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class LexerWizard extends Wizard {

	private String genString = null;
	
	public LexerWizard() {
		super();
		setWindowTitle("Lexer Wizard");
	}
	@Override
	public boolean performFinish() {
		IWizardPage[] pages = getPages();
		StringBuilder textRepresentation = new StringBuilder();
		for (IWizardPage page : pages) {
			if (page instanceof ICodeGenPage) {
				ICodeGen[] gens = ((ICodeGenPage) page).getCodeGens();
				if (gens == null) 
					continue;
				for (ICodeGen gen : gens) {
					gen.genCode(textRepresentation);
				}
			}
		}
		// genString stays null when nothing was generated, so getGenString can return null.
		if (textRepresentation.length() > 0)
			genString = textRepresentation.toString();
		return true;
	}
	
	public String getGenString() {
		return this.genString;
	}

}
