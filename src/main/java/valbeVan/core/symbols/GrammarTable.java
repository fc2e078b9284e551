package valbeVan.core.symbols;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The symbol table of one grammar file, kept in step with the parse deltas: a table per grammar
 * kind. The lexer table always exists, since the parser and tree parser resolve their terminals in
 * it; the others exist while the grammar has a definition of their kind.
 */
public final class GrammarTable {

	private static final String[] NO_NAMES = new String[0];

	private final TextEditor editor;

	private final ISymbolsExternalUpdateListener listener;

	private final LexerTable lexerTable;

	private ParserTable parserTable;

	private TreeParserTable treeParserTable;

	public GrammarTable(TextEditor editor, ISymbolsExternalUpdateListener listener) {
		this.editor = editor;
		this.listener = listener;
		this.lexerTable = new LexerTable(this);
	}

	/**
	 * A grammar definition without an old node, or whose class type changed, is added whole;
	 * otherwise its rules delta is applied.
	 */
	public void update(GrammarDefDelta delta) {
		// Removals run first, so a parser or tree parser kind removed and added again in one delta
		// gets a fresh table.
		for (GrammarDefNode removed : delta.getRemovedGrammarDefs()) {
			dispose(removed.getClassDefType());
		}
		for (ChangedGrammarDefInfo info : delta.getChangedGrammarDefInfos()) {
			ClassDefType type = info.newChangedNode.getClassDefType();
			Symbols table;
			// Same kind as before: only the rules delta is applied to the existing table.
			if (info.oldNode != null && info.oldNode.getClassDefType() == type) {
				table = getTable(type);
				// The table is null only for UNKNOWN, whose definitions are ignored.
				if (table != null) {
					table.update(info);
				}
			} else {
				// The old kind's table is disposed before the new kind's table is fetched or made.
				if (info.oldNode != null) {
					dispose(info.oldNode.getClassDefType());
				}
				table = getTable(type);
				if (table != null) {
					table.updateNew(info);
				}
			}
		}
	}

	/**
	 * Called when a vocabulary file changed.
	 */
	public void fireExternalUpdate() {
		// The listener is called directly, on the calling thread.
		listener.onUpdate();
	}

	/**
	 * The folder of the edited file, where vocabularies are read from; null when the input is not a
	 * file.
	 */
	String getSourceDir() {
		IEditorInput input = editor.getEditorInput();
		if (!(input instanceof IFileEditorInput)) {
			return null;
		}
		IPath location = ((IFileEditorInput) input).getFile().getLocation();
		if (location == null) {
			return null;
		}
		// For a file at /ws/p/g/T.g this gives /ws/p/g in OS form.
		return location.removeLastSegments(1).toOSString();
	}

	/**
	 * The table of a kind, made for the parser and tree parser when missing; null for UNKNOWN.
	 */
	private Symbols getTable(ClassDefType type) {
		if (type == ClassDefType.LEXER) {
			return lexerTable;
		}
		if (type == ClassDefType.PARSER) {
			if (parserTable == null) {
				// The parser and tree parser tables both share the one lexer table.
				parserTable = new ParserTable(lexerTable);
			}
			return parserTable;
		}
		if (type == ClassDefType.TREEPARSER) {
			if (treeParserTable == null) {
				treeParserTable = new TreeParserTable(lexerTable);
			}
			return treeParserTable;
		}
		return null;
	}

	private void dispose(ClassDefType type) {
		if (type == ClassDefType.LEXER) {
			// The lexer table is disposed but kept, since the other tables resolve their terminals
			// in it.
			lexerTable.dispose();
		} else if (type == ClassDefType.PARSER && parserTable != null) {
			parserTable.dispose();
			// Until it is made again, the getter returns null and the name lists are empty.
			parserTable = null;
		} else if (type == ClassDefType.TREEPARSER && treeParserTable != null) {
			treeParserTable.dispose();
			treeParserTable = null;
		}
	}

	public LexerTable getLexerTable() {
		return lexerTable;
	}

	public ParserTable getParserTable() {
		return parserTable;
	}

	public TreeParserTable getTreeParserTable() {
		return treeParserTable;
	}

	public String[] getLexerDeclaredRules() {
		return lexerTable.getDeclaredNames();
	}

	public String[] getLexerUnDeclaredRules() {
		return lexerTable.getUnDeclaredNames();
	}

	public String[] getParserDeclaredRules() {
		// A missing table reads as no names, never as null.
		return parserTable != null ? parserTable.getDeclaredNames() : NO_NAMES;
	}

	public String[] getParserUnDeclaredRules() {
		return parserTable != null ? parserTable.getUnDeclaredNames() : NO_NAMES;
	}

	public String[] getTreeParserDeclaredRules() {
		return treeParserTable != null ? treeParserTable.getDeclaredNames() : NO_NAMES;
	}

	public String[] getTreeParserUnDeclaredRules() {
		return treeParserTable != null ? treeParserTable.getUnDeclaredNames() : NO_NAMES;
	}
}
