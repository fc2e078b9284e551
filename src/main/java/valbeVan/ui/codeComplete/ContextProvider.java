package valbeVan.ui.codeComplete;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.FileOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.parser.tree.antlr.RuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.SubRuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;

/**
 * Finds the context of an offset by walking the parse tree from the root to the innermost node
 * that contains it, and remembers the type of the enclosing class definition.
 */
public class ContextProvider {

	private ClassDefType grammarType = ClassDefType.UNKNOWN;

	public ContextProvider() {
	}

	public void reset() {
		grammarType = ClassDefType.UNKNOWN;
	}

	/**
	 * The type of the class definition the last getContextInfo found; UNKNOWN outside one.
	 */
	public ClassDefType getGrammarType() {
		return grammarType;
	}

	/**
	 * Never returns null. A class definition reaches up to the next one, so an offset after its
	 * last rule (where a new rule is typed) is GRAMMAR_DEF of that class.
	 */
	public ContextInfo getContextInfo(GrammarNode tree, int offset) {
		// Cleared first, so getGrammarType describes only this call.
		reset();
		ClassDefNode classDef = null;
		for (int i = 0; i < tree.getNumberOfChildren(); i++) {
			AntlrAST child = tree.getChild(i);
			if (child instanceof FileOptionsSpecNode && contains(child, offset)) {
				return ContextInfo.FILE_OPTIONS;
			}
			// Children come in document order, so the last class that begins at or before the
			// offset wins. The text after a class's end up to the next class counts as part of it.
			if (child instanceof ClassDefNode && child.getBeginningOffset() <= offset) {
				classDef = (ClassDefNode) child;
			}
		}
		if (classDef == null) {
			return ContextInfo.OTHER;
		}
		ClassDefType type = classDef.getClassDefType();
		// A class without a known type leaves UNKNOWN.
		if (type != null) {
			grammarType = type;
		}
		GrammarDefNode grammarDef = classDef.getGrammarDef();
		if (grammarDef == null || offset < grammarDef.getBeginningOffset()) {
			// the action or doc comment in front of the class
			return ContextInfo.OTHER;
		}
		// No rule or grammar spec contains the offset, so it lies between rules or after the last
		// one.
		AntlrAST node = childAt(grammarDef, offset);
		if (node == null) {
			return ContextInfo.GRAMMAR_DEF;
		}
		if (node instanceof RuleNode) {
			return getRuleContext((RuleNode) node, offset);
		}
		// the grammar spec: class header, options, tokens and member action
		node = childAt(node, offset);
		if (node instanceof GrammarOptionsSpecNode) {
			return ContextInfo.GRAMMAR_OPTIONS;
		}
		if (node instanceof TokensSpecNode) {
			return ContextInfo.TOKENS;
		}
		return ContextInfo.OTHER;
	}

	/**
	 * Options blocks win at any depth; otherwise the offset is on the name up to the rule's own
	 * ':' (the one just typed included), and in the body after it.
	 */
	private ContextInfo getRuleContext(RuleNode rule, int offset) {
		AntlrAST node = rule;
		// Descends to the innermost node; an options block at any level decides the context at
		// once.
		while ((node = childAt(node, offset)) != null) {
			if (node instanceof RuleOptionsSpecNode) {
				return ContextInfo.RULE_OPTIONS;
			}
			if (node instanceof SubRuleOptionsSpecNode) {
				return ContextInfo.SUBRULE_OPTIONS;
			}
		}
		for (int i = 0; i < rule.getNumberOfChildren(); i++) {
			AntlrAST child = rule.getChild(i);
			// Only the rule's direct children are checked, so a ':' nested inside the body never
			// matches.
			if (child instanceof TokenNode && child.getType() == ANTLRParserTokenTypes.COLON) {
				// An offset equal to the ':' offset, with the caret before it, still counts as the
				// name.
				return offset <= child.getBeginningOffset() ? ContextInfo.RULE_NAME : ContextInfo.RULE;
			}
		}
		// No ':' has been typed yet, so the whole rule is still its header.
		return ContextInfo.RULE_NAME;
	}

	/**
	 * The rule node child that contains the offset; token nodes are leaves and are skipped.
	 */
	private static AntlrAST childAt(AntlrAST node, int offset) {
		for (int i = 0; i < node.getNumberOfChildren(); i++) {
			AntlrAST child = node.getChild(i);
			if (child instanceof IncrementalNode && contains(child, offset)) {
				return child;
			}
		}
		return null;
	}

	private static boolean contains(AntlrAST node, int offset) {
		// Both bounds are inclusive, matching the inclusive end offsets of the nodes.
		return node.getBeginningOffset() <= offset && offset <= node.getEndOffset();
	}
}
