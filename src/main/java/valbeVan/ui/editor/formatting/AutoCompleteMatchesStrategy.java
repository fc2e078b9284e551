package valbeVan.ui.editor.formatting;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.prefs.ASPrefs;
import valbeVan.utils.astUtils.GetElementForOffset;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * This default implementation of the{@link IAutoEditStrategy IAutoEditStrategy}
 * interface is used by the viewer to determine the strategy for automatically
 * adding closing matches to brackets, braces and string literals.
 * 
 */
public class AutoCompleteMatchesStrategy implements IAutoEditStrategy {

	private final ANTLREditor editor;

	/**
	 * Creates a new Auto complete matches strategy for the specified editor.
	 * 
	 * @param editor
	 *            the editor associated with this strategy.
	 */
	public AutoCompleteMatchesStrategy(ANTLREditor editor) {
		this.editor = editor;
	}

	/*
	 * @see org.eclipse.jface.text.IAutoEditStrategy#customizeDocumentCommand(org.eclipse.jface.text.IDocument,
	 * org.eclipse.jface.text.DocumentCommand)(non-Javadoc)
	 */
	@Override
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {

		// Only text equal to a single opening character triggers pairing, so pasted text
		// containing one is inserted unchanged. Each branch also needs its own preference flag.
		if (command.text.equals("[") && ASPrefs.closeBrackets) { //$NON-NLS-1$

			// Set closing bracket
			command.text = "[]"; //$NON-NLS-1$
			configureCommand(command);

		} else if (command.text.equals("<") && ASPrefs.closeBrackets) { //$NON-NLS-1$

			// Set closing bracket
			command.text = "<>"; //$NON-NLS-1$
			configureCommand(command);

		} else if (command.text.equals("{") && ASPrefs.closeBraces) { //$NON-NLS-1$

			// Inside a rule the braces stay on one line. Elsewhere, or while no parse tree exists,
			// the closing brace goes on its own line after the document's line delimiter.
			if (isInsideRule(command)) {
				// Set closing brace
				command.text = "{}"; //$NON-NLS-1$
			} else {
				// Set closing brace w/ newline
				command.text = "{" + TextUtilities.getDefaultLineDelimiter(document) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			configureCommand(command);

		} else if (command.text.equals("(") && ASPrefs.closeBrackets) { //$NON-NLS-1$

			// Only provide support if next char is not an opening bracket "("
			if (!isNextCharOpenBracket(command.offset, document)) {

				// Set closing bracket
				command.text = "()"; //$NON-NLS-1$
				configureCommand(command);
			}

		} else if (command.text.equals("\"") && ASPrefs.closeStrings) { //$NON-NLS-1$

			// Set closing quotes
			command.text = "\"\""; //$NON-NLS-1$
			configureCommand(command);

		} else if (command.text.equals("'") && ASPrefs.closeStrings) { //$NON-NLS-1$

			// Set closing quotes
			command.text = "\'\'"; //$NON-NLS-1$
			configureCommand(command);
		}
	}

	/**
	 * True only when the parse tree maps the command offset to a rule element.
	 */
	private boolean isInsideRule(DocumentCommand command) {

		IGrammar parseTree = this.editor.getParseTree();
		if (parseTree == null) {
			return false;
		}
		Object foundElement = GetElementForOffset.runForTree(parseTree, command.offset);
		if (foundElement instanceof IRule) {
			return true;
		}
		return false;
	}

	/**
	 * Example: "(" typed at offset 10 inserts "()" and puts the caret at 11, between the pair.
	 * shiftsCaret false stops the insert from moving the caret past the text.
	 */
	private void configureCommand(DocumentCommand command) {

		// Set offset of caret to 1 after current offset
		command.caretOffset = command.offset + 1;
		command.shiftsCaret = false;
	}

	private boolean isNextCharOpenBracket(int offset, IDocument document) {

		// An offset at or past the document end, as when typing at the very end, has no next
		// character and yields false.
		if (offset <= document.getLength() - 1 && offset >= 0) {
			try {
				if (document.getChar(offset) == '(') {
					return true;
				} else {
					return false;
				}
			} catch (BadLocationException e) {
				AntlrStudioPlugin.log(e);
			}
		}
		return false;
	}
}
