/*
 * Builds the parse tree of grammar text the way the editor does, and checks its shape and its
 * incremental behaviour. Parsed joins a JFace Document to an IncrementalLexer through a
 * DocumentLexerInput, and re-parses with IncrementalAntlrParser after every document event. It
 * keeps the last tree, which goes back into the parser so unchanged nodes can be reused, and the
 * last delta. The tests cover the class and rule structure, the fixed child layout the node
 * classes read, and an edit inside one rule replacing only that rule's node. They also cover error
 * recovery and clearing the whole document.
 */
package valbeVan.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStreamException;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IEbnfElement;
import valbeVan.core.ast.IElement;
import valbeVan.core.ast.INotTerminalElement;
import valbeVan.core.ast.IRangeElement;
import valbeVan.core.ast.IRuleAlternative;
import valbeVan.core.ast.IRuleRefElement;
import valbeVan.core.ast.ITreeElement;
import valbeVan.core.ast.Multiplicity;
import valbeVan.core.lexer.IncrementalLexer;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.lexer.jface.DocumentLexerInput;
import valbeVan.core.lexer.language.antlr.ANTLRLanguage;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.incremental.DeltaCombiner;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.incremental.IncrementalAntlrParser;
import valbeVan.core.parser.tree.EofTokenNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.ElementNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;
import valbeVan.utils.jface.DocListenerUtils;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.junit.Test;

/**
 * The parse tree of a grammar document, built as GrammarAnalyser.parse() builds it: IncrementalLexer
 * and IncrementalAntlrParser, re-parsing after each change.
 */
public class IncrementalAntlrParserTest {

	/**
	 * Three classes in document order: parser P with rules a and c, lexer L with B and C, and tree
	 * parser T with t.
	 */
	static final String GRAMMAR = "class P extends Parser;\n" //$NON-NLS-1$
			+ "a : B c ;\n" //$NON-NLS-1$
			+ "c : ( B | C )* ;\n" //$NON-NLS-1$
			+ "class L extends Lexer;\n" //$NON-NLS-1$
			+ "B : 'b' ;\n" //$NON-NLS-1$
			+ "C : 'c' ;\n" //$NON-NLS-1$
			+ "class T extends TreeParser;\n" //$NON-NLS-1$
			+ "t : #( B c ) ;\n"; //$NON-NLS-1$

	/** A grammar document, parsed after each change as GrammarAnalyser parses it. */
	public static final class Parsed implements IDocumentListener {

		/**
		 * Every replace or set on this document calls documentChanged before it returns, so the
		 * tree and delta are current right after each edit.
		 */
		public final Document document = new Document();

		private final IncrementalLexer lexer;

		/**
		 * No token buffer is given here; reset in parse hands the parser the token table before
		 * every parse.
		 */
		private final IncrementalAntlrParser parser = new IncrementalAntlrParser((TokenBuffer) null);

		/**
		 * Null until the first parse; each parse passes the previous tree to reset, which is how
		 * rule nodes can come back as the same objects.
		 */
		public GrammarNode tree;

		/**
		 * Changes of the last parse, or for a replace the remove and insert deltas combined.
		 */
		public GrammarDefDelta delta;

		/**
		 * The input is bound to the document before the lexer is built on it. The listener is
		 * added before set so that the initial text is parsed by documentChanged.
		 */
		public Parsed(String text) {
			DocumentLexerInput input = new DocumentLexerInput();
			input.setDocument(document);
			lexer = new IncrementalLexer(input, ANTLRLanguage.get());
			document.addDocumentListener(this);
			document.set(text);
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		/**
		 * An event is a pure removal, a pure insertion, or a replace, and a replace is handled as
		 * a removal of the old range followed by an insertion of the new text.
		 */
		public void documentChanged(DocumentEvent event) {
			if (DocListenerUtils.isRemoving(event)) {
				parse(lexer.removeTextAndUpdate(event.fOffset, event.fLength));
			} else if (DocListenerUtils.isInserting(event)) {
				parse(lexer.addTextAndUpdate(event.fOffset, event.fText));
			} else {
				// two parses, their deltas combined as DeltaCollector combines them
				parse(lexer.replaceRemoveTextUpdate(event.fOffset, event.fLength, event.fText.length()));
				// Kept aside because the second parse overwrites the delta field.
				GrammarDefDelta removeDelta = delta;
				parse(lexer.addTextAndUpdate(event.fOffset, event.fText));
				// Combined in the order the parses ran: removal first, then insertion.
				delta = DeltaCombiner.combineDeltas(removeDelta, delta);
			}
		}

		/**
		 * Each parse starts from the lexer's current table, the modification the lexer reported
		 * and the previous tree.
		 */
		private void parse(Modification mod) {
			TokenTable table = lexer.getUnsafeTokenTable();
			// Switches the table's filter on before the parser reads from it.
			table.useFilter(true);
			parser.reset(table, mod, tree);
			// Recognition and stream exceptions are ignored, so getAST still yields whatever tree
			// the parser built up to that point.
			try {
				parser.grammar();
			} catch (RecognitionException e) {
			} catch (TokenStreamException e) {
			}
			tree = (GrammarNode) parser.getAST();
			delta = parser.getDelta();
		}

		/** Inserts text just after the first occurrence of after. */
		public void insertAfter(String after, String text) throws BadLocationException {
			// The text goes in right after the end of the first match. If after is missing,
			// indexOf gives -1 and the text lands at after.length() - 1.
			document.replace(document.get().indexOf(after) + after.length(), 0, text);
		}
	}

