/*
 * Builds the quick-fix proposals for a problem marker in the grammar editor, choosing them from
 * the marker's attributes and from the grammar's symbol table. A caller sets the marker and the
 * source viewer first. computeCompletionProposals then reads the marker's node type and grammar
 * type and dispatches on them. Rule markers use the undeclared references stored on the marker,
 * while grammar markers ask the SymbolsManager for the current undeclared rules. Each proposal
 * wraps a corrector that edits through the source viewer when applied. The refProvider,
 * markerRuleName and type fields are overwritten by each computation.
 */
package valbeVan.ui.quickFix;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.ui.MarkerNodeType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.SymbolsManager;
import valbeVan.ui.quickFix.correctors.ASCorrector;
import valbeVan.ui.quickFix.correctors.GrammarAllRuleDeclCorrector;
import valbeVan.ui.quickFix.correctors.GrammarNonTerminalCorrector;
import valbeVan.ui.quickFix.correctors.GrammarTerminalCorrector;
import valbeVan.ui.quickFix.correctors.GrammarTokenSectionCorrector;
import valbeVan.ui.quickFix.correctors.LexWizAsCorrector;
import valbeVan.ui.quickFix.correctors.RuleAllNonTerminalDeclCorrector;
import valbeVan.ui.quickFix.correctors.RuleAllTerminalDeclCorrector;
import valbeVan.ui.quickFix.correctors.RuleTokenSectionDeclCorrector;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public  final class ASCorrectionProcessor implements IContentAssistProcessor 
{
	/**
	 * Maps an ordinal back to its ClassDefType, because the marker stores the grammar type as an
	 * Integer ordinal; the static block below fills it once.
	 */
	private static final Map<Integer, ClassDefType> classDefMap = new HashMap<Integer, ClassDefType>();
	/**
	 * The same ordinal-to-constant lookup for MarkerNodeType, used for the marker's "nodeType"
	 * attribute.
	 */
	private static final Map<Integer, MarkerNodeType> nodeTypeMap = new HashMap<Integer, MarkerNodeType>(2);
	private ASSourceViewer sourceViewer;
	private IMarker marker;
	/**
	 * Undeclared references that the chosen correctors work on; set from the marker for rule
	 * markers, or rebuilt from the symbol table by the grammar-level methods.
	 */
	private UndecRefProvider refProvider;
	/**
	 * Rule that owns the marker; it is set only for RULE markers and is passed to the rule-level
	 * correctors.
	 */
	private String markerRuleName;
	private ClassDefType markerGrammarType;
	private MarkerNodeType markerNodeType;

	static {
		for (ClassDefType t : ClassDefType.values()) {
			classDefMap.put(t.ordinal(), t);
		}
		for (MarkerNodeType t : MarkerNodeType.values()) {
			nodeTypeMap.put(t.ordinal(), t);
		}
	}

	/**
	 * Must be called before computeCompletionProposals, which dereferences marker straight away.
	 */
	void setMarker(IMarker marker) {
		this.marker = marker;
	}

	/**
	 * Must be set before proposals are computed, since every corrector and symbol lookup goes
	 * through this viewer.
	 */
	void setSourceViewer(ASSourceViewer sourceViewer) {
		this.sourceViewer = sourceViewer;
	}

	/**
	 * Reads the marker's attributes into the fields. The rule name and the "undecRefs" attribute
	 * are read only for RULE markers. For GRAMMAR markers, refProvider keeps its previous value
	 * until a grammar-level method replaces it. A CoreException is logged, and any field not yet
	 * assigned keeps its earlier value.
	 */
	private void collectMarkerInfo() {
		try {
			markerGrammarType = getMarkerGrammarType();
			Integer nodeTypeInt = (Integer) marker.getAttribute("nodeType");

			// An ordinal with no matching constant yields null here.
			markerNodeType = nodeTypeMap.get(nodeTypeInt);
			if (markerNodeType == MarkerNodeType.RULE) {
				markerRuleName = (String) marker.getAttribute("ruleName");
				String undecRefsAttr = (String) marker.getAttribute("undecRefs");
				refProvider = new UndecRefProvider(undecRefsAttr);
			}
		} catch (CoreException e) {
			AntlrStudioPlugin.log(e);
		}
	}

	/**
	 * The viewer and offset arguments are ignored, so the result depends only on the marker and
	 * the source viewer set earlier. A null result is replaced by a single DummyProposal, but an
	 * empty array from the rule methods is returned unchanged.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
		ICompletionProposal[] proposals = calcProposals();
		if (proposals == null)
			proposals = new ICompletionProposal[] { new DummyProposal() };
		return proposals;
	}

	/**
	 * Grammar-level dispatch: UNKNOWN, or any type not listed, gives null and so the dummy
	 * proposal.
	 */
	private ICompletionProposal[] getProposalsForGrammar() {

		switch (markerGrammarType) {
		case LEXER:
			return calcProposalsforLexerGrammar();

		case PARSER:
			return calcProposalsforParserGrammar();

		case TREEPARSER:
			return calcProposalsforTreeParserGrammar();

		case UNKNOWN:
			return null;
		}
		return null;

	}

	/**
	 * Returns the lexer's undeclared rule names, or null when the analyser has no SymbolsManager.
	 * done() runs in finally so the manager is released even if the lookup throws; every
	 * getSymbols call in this class is paired with done() the same way.
	 */
	public static String[] getUndeclaredLexerRules(ASSourceViewer sourceViewer) {
		SymbolsManager symbolsManager = sourceViewer.getGrammarAnalyser().getSymbolsManager(); 

		String[] undecLexerRules = null;
		if (symbolsManager != null) {
			try {
				GrammarTable symbols = symbolsManager.getSymbols();
				undecLexerRules = symbols.getLexerUnDeclaredRules();
			} finally {
				symbolsManager.done();
			}
		}
		return undecLexerRules;
	}

	/**
	 * When the lexer has undeclared rules, offers two fixes: declare them all in this file, or
	 * open the lexer wizard with the same names. Returns null when the list is null or empty.
	 */
	private ICompletionProposal[] calcProposalsforLexerGrammar() {
		String[] undeclaredLexerRules = getUndeclaredLexerRules(sourceViewer);
		if (isValid(undeclaredLexerRules)) {
			// Replaces any refProvider left over from the marker, so the corrector works on the
			// symbol table's current list.
			refProvider = new UndecRefProvider(undeclaredLexerRules);
			ASCorrector corr = new GrammarAllRuleDeclCorrector(sourceViewer, refProvider, ClassDefType.LEXER);
			ASCorrectionProposal prop1 = new ASCorrectionProposal("Declare all undeclared terminals in this file", corr, ASImages.get(ASImages.TYPEONCE_LEXER));

			LexWizCompletionProposal lexWizProp = new LexWizCompletionProposal(undeclaredLexerRules, new LexWizAsCorrector(sourceViewer, false), ASImages.get(ASImages.TYPEONCE_LEXER));

			return new ICompletionProposal[] { prop1, lexWizProp };
		}
		return null;
	}

	/**
	 * A marker deleted since it was shown yields null, so only the dummy proposal appears.
	 * collectMarkerInfo must run before the switch because both branches read the fields it sets.
	 */
	private ICompletionProposal[] calcProposals() {
		if (!marker.exists()) {
			return null;
		}
		collectMarkerInfo();

		// Node types other than RULE and GRAMMAR fall through to null.
		switch (markerNodeType) {
		case RULE:
			return getProposalsForRule();

		case GRAMMAR:
			return getProposalsForGrammar();
		}
		return null;
	}

	/**
	 * Gathers the undeclared parser rules and lexer rules and merges them into one reference
	 * string for refProvider. It then offers up to two fixes: declare the non-terminals in the
	 * parser, and declare the terminals in the tokens section. Each fix is added only when its own
	 * list is non-empty. Null is returned when both lists are empty or there is no SymbolsManager.
	 */
	private ICompletionProposal[] calcProposalsforParserGrammar() {
		SymbolsManager symbolsManager = sourceViewer.getGrammarAnalyser().getSymbolsManager();  
		if (symbolsManager != null) {
			String[] parserUndeclaredRules = null;
			String[] lexerUndeclaredRules = null;
			try {
				GrammarTable symbols = symbolsManager.getSymbols();
				parserUndeclaredRules = symbols.getParserUnDeclaredRules();
				lexerUndeclaredRules = symbols.getLexerUnDeclaredRules();
			} finally {
				symbolsManager.done();
			}

			// Null when both lists are null or empty, which skips every proposal.
			String undecRefsStr = createUndecRefStr(parserUndeclaredRules, lexerUndeclaredRules);
			if (undecRefsStr != null) {
				refProvider = new UndecRefProvider(undecRefsStr);
				List<ICompletionProposal> list = new LinkedList<ICompletionProposal>();
				if (isValid(parserUndeclaredRules)) {
					ASCorrector corr = new GrammarNonTerminalCorrector(sourceViewer, refProvider, ClassDefType.PARSER);
					ASCorrectionProposal prop2 = new ASCorrectionProposal("Declare all undeclared non terminals in Parser", corr, ASImages.get(ASImages.TYPEONCE_PARSER));
					list.add(prop2);
				}
				if (isValid(lexerUndeclaredRules)) {
					ASCorrector corr = new GrammarTokenSectionCorrector(sourceViewer, refProvider, ClassDefType.PARSER);
					ASCorrectionProposal prop3 = new ASCorrectionProposal("Declare all undeclared terminals in tokens section", corr, ASImages.get(ASImages.TYPEONCE_LEXER));
					list.add(prop3);
				}
				if (list.size() > 0) {
					return list.toArray(new ICompletionProposal[list.size()]);
				}
			}
		}

		return null;
	}

	/**
	 * Concatenates the parser names, then the lexer names; for ["expr"] and ["ID","INT"] the
	 * result is "expr ID INT ". Returns null when there are no names at all.
	 */
	private String createUndecRefStr(String[] parserUndeclaredRules, String[] lexerUndeclaredRules) {

		List<String> undecRefs = new LinkedList<String>();
		if (parserUndeclaredRules != null) {
			for (String ref : parserUndeclaredRules) {
				undecRefs.add(ref);
			}
		}
		if (lexerUndeclaredRules != null) {
			for (String ref : lexerUndeclaredRules) {
				undecRefs.add(ref);
			}
		}

		if (undecRefs.size() > 0) {
			return createUndecRefsAttr(undecRefs);
		} else {
			return null;
		}

	}

	/**
	 * Every name, the last included, is followed by one space, so a non-empty result ends with a
	 * trailing space.
	 */
	private String createUndecRefsAttr(Collection<String> undecRefs) {
		StringBuilder sb = new StringBuilder();
		for (String str : undecRefs) {
			sb.append(str);
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * True only for a non-null array with at least one element.
	 */
	private boolean isValid(String[] list) {
		if (list != null && list.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when the parse tree has a lexer section; only then do the rule-level methods offer to
	 * declare terminals in the lexer.
	 */
	private boolean lexerDeclared() {
		if (sourceViewer.getParseTree().getLexer() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the parse tree has a tree parser section.
	 */
	private boolean treeParserDeclared() {
		if (sourceViewer.getParseTree().getTreeParser() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as the parser case, except that the non-terminals are the tree parser's undeclared rules
	 * and the non-terminal corrector targets TREEPARSER and uses the tree-parser icon.
	 */
	private ICompletionProposal[] calcProposalsforTreeParserGrammar() {
		SymbolsManager symbolsManager = sourceViewer.getGrammarAnalyser().getSymbolsManager();
		if (symbolsManager != null) {
			String[] parserUndeclaredRules = null;
			String[] lexerUndeclaredRules = null;
			try {
				GrammarTable symbols = symbolsManager.getSymbols();
				parserUndeclaredRules = symbols.getTreeParserUnDeclaredRules();
				lexerUndeclaredRules = symbols.getLexerUnDeclaredRules();
			} finally {
				symbolsManager.done();
			}

			// Both lists go into one shared reference string, so both correctors below see every
			// undeclared name.
			String undecRefsStr = createUndecRefStr(parserUndeclaredRules, lexerUndeclaredRules);
			if (undecRefsStr != null) {
				refProvider = new UndecRefProvider(undecRefsStr);
				List<ICompletionProposal> list = new LinkedList<ICompletionProposal>();
				if (isValid(parserUndeclaredRules)) {
					ASCorrector corr = new GrammarNonTerminalCorrector(sourceViewer, refProvider, ClassDefType.TREEPARSER);
					ASCorrectionProposal prop2 = new ASCorrectionProposal("Declare all undeclared non terminals in Tree Parser", corr, ASImages.get(ASImages.TYPEONCE_TREEPARSER));
					list.add(prop2);
				}
				if (isValid(lexerUndeclaredRules)) {
					ASCorrector corr = new GrammarTokenSectionCorrector(sourceViewer, refProvider, ClassDefType.TREEPARSER);
					ASCorrectionProposal prop3 = new ASCorrectionProposal("Declare all undeclared terminals in tokens section", corr, ASImages.get(ASImages.TYPEONCE_LEXER));
					list.add(prop3);
				}
				if (list.size() > 0) {
					return list.toArray(new ICompletionProposal[list.size()]);
				}
			}
		}
		return null;
	}

	/**
	 * True when the parse tree has a parser section.
	 */
	private boolean parserDeclared() {
		if (sourceViewer.getParseTree().getParser() != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Rule-level dispatch; UNKNOWN gives null. These methods depend on the refProvider and
	 * markerRuleName that collectMarkerInfo set for the RULE marker.
	 */
	private ICompletionProposal[] getProposalsForRule() {

		switch (markerGrammarType) {
		case LEXER:
			return calcProposalsforLexerRule();

		case PARSER:
			return calcProposalsforParserRule();

		case TREEPARSER:
			return calcProposalsforTreeParserRule();

		case UNKNOWN:
			return null;
		}
		return null;

	}

	/**
	 * Builds up to three fixes from the marker's references: declare the non-terminals for this
	 * rule, declare the terminals in the lexer (only when a lexer exists), and declare the
	 * terminals in the tokens section. When there are neither terminals nor non-terminals, the
	 * array is empty rather than null.
	 */
	private ICompletionProposal[] calcProposalsforParserRule() {
		List<ICompletionProposal> list = new LinkedList<ICompletionProposal>();
		if (refProvider.containsNonTerminals()) {
			ASCorrector corr = new RuleAllNonTerminalDeclCorrector(sourceViewer, refProvider, ClassDefType.PARSER, markerRuleName);
			ASCorrectionProposal prop = new ASCorrectionProposal("Declare all undeclared non terminals", corr, ASImages.get(ASImages.TYPEONCE_PARSER));
			list.add(prop);
		}
		if (refProvider.containsTerminals()) {
			if (lexerDeclared()) {
				ASCorrector corr2 = new GrammarTerminalCorrector(sourceViewer, refProvider, ClassDefType.LEXER);
				ASCorrectionProposal prop2 = new ASCorrectionProposal("Declare all undeclared terminals in Lexer", corr2, ASImages.get(ASImages.TYPEONCE_LEXER));
				list.add(prop2);
			}
			ASCorrector corr3 = new RuleTokenSectionDeclCorrector(sourceViewer, refProvider, ClassDefType.PARSER, markerRuleName);
			ASCorrectionProposal prop3 = new ASCorrectionProposal("Declare all undeclared terminals in tokens section", corr3, ASImages.get(ASImages.TYPEONCE_LEXER));
			list.add(prop3);
		}
		// The list holds only ASCorrectionProposal objects, so the narrower array type can be
		// returned as ICompletionProposal[].
		return list.toArray(new ASCorrectionProposal[list.size()]);
	}

	/**
	 * Mirrors the parser-rule case, with TREEPARSER as the target and the tree-parser icon for the
	 * non-terminal fix; the lexer fix still targets LEXER.
	 */
	private ICompletionProposal[] calcProposalsforTreeParserRule() {
		List<ICompletionProposal> list = new LinkedList<ICompletionProposal>();
		if (refProvider.containsNonTerminals()) {
			ASCorrector corr = new RuleAllNonTerminalDeclCorrector(sourceViewer, refProvider, ClassDefType.TREEPARSER, markerRuleName);
			ASCorrectionProposal prop = new ASCorrectionProposal("Declare all undeclared non terminals", corr, ASImages.get(ASImages.TYPEONCE_TREEPARSER));
			list.add(prop);
		}
		if (refProvider.containsTerminals()) {
			if (lexerDeclared()) {
				ASCorrector corr2 = new GrammarTerminalCorrector(sourceViewer, refProvider, ClassDefType.LEXER);
				ASCorrectionProposal prop2 = new ASCorrectionProposal("Declare all undeclared terminals in Lexer", corr2, ASImages.get(ASImages.TYPEONCE_LEXER));
				list.add(prop2);
			}
			ASCorrector corr3 = new RuleTokenSectionDeclCorrector(sourceViewer, refProvider, ClassDefType.TREEPARSER, markerRuleName);
			ASCorrectionProposal prop3 = new ASCorrectionProposal("Declare all undeclared terminals in tokens section", corr3, ASImages.get(ASImages.TYPEONCE_LEXER));
			list.add(prop3);
		}

		return list.toArray(new ASCorrectionProposal[list.size()]);
	}

	/**
	 * Always returns exactly two fixes, without checking what the references contain.
	 */
	private ICompletionProposal[] calcProposalsforLexerRule() {
		ICompletionProposal[] props = new ICompletionProposal[2];
		ASCorrector corr = new RuleAllTerminalDeclCorrector(sourceViewer, refProvider, ClassDefType.LEXER, markerRuleName);
		props[0] = new ASCorrectionProposal("Declare all undeclared terminals", corr, ASImages.get(ASImages.TYPEONCE_LEXER));

		ASCorrector corr2 = new RuleTokenSectionDeclCorrector(sourceViewer, refProvider, ClassDefType.LEXER, markerRuleName);
		props[1] = new ASCorrectionProposal("Declare all undeclared terminals in tokens section", corr2, ASImages.get(ASImages.TYPEONCE_LEXER));

		return props;
	}

	/**
	 * Returns UNKNOWN when the "grammarType" attribute is missing, when it holds an ordinal with
	 * no ClassDefType, or when reading it throws a CoreException.
	 */
	private ClassDefType getMarkerGrammarType() {
		try {
			Object attribute =  marker.getAttribute("grammarType");
			if (attribute != null) {
				Integer ordinal = (Integer) attribute;
				ClassDefType result = classDefMap.get(ordinal);
				if (result != null) {
					return result;
				}
			}
		} catch (CoreException e) {
			return ClassDefType.UNKNOWN;
		}
		return ClassDefType.UNKNOWN;
	}

	/**
	 * No context information is supplied; this processor only produces proposals.
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {

		return null;
	}

	/**
	 * Null means no character triggers automatic activation, so proposals appear only when
	 * requested.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {

		return null;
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
