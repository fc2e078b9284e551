/*
 * Supplies Eclipse content-assist proposals for a grammar editor. computeCompletionProposals
 * stores the cursor offset and asks ContextProvider for the context at the character before it,
 * using the viewer's parse tree. A ':' typed in a rule-name or grammar context yields a single
 * rule-declaration template. Otherwise the context picks rule names from the symbol table, or
 * fixed option names, into a name-to-ProposalType map. calcProposals filters that map through
 * DocStringCatcher against the text before the cursor and builds proposals with icons and option
 * descriptions. docOffset, contextInfo, symbolTable and isOptions are per-request state written in
 * that order by one call, so the helpers must not run outside it.
 */
package valbeVan.ui.codeComplete;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.SymbolsManager;
import valbeVan.ui.prefs.ASPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

public class ASCompletionProcessor implements IContentAssistProcessor {
	
	/**
	 * Cursor offset of the current request; DocStringCatcher and isAutoActivationValid read it, so
	 * it must be assigned before catcher.reset().
	 */
	private int docOffset;
	private ContextInfo contextInfo;

	private ContextProvider contextProvider = new ContextProvider();

	private GrammarTable symbolTable;
	private ASSourceViewer sourceViewer;
	/**
	 * Set from outside before an auto-triggered request; it switches filtering to first-character
	 * matching, and computeCompletionProposals clears it once proposals are built or refused.
	 */
	private boolean bAutoActivated;

	public void setAutoActivated(boolean auto) {
		bAutoActivated = auto;
	}

	private boolean isAutoActivated() {
		return bAutoActivated;
	}

	public ASCompletionProcessor(ASSourceViewer sourceViewer) {
		this.sourceViewer = sourceViewer;
		// Descriptions looked up by option name and attached to option proposals in calcProposals.
		optionsDescMap = AntlrStudioPlugin.getOptionsDescMap();
	}

	private final DocStringCatcher catcher = new DocStringCatcher();

	/**
	 * Holds what was typed just before the cursor, so proposals can be filtered against it.
	 */
	private class DocStringCatcher {
		private char c;
		private String validStr;

		DocStringCatcher() {
		}

