/*
 * Reads a TokenTypes.txt vocabulary file, declares each token name it defines as a rule through
 * StringRules, and listens for workspace changes. When that exact file changes, its rules are
 * withdrawn, the file is parsed again, the names are redeclared and the grammar table is told.
 * dispose withdraws the rules and unregisters the listener.
 */
package valbeVan.core.symbols;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import valbeVan.AntlrStudioPlugin;
import antlr.ANTLRTokdefLexer;
import valbeVan.core.symbols.vocab.ANTLRTokdefParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * A vocabulary is a "filename"TokenTypes.txt file that contains numbered
 * information of most of the tokens in a grammar.
 */
final class Vocabulary extends StringRules {
	private final GrammarTable grammarTable;

	private IResourceChangeListener listener;

	/**
	 * The rules are declared before the listener is registered, so a reload always has a map to
	 * delete from.
	 */
	public Vocabulary(RuleNames names, Set<String> ruleNames, String vocabName, String fileName, String path,
			GrammarTable grammarTable) {
		super(names);
		createRuleMap(ruleNames);
		this.vocabName = vocabName;

		addVocabChangeListener(path, fileName);
		this.grammarTable = grammarTable;
	}

	String vocabName; // the name of the vocabulary

	public String getVocabName() {
		return vocabName;
	}

	/**
	 * The listener must be removed here; otherwise it keeps reloading rules for a vocabulary no
	 * longer in use.
	 */
	public void dispose() {
		super.deleteAllRules();
		this.vocabName = null;
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
	}

	// load vocabulary
	public static Vocabulary loadVocabulary(String srcDir, RuleNames names, String vocabName, GrammarTable grammarTable) {
		if (vocabName == null)
			return null;
		String vocabFileName = vocabName + "TokenTypes.txt";
		String sVocabFile = srcDir + File.separatorChar + vocabFileName;
		Set<String> defined = Vocabulary.parseTokenInfo(sVocabFile);
		if (defined == null)
			return null;
		return new Vocabulary(names, defined, vocabName, vocabFileName, srcDir, grammarTable);
	}

	/**
	 * Any I/O or parser exception that escapes becomes null, which callers treat as having no
	 * vocabulary. The reader is closed by try-with-resources.
	 */
	static Set<String> parseTokenInfo(String sFile) {

		File file = new File(sFile);
		ANTLRTokdefParser parser;
		try (BufferedReader input = new BufferedReader(new FileReader(file))) {
			ANTLRTokdefLexer lexer = new ANTLRTokdefLexer(input);
			parser = new ANTLRTokdefParser(lexer);
			parser.file();
		} catch (IOException e) {
			return null;
		} catch (RecognitionException e) {
			return null;
		} catch (TokenStreamException e) {
			return null;
		}

		return parser.getDefinedTokens();
	}

	void addVocabChangeListener(final String srcDir, final String fileName) {
		// Backslashes are turned into slashes so that the path compares with IPath.toString, which
		// uses '/'. For example, "C:\proj\src" and "FooTokenTypes.txt" give
		// "C:/proj/src/FooTokenTypes.txt".
		final String fullPath = srcDir.replace('\\', '/') + '/' + fileName;

		listener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {

				IResourceDelta delta = event.getDelta();
				try {
					delta.accept(new IResourceDeltaVisitor() {

						public boolean visit(IResourceDelta visitedDelta) throws CoreException {
							// Only content changes are handled. Returning true in every case lets
							// the visitor descend to the file's delta deep in the tree.
							if (visitedDelta.getKind() == IResourceDelta.CHANGED) {
								IResource changedResource = visitedDelta.getResource();
								if (changedResource.getType() == IResource.FILE) {
									if (changedResource.getName().equals(fileName)) {

										// Matching the file name is a cheap first filter. The full
										// location then tells apart files with the same name in
										// other folders.
										if (changedResource.getLocation().toString().equals(fullPath)) {

											// delete existing vocabulary rules
											deleteAllRules();

											// If the new file fails to parse, the vocabulary is
											// left with no rules. The grammar table is still
											// notified.
											Set<String> defined = parseTokenInfo(srcDir + File.separatorChar + fileName);
											if (defined != null)
												createRuleMap(defined);
											// inform grammar table.
											grammarTable.fireExternalUpdate();
										}
									}
								}
								return true;
							}
							return true;
						}
					});
				} catch (CoreException e) {
					// Failures while visiting the delta are logged rather than passed to the
					// workspace.
					AntlrStudioPlugin.log(e);
				}
			}
		};
		// Only post-change events carry a delta.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
	}
}
