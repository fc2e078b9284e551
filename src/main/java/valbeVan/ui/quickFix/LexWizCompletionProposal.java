/*
 * A quick-fix proposal labelled "Use Wizard". When chosen, it opens the lexer wizard for a list of
 * undeclared rule names and passes the text the wizard returns to a LexWizAsCorrector, which then
 * applies it.
 */
package valbeVan.ui.quickFix;

import valbeVan.ui.editor.LexerWizardCreator;
import valbeVan.ui.quickFix.correctors.LexWizAsCorrector;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public  final class LexWizCompletionProposal implements ICompletionProposal {
	private final LexWizAsCorrector corrector;
	/**
	 * Names handed to the wizard, held as the array passed to the constructor.
	 */
	private final String[] undecRules;
	private final Image image;

	public LexWizCompletionProposal(String[] undecRules,LexWizAsCorrector corrector, Image image) {
		super();
		this.corrector = corrector;
		this.undecRules=undecRules;
		this.image = image;
	}

	/**
	 * The wizard runs first and blocks until it returns. The corrector must receive the wizard's
	 * string before run(), because run() works on that string.
	 */
	public void apply(IDocument document) {
		String lexStr=LexerWizardCreator.showWizard(undecRules,false);
		corrector.setLexString(lexStr);
		corrector.run();
	}

	public Point getSelection(IDocument document) {
		return null;
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return "Use Wizard";
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

}
