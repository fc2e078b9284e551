package valbeVan.ui.quickFix;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * The entry of a quick fix popup that has nothing to offer; applying it does nothing.
 */
public class DummyProposal implements ICompletionProposal {

	public void apply(IDocument document) {
	}

	public Point getSelection(IDocument document) {
		// Null means no new selection is set, so the caret stays where it was after the empty
		// apply.
		return null;
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return "No suggestions available";
	}

	public Image getImage() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}
}
