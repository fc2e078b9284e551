package valbeVan.ui.codeComplete;

import valbeVan.AntlrStudioPlugin;
import valbeVan.utils.general.General;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A rule, token or option name. It takes the arguments of JFace's CompletionProposal, but applying
 * it also replaces the identifier typed before the replacement offset when the name begins with
 * it, since ASCompletionProcessor offers only names that do.
 */
public class RuleCompletionProposal implements ICompletionProposal {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final int cursorPosition;
	private final Image image;
	private final String displayString;
	private final IContextInformation contextInformation;
	private final String additionalProposalInfo;
	/** Where the replacement started when applied; the cursor position counts from here */
	private int appliedOffset;

	public RuleCompletionProposal(String replacementString, int replacementOffset,
			int replacementLength, int cursorPosition, Image image, String displayString,
			IContextInformation contextInformation, String additionalProposalInfo) {
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.cursorPosition = cursorPosition;
		this.image = image;
		this.displayString = displayString;
		this.contextInformation = contextInformation;
		this.additionalProposalInfo = additionalProposalInfo;
		this.appliedOffset = replacementOffset;
	}

	public void apply(IDocument document) {
		try {
			// start is at or before replacementOffset; the text between the two is the prefix
			// already typed.
			int start = General.identifierStart(document, replacementOffset);
			String prefix = document.get(start, replacementOffset - start);
			// A prefix the name doesn't begin with stays in the document, and only the given range
			// is replaced.
			if (!replacementString.startsWith(prefix)) {
				start = replacementOffset;
			}
			// Example: "ex" typed before the offset and the name "expr" gives "expr", not
			// "exexpr".
			document.replace(start, replacementOffset - start + replacementLength, replacementString);
			// getSelection counts the cursor position from here, since the replacement may start
			// before replacementOffset.
			appliedOffset = start;
		} catch (BadLocationException e) {
			// On a bad location the document is unchanged and appliedOffset keeps its earlier
			// value.
			AntlrStudioPlugin.log(e);
		}
	}

	public Point getSelection(IDocument document) {
		// Length 0 puts the caret there with nothing selected.
		return new Point(appliedOffset + cursorPosition, 0);
	}

	/**
	 * HTML, shown through the assistant's information control (HTMLTextPresenter).
	 */
	public String getAdditionalProposalInfo() {
		return additionalProposalInfo;
	}

	public String getDisplayString() {
		if (displayString != null) {
			return displayString;
		}
		return replacementString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return contextInformation;
	}
}