	/**
	 * Rules are numbered from 1 to getNumberOfRules inclusive; names are joined by spaces, with
	 * the trailing space trimmed. For P in GRAMMAR this gives "a c".
	 */
	static String ruleNames(IClassDef classDef) {
		StringBuilder names = new StringBuilder();
		for (int i = 1; i <= classDef.getNumberOfRules(); i++) {
			names.append(classDef.getRule(i).getName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void parsesClassesAndRules() {
		GrammarNode tree = new Parsed(GRAMMAR).tree;

		assertEquals(3, tree.getNumberOfClassDefs());
		// Class definitions are numbered from 1 in the order they appear.
		assertEquals(ClassDefType.PARSER, tree.getClassDef(1).getClassDefType());
		assertEquals(ClassDefType.LEXER, tree.getClassDef(2).getClassDefType());
		assertEquals(ClassDefType.TREEPARSER, tree.getClassDef(3).getClassDefType());
		assertEquals("L", tree.getLexer().getName()); //$NON-NLS-1$
		assertEquals("a c", ruleNames(tree.getParser())); //$NON-NLS-1$
		assertEquals("B C", ruleNames(tree.getLexer())); //$NON-NLS-1$
		assertEquals("t", ruleNames(tree.getTreeParser())); //$NON-NLS-1$
		assertFalse(tree.containsErrors());
	}

	/** The node classes read fixed child positions; the grammar must give them that shape. */
	@Test
	public void nodesFindTheirParts() {
		// Rule r has one alternative of six elements: the labelled rule ref x:b, ~( A ), ( B )+, a
		// range, the tree #( A b ) and ~C.
		Parsed parsed = new Parsed("class P extends Parser;\n" //$NON-NLS-1$
				+ "options { importVocab = V; k = 2; }\n" //$NON-NLS-1$
				+ "tokens { A; S = \"s\"; }\n" //$NON-NLS-1$
				+ "protected r : x:b ~( A ) ( B )+ 'a'..'z' #( A b ) ~C ;\n"); //$NON-NLS-1$
		GrammarNode tree = parsed.tree;

		ClassDefNode parser = (ClassDefNode) tree.getParser();
		assertEquals("V", parser.getOptionsSpec().getImportVocabValue().getValue()); //$NON-NLS-1$
		TokensSpecNode tokens = (TokensSpecNode) parser.getTokensSpec();
		// Sorting through a TreeSet makes the check independent of the order getTokenRefs returns.
		assertEquals("[A, S]", new java.util.TreeSet<String>(tokens.getTokenRefs()).toString()); //$NON-NLS-1$
		// "tokens " is seven characters, so the brace sits at the match offset plus 7.
		assertEquals(parsed.document.get().indexOf("tokens {") + 7, tokens.getOffsetofOpeningBrace()); //$NON-NLS-1$

		RuleNode rule = (RuleNode) parser.getRule("r"); //$NON-NLS-1$
		assertTrue(rule.isProtected());
		IRuleAlternative alternative = rule.getRuleBlock().getRuleAlternative(1);
		assertEquals(6, alternative.getNumberOfElements());
		// The label x: is not part of the reference's text.
		assertEquals("b", ((IRuleRefElement) element(alternative, 1)).getText()); //$NON-NLS-1$
		assertTrue(((IEbnfElement) element(alternative, 2)).hasNotOp());
		assertFalse(((IEbnfElement) element(alternative, 3)).hasNotOp());
		assertEquals(Multiplicity.POSITIVE_CLOSURE, ((IEbnfElement) element(alternative, 3)).getMultiplicity());
		assertEquals("'a'..'z'", ((IRangeElement) element(alternative, 4)).getConcatedParts()); //$NON-NLS-1$
		ITreeElement treeElement = (ITreeElement) element(alternative, 5);
		assertEquals("A", treeElement.getRootTerminal().getTerminalText()); //$NON-NLS-1$
		// The tree #( A b ) has root A and one element, b.
		assertEquals(1, treeElement.getNumberOfElements());
		assertEquals("C", ((INotTerminalElement) element(alternative, 6)).getNonTerminal().getNonTerminalText()); //$NON-NLS-1$
		assertFalse(tree.containsErrors());
	}

	/**
	 * Unwraps the parse node at a 1-based index into the AST element it carries.
	 */
	private static IElement element(IRuleAlternative alternative, int index) {
		return ((ElementNode) alternative.getElement(index)).getASTElement();
	}

	@Test
	public void editInsideRuleReparsesOnlyThatRule() throws BadLocationException {
		// Inserting " C" inside rule a should leave rule c and the lexer rules as the very same
		// objects.
		Parsed parsed = new Parsed(GRAMMAR);
		GrammarDefNode oldParser = ((ClassDefNode) parsed.tree.getParser()).getGrammarDef();
		IClassDef oldLexer = parsed.tree.getLexer();
		RuleNode oldA = oldParser.getRule(1);
		RuleNode oldC = oldParser.getRule(2);

		parsed.insertAfter("a : B", " C"); //$NON-NLS-1$ //$NON-NLS-2$

		GrammarDefNode parser = ((ClassDefNode) parsed.tree.getParser()).getGrammarDef();
		assertEquals("a c", ruleNames(parsed.tree.getParser())); //$NON-NLS-1$
		assertNotSame(oldA, parser.getRule(1));
		assertSame(oldC, parser.getRule(2));
		// The lexer rule is the same object even though it follows the edit and its text moved by
		// two characters.
		assertSame(oldLexer.getRule(1), parsed.tree.getLexer().getRule(1));

		// Only the parser's grammar definition changed: rule a is reported both as removed (old
		// node) and added (new node), and no definition is removed.
		ChangedGrammarDefInfo[] changed = parsed.delta.getChangedGrammarDefInfos();
		assertEquals(1, changed.length);
		assertSame(oldParser, changed[0].oldNode);
		assertEquals(1, changed[0].rulesDelta.addedRules.length);
		assertSame(parser.getRule(1), changed[0].rulesDelta.addedRules[0]);
		assertEquals(1, changed[0].rulesDelta.removedRules.length);
		assertSame(oldA, changed[0].rulesDelta.removedRules[0]);
		assertEquals(0, parsed.delta.getRemovedGrammarDefs().length);
	}

	/** A stray token before the first class and an error inside a rule. */
	@Test
	public void syntaxErrorIsFlaggedAndParsingGoesOn() {
		// The x before the first class is a stray token, and the ')' in rule a has no opening
		// bracket. Both classes are still built, and only rule a is marked.
		GrammarNode tree = new Parsed("x\nclass P extends Parser;\n" //$NON-NLS-1$
				+ "a : B ) ;\n" //$NON-NLS-1$
				+ "b : C ;\n" //$NON-NLS-1$
				+ "class L extends Lexer;\n" //$NON-NLS-1$
				+ "B : 'b' ;\n").tree; //$NON-NLS-1$

		assertEquals(2, tree.getNumberOfClassDefs());
		assertTrue(tree.containsErrors());
		assertTrue(((RuleNode) tree.getParser().getRule("a")).containsErrors()); //$NON-NLS-1$
		assertFalse(((RuleNode) tree.getParser().getRule("b")).containsErrors()); //$NON-NLS-1$
		assertEquals("B", ruleNames(tree.getLexer())); //$NON-NLS-1$
	}

	/** The tokens an error recovery skips stay in the rule, so a reused rule ends where its parse did. */
	@Test
	public void skippedTokensStayInTheirRule() throws BadLocationException {
		Parsed parsed = new Parsed("class P extends Parser;\na : A ;\nb : B ) ;\n"); //$NON-NLS-1$
		String text = parsed.document.get();
		// Rule b ends at the final ';', so the ')' that recovery skipped belongs to b.
		assertEquals(text.lastIndexOf(';'), ((RuleNode) parsed.tree.getParser().getRule("b")).getEndOffset()); //$NON-NLS-1$

		parsed.insertAfter("a : A", " C"); //$NON-NLS-1$ //$NON-NLS-2$

		assertEquals("a b", ruleNames(parsed.tree.getParser())); //$NON-NLS-1$
		// After b is reused, the tree still ends with its EOF node.
		assertTrue(parsed.tree.getChild(parsed.tree.getNumberOfChildren() - 1) instanceof EofTokenNode);
	}

	@Test
	public void emptyDocumentParses() throws BadLocationException {
		// Replacing all text with "" is a pure removal.
		Parsed parsed = new Parsed(GRAMMAR);
		GrammarDefNode oldParser = ((ClassDefNode) parsed.tree.getParser()).getGrammarDef();

		parsed.document.replace(0, parsed.document.getLength(), ""); //$NON-NLS-1$

		assertEquals(0, parsed.tree.getNumberOfClassDefs());
		// An empty tree reports -1 as its beginning offset.
		assertEquals(-1, parsed.tree.getBeginningOffset());
		// All three old grammar definitions are reported removed, the parser's first.
		assertEquals(3, parsed.delta.getRemovedGrammarDefs().length);
		assertSame(oldParser, parsed.delta.getRemovedGrammarDefs()[0]);
	}
}
