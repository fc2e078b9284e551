/*
 * A quick-fix proposal that shows a fixed label and image and, when chosen, runs the ASCorrector
 * it was built with.
 */
package valbeVan.ui.quickFix;

import valbeVan.ui.quickFix.correctors.ASCorrector;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class ASCorrectionProposal implements ICompletionProposal {
	private final String displayString;
	private final ASCorrector corrector;
	private final Image image;

	public ASCorrectionProposal(String string, ASCorrector corrector, Image image) {
		super();
		this.displayString = string;
		this.corrector = corrector;
		this.image = image;
	}

	/**
	 * The document argument is not used; the correctors built in ASCorrectionProcessor receive the
	 * source viewer they edit when they are constructed.
	 */
	public void apply(IDocument document) {
		corrector.run();
	}

	/**
	 * Null means no new selection is set after the fix is applied.
	 */
	public Point getSelection(IDocument document) {
		return null;
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return displayString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

}