		// 缓存光标前一个字符的字母和数字，如果不合法的话
		// 就设validStr为空，所有字符都可以返回提示
		private void cache() {
			// Example: text "ab_1" with docOffset 4 gives c='1', scans back collecting "1_ba" and
			// reverses it to "ab_1". With offset below zero, c stays 0 and validStr stays null, so
			// every name passes.
			int offset = docOffset - 1;
			if (offset < 0) {
				return;
			}
			char c = getDocChar(offset);
			this.c = c;

			// In auto mode only the single character c is recorded; validStr stays null.
			if (isAutoActivated()) {
				// auto被激活,只检查第一个字母
				// 如果是的话,返回提示
				return;
			} else {
				if (!Character.isLetterOrDigit(c) && c != '_') {
					// 不是字母和数字并且不是_则validStr=null
					validStr = null;
					return;
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append(c);
			offset--;
			while (offset >= 0) {
				// getDocChar yields 0 on a bad offset, and 0 is not a letter or digit, so the scan
				// also stops there.
				c = getDocChar(offset--);
				if (!Character.isLetterOrDigit(c) && c != '_') {
					break;
				}
				sb.append(c);
			}
			sb.reverse();
			validStr = sb.toString();
		}

		// 每次总是先调用reset再去调用isStringValid
		public void reset() {
			// Both fields are cleared first because cache() can return early without assigning
			// them.
			this.c = 0;
			this.validStr = null;
			cache();
		}

		/**
		 * Auto mode accepts names that start with the trigger character and are longer than one
		 * character. Otherwise a null validStr accepts everything, an exact match is rejected and
		 * a prefix match accepted: with validStr "ID", "IDENT" passes while "ID" and "INT" do not.
		 * Names must be non-empty because charAt(0) is read.
		 */
		boolean isStringValid(String name) {
			if (isAutoActivated()) {
				if (name.charAt(0) == c) {
					if (name.length() > 1) { // 只有一个的肯定每个提示项都会包含
						return true;
					}
					return false;
				}
				return false;
			}
			else {
				if (validStr == null) {
					return true;
				}
				if (name.equals(validStr)) { // 不提示编辑区里已有的
					return false;
				}
				else if (name.startsWith(validStr)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Walks back from the character before ':' over spaces and tabs to the line start. If only
	 * blanks (or the document start) are found, the ':' begins the line and the 5-character
	 * ":\r\n\t;" is used; otherwise, as for "expr :", the colon moves to its own line first.
	 */
	private String calcStringForRuleDecl(int offset) {
		boolean isAllWhiteSpaces = true;

		while (offset >= 0) {
			char c = getDocChar(offset--);
			if (c == '\r' || c == '\n') {
				break;
			}
			if (c == ' ' || c == '\t') {
				continue;
			}
			isAllWhiteSpaces = false;
			break;
		}
		if (isAllWhiteSpaces) {
			return ":\r\n\t;";
		}
		return "\r\n\t:\r\n\t;";
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
			int offset) {

		this.docOffset = offset;
		ASSourceViewer asViewer = (ASSourceViewer) viewer;
		IGrammar parseTree = asViewer.getParseTree();
		if (parseTree != null) {
			contextProvider.reset();
			// The provider is reset before each lookup; getGrammarType, used later by the
			// collectors and option lists, reflects this call.
			contextInfo = contextProvider.getContextInfo(
					(GrammarNode) parseTree, offset - 1); // 注意,这里传入的offset是光标的offset已经减1

			try {
				if (offset > 0) {
					char c = viewer.getDocument().getChar(offset - 1);
					if (c == ':') {
						if (contextInfo == ContextInfo.GRAMMAR_DEF
								|| contextInfo == ContextInfo.RULE_NAME) {
							// offset - 2 is the character just before the typed ':'.
							String str = calcStringForRuleDecl(offset - 2);
							// Cursor position inside the replacement: 1 puts it right after ':' in
							// the short form, 4 puts it after "\r\n\t:" in the long form. The
							// proposal replaces one character at offset - 1, the typed ':'.
							int len = str.length() == 5 ? 1 : 4;
							return new ICompletionProposal[] { new CompletionProposal(
									str,
									offset - 1,
									1,
									len,
									ASImages.get(ASImages.DECLARE),
									"declare rule", null, null) };
						} else {
							// A ':' in any other context produces no proposals at all.
							return null;
						}
					}
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			// An auto-triggered request is dropped when the trigger was typed in the middle of an
			// identifier.
			if (isAutoActivated() && !isAutoActivationValid()) {
				setAutoActivated(false);
				return null;
			}

			// Must follow the docOffset assignment, since cache() reads it.
			catcher.reset();

			SymbolsManager symbolsMgr = asViewer.getGrammarAnalyser()
					.getSymbolsManager();
			// symbolTable is read by the collectors inside getProposals.
			symbolTable = symbolsMgr.getSymbols();

			ICompletionProposal[] result = null;
			try {
				result = getProposals();
			} finally {
				// Runs in finally so it follows getSymbols even when getProposals throws.
				symbolsMgr.done();
				if (isAutoActivated()) {
					setAutoActivated(false);				   
				}
			}
			return result;
		}
		else {
			if (isAutoActivated()) {
				setAutoActivated(false);
			}
		}
		return null;
	}

	/**
	 * docOffset - 1 is the auto-activation character itself, so docOffset - 2 is the character
	 * before it. At the document start there is nothing before it and activation is allowed.
	 */
	private boolean isAutoActivationValid() {
		int offset = docOffset - 2;
		char c;
		if (offset >= 0) {
			c = 0;
			try {
				c = sourceViewer.getDocument().getChar(offset);
			} catch (BadLocationException e) {
				AntlrStudioPlugin.log(e);
			}
		}
		else {
			return true;
		}

		if (Character.isLetterOrDigit(c) || c=='_') {
			return false;
		}
		return true;
	}

	/**
	 * Logs and returns 0 when the offset is outside the document; callers treat 0 as a
	 * non-identifier character.
	 */
	private char getDocChar(int offset) {
		char c = 0;
		try {
			c = sourceViewer.getDocument().getChar(offset);
		} catch (BadLocationException e) {
			AntlrStudioPlugin.log(e);
		}
		return c;
	}

	/**
	 * Only chooses the icon; each declared type and its _UNDECL variant share one image.
	 */
	private enum ProposalType {
		PARSER, LEXER, TREEPARSER,
		PARSER_UNDECL, LEXER_UNDECL, TREEPARSER_UNDECL,
		OPTIONS,
	}
	
	private final HashMap<String, String> optionsDescMap;
	private static final String NEWLINE = "\r\n";

	private ICompletionProposal[] getProposals() {
		// Keyed by name, so a name put twice keeps the type from the last put.
		Map<String, ProposalType> result = new HashMap<String, ProposalType>();
		// Reset for every request and set only in the option branches; calcProposals reads it to
		// decide whether to attach descriptions.
		isOptions = false;
		//---------Rules---------
		switch (contextInfo) {
		case GRAMMAR_DEF:
		case RULE_NAME:
			collectProposalsForRuleName(result);
			break;
		case TOKENS:
			collectProposalsForTokens(result);
			break;
		case RULE:
			collectProposalsForRule(result);
			break;
		//---------options---------
		case FILE_OPTIONS:
			addOptionStrings(result, opNames.getFileOptionNames());
			isOptions = true;
			break;
		case GRAMMAR_OPTIONS:
			addOptionStrings(result, opNames.getGrammarOptionNames());
			isOptions = true;
			break;
		case RULE_OPTIONS:
			addOptionStrings(result, opNames.getRuleOptionNames());
			isOptions = true;
			break;
		case SUBRULE_OPTIONS:
			addOptionStrings(result, opNames.getSubRuleOptionNames());
			isOptions = true;
			break;
		//---------options done---------
		default:
			break;
		}

		// 调用calcProposals之后result就无用了
		return calcProposals(result);
	}
	
	/**
	 * Inside a tokens section only lexer names not yet declared are offered.
	 */
	private void collectProposalsForTokens(Map<String, ProposalType> result) {
		String[] lexerUnDeclaredRules = symbolTable.getLexerUnDeclaredRules();
		for (String name : lexerUnDeclaredRules) {
			result.put(name, ProposalType.LEXER_UNDECL);
		}
	}
	
	private void addOptionStrings(Map<String, ProposalType> result,
			List<String> optionList) {
		for (String name : optionList) {
			result.put(name, ProposalType.OPTIONS);
		}
	}

	private void collectProposalsForRuleName(Map<String, ProposalType> result) {
		
		// Grammar types other than the three handled add nothing, leaving the map empty.
		ClassDefType type = contextProvider.getGrammarType();
		switch (type) {
		case LEXER:
			String[] lexerUnDeclaredRules = symbolTable.getLexerUnDeclaredRules();
			for (String name : lexerUnDeclaredRules) {
				result.put(name, ProposalType.LEXER_UNDECL);
			}
			break;
		case PARSER:
			String[] parserUnDeclaredRules = symbolTable.getParserUnDeclaredRules();
			for (String name : parserUnDeclaredRules) {
				result.put(name, ProposalType.PARSER_UNDECL);
			}
			break;
		case TREEPARSER:
			String[] treeParserUnDeclaredRules = symbolTable.getTreeParserUnDeclaredRules();
			for (String name : treeParserUnDeclaredRules) {
				result.put(name, ProposalType.TREEPARSER_UNDECL);
			}
			break;
		}
	}
	
	private void collectProposalsForRule(Map<String, ProposalType> result) {
		ClassDefType type = contextProvider.getGrammarType();
		switch (type) {
		case LEXER:
			putDeclaredRulesOfLexer(result);
			String[] lexerUnDeclaredRules = symbolTable.getLexerUnDeclaredRules();
			for (String name : lexerUnDeclaredRules) {
				result.put(name, ProposalType.LEXER_UNDECL);
			}
			// Removed after both lexer puts, so EOF is never offered in a lexer rule body.
			result.remove("EOF");
			break;
		case PARSER:
			putDeclaredRulesOfLexer(result);
			lexerUnDeclaredRules = symbolTable.getLexerUnDeclaredRules();
			for (String name : lexerUnDeclaredRules) {
				result.put(name, ProposalType.LEXER_UNDECL);
			}
			String[] parserDeclaredRules = symbolTable.getParserDeclaredRules();
			for (String name : parserDeclaredRules) {
				result.put(name, ProposalType.PARSER);
			}
			String[] parserUnDeclaredRules = symbolTable.getParserUnDeclaredRules();
			for (String name : parserUnDeclaredRules) {
				result.put(name, ProposalType.PARSER_UNDECL);
			}
			break;
		case TREEPARSER:
			putDeclaredRulesOfLexer(result);
			lexerUnDeclaredRules = symbolTable.getLexerUnDeclaredRules();
			for (String name : lexerUnDeclaredRules) {
				result.put(name, ProposalType.LEXER_UNDECL);
			}
			String[] treeParserDeclaredRules = symbolTable.getTreeParserDeclaredRules();
			for (String name : treeParserDeclaredRules) {
				result.put(name, ProposalType.TREEPARSER);
			}
			String[] treeParserUnDeclaredRules = symbolTable.getTreeParserUnDeclaredRules();
			for (String name : treeParserUnDeclaredRules) {
				result.put(name, ProposalType.TREEPARSER_UNDECL);
			}
			break;
		}
	}

	/**
	 * When ASPrefs.dontShowLits is set, declared lexer names beginning with "LITERAL_" are left
	 * out.
	 */
	private void putDeclaredRulesOfLexer(Map<String, ProposalType> result) {
		String[] lexerDeclaredRules = symbolTable.getLexerDeclaredRules();
		for (String name : lexerDeclaredRules) {
			if (ASPrefs.dontShowLits) {
				if (!name.startsWith("LITERAL_")) {
					result.put(name, ProposalType.LEXER);
				}
			}
			else {
				result.put(name, ProposalType.LEXER);
			}
		}
	}

	private ICompletionProposal[] calcProposals(
			Map<String, ProposalType> proposals) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		// HashMap iteration order is unspecified, so proposals come out in no fixed order.
		for (Map.Entry<String, ProposalType> entry : proposals.entrySet()) {
			String key = entry.getKey();
			if (catcher.isStringValid(key)) {
				Image image = getImage(entry.getValue());
				String docStr = null;
				if (isOptions) {
					docStr = optionsDescMap.get(key);
				}
				// Proposals are given the cursor offset and length 0; applying one replaces the
				// identifier typed before the cursor, and the cursor ends after the name.
				result.add(new RuleCompletionProposal(key, docOffset, 0, key
						.length(), image, null, null, docStr));
			}
		}
		return result
				.toArray(new ICompletionProposal[result.size()]);
	}

	/**
	 * Unknown types are not possible here; every ProposalType maps to one of four images.
	 */
	private Image getImage(ProposalType type) {
		Image img = null;
		switch (type) {
		case PARSER:
		case PARSER_UNDECL:
			img = ASImages.get(ASImages.TYPEONCE_PARSER);
			break;
		case LEXER:
		case LEXER_UNDECL:
			img = ASImages.get(ASImages.TYPEONCE_LEXER);
			break;
		case TREEPARSER:
		case TREEPARSER_UNDECL:
			img = ASImages.get(ASImages.TYPEONCE_TREEPARSER);
			break;
		case OPTIONS:
			img = ASImages.get(ASImages.OPTIONS);
			break;
		}
		return img;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer,
			int offset) {
		// 不实现computeContextInformation
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		// Auto-activation fires only on the letter 'a'.
		return new char[] { 'a' };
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
	
	////////////////////////////////////
	// Options的名称
	////////////////////////////////////
	private class OptionsNameProvider {
		
		/**
		 * Builds a new list on every call, so callers may add to it freely.
		 */
		List<String> getFileOptionNames() {
			List<String> list = new ArrayList<String>(fileOptionsSize);
			for (String option : FILE_OPTIONS) {
				list.add(option);
			}
			return list;
		}
		
		List<String> getSubRuleOptionNames() {
			List<String> list = new ArrayList<String>(subRuleOptionsSize);
			for (String option : SUBRULE_OPTIONS) {
				list.add(option);
			}
			return list;
		}
		
		List<String> getRuleOptionNames() {
			List<String> list = new ArrayList<String>(ruleOptionsSize);
			for (String option : RULE_OPTIONS) {
				list.add(option);
			}
			// Lexer grammars get the lexer-only rule options appended after the shared ones.
			ClassDefType classDefType = contextProvider.getGrammarType();
			if (classDefType == ClassDefType.LEXER) {
				for (String option : LEXERRULE_OPTIONS) {
					list.add(option);
				}
				return list;
			}
			return list;
		}
		
		List<String> getGrammarOptionNames() {
			List<String> list = new ArrayList<String>(grammarOptionsSize);
			for (String option : GRAMMAR_OPTIONS) {
				list.add(option);
			}
			ClassDefType classDefType = contextProvider.getGrammarType();
			// Same pattern for grammar options: the shared list first, then the lexer-only entries
			// for lexer grammars.
			if (classDefType == ClassDefType.LEXER) {
				for (String option : LEXERGRAMMAR_OPTIONS) {
					list.add(option);
				}
				return list;
			}
			return list;
		}
		
	}
	
	/**
	 * Per-request flag written by getProposals and read by calcProposals.
	 */
	private boolean isOptions;
	
	private static String[] FILE_OPTIONS = new String[] {
		"language",
		"mangleLiteralPrefix",
	};
	
	private static String[] RULE_OPTIONS = new String[] {
		"defaultErrorHandler",
	};
	
	private static String[] LEXERRULE_OPTIONS = new String[] {
		"ignore",
		"testLiterals",
		"paraphrase",
	};
	
	private static String[] LEXERGRAMMAR_OPTIONS = new String[] {
		"charVocabulary",
		"testLiterals",
		"caseSensitive",
		"caseSensitiveLiterals",
		"filter",
	};
	
	private static String[] GRAMMAR_OPTIONS = new String[] {
		"k",
		"importVocab",
		"exportVocab",
		"defaultErrorHandler",
		"codeGenMakeSwitchThreshold",
		"codeGenBitsetTestThreshold",
		"buildAST",
		"analyzerDebug",
		"codeGenDebug",
		"ASTLabelType",
		"interactive",
		"classHeaderPrefix",
		"classHeaderSuffix",
	};
	
	private static String[] SUBRULE_OPTIONS = new String[] {
		"greedy",
		"warnWhenFollowAmbig",
		"generateAmbigWarnings",
	};
	
	// 以下变量都不要反复去调用,而是保存结果
	private static int fileOptionsSize = FILE_OPTIONS.length;
	/**
	 * Used only as initial list capacities; a lexer grammar's lists grow past them when lexer
	 * options are appended.
	 */
	private static int grammarOptionsSize = GRAMMAR_OPTIONS.length;
	private static int subRuleOptionsSize = SUBRULE_OPTIONS.length;
	private static int ruleOptionsSize = RULE_OPTIONS.length;
	// 每次只创建一个OptionsNameProvider
	private OptionsNameProvider opNames = new OptionsNameProvider();
}
