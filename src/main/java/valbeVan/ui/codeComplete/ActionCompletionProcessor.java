/*
 * Builds the proposals from the text typed before the caret. computeCompletionProposals finds
 * where that text starts and reads it as the prefix. addProposals then filters the MACROS table
 * and then the TREE_SYMBOLS table against it. No context information is provided.
 */
package valbeVan.ui.codeComplete;

import valbeVan.ASImages;
import valbeVan.utils.general.General;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

/**
 * Proposals inside action code: ANTLR 2's '$' macros and '#' tree symbols. Only those beginning
 * with the text typed before the caret ('$' or '#' and the identifier after it) are offered, and
 * applying one replaces that text.
 */
public class ActionCompletionProcessor implements IContentAssistProcessor {

	/** Each macro with its description (HTML) */
	private static final String[][] MACROS = new String[][] {
		{ "$append(", "Appends text to the text of the token the lexer rule builds." },
		{ "$getText", "The text the lexer rule has matched so far." },
		{ "$setText(", "Replaces the text of the token the lexer rule builds." },
		{ "$setToken(", "Sets the token object the lexer rule returns." },
		{ "$setType(", "Sets the type of the token the lexer rule returns, e.g. $setType(Token.SKIP)." },
		{ "$FIRST", "The lookahead set (FIRST) of the enclosing rule, or of the rule named in parentheses." },
		{ "$FOLLOW", "The FOLLOW set of the enclosing rule, or of the rule named in parentheses." },
	};

	/** Each tree symbol with its description (HTML) */
	private static final String[][] TREE_SYMBOLS = new String[][] {
		{ "##", "The tree the enclosing rule builds." },
		{ "#[", "Creates a tree node: #[TYPE] or #[TYPE,\"text\"]." },
		{ "#(", "Builds a tree: #(root child1 child2 ...)." },
	};

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		IDocument doc = viewer.getDocument();
		int start;
		String prefix;
		try {
			start = General.identifierStart(doc, offset);
			// A '$' or '#' just before the identifier start joins the prefix, so "$se" gives
			// prefix "$se" and matches $setText( and $setToken(. The start > 0 check keeps getChar
			// off offset -1.
			if (start > 0 && (doc.getChar(start - 1) == '$' || doc.getChar(start - 1) == '#')) {
				start--;
			}
			prefix = doc.get(start, offset - start);
		} catch (BadLocationException e) {
			// A bad offset yields null, so the assistant shows no proposals.
			return null;
		}
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		// Macros are listed before tree symbols. An empty prefix matches every entry, since
		// startsWith("") is true. A prefix of "#" matches only tree symbols, as no macro begins
		// with '#'.
		addProposals(result, MACROS, prefix, start, ASImages.get(ASImages.MACRO));
		addProposals(result, TREE_SYMBOLS, prefix, start, ASImages.get(ASImages.ACTIONSYMB));
		return result.toArray(new ICompletionProposal[result.size()]);
	}

	private void addProposals(List<ICompletionProposal> result, String[][] entries,
			String prefix, int start, Image image) {
		for (String[] entry : entries) {
			String name = entry[0];
			if (name.startsWith(prefix)) {
				// The replacement begins at start and spans prefix.length(), so the typed text is
				// replaced. The cursor offset name.length() puts the caret after the name, e.g.
				// after "$setText(" ready for its argument. entry[1] becomes the additional info.
				result.add(new CompletionProposal(name, start, prefix.length(), name.length(),
						image, null, null, entry[1]));
			}
		}
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		// Typing either sign opens the popup when auto-activation is enabled.
		return new char[] { '$', '#' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
