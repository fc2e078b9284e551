/*
 * Finds the innermost grammar element of a rule that covers a source offset. The search goes from
 * the rule block to the first alternative covering the offset, then to the first element covering
 * it, then dispatches on the wrapped AST type. EBNF elements recurse into their block and fall
 * back to the EBNF element itself. Each level checks the offset range before it descends, and null
 * means no leaf element covers the offset. All methods are static and keep no state.
 */
package valbeVan.ui.sDiagram;

import valbeVan.core.ast.IBlock;
import valbeVan.core.ast.IEbnfElement;
import valbeVan.core.ast.IElement;
import valbeVan.core.ast.INonTerminal;
import valbeVan.core.ast.INotTerminalElement;
import valbeVan.core.ast.IRangeElement;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.IRuleAlternative;
import valbeVan.core.ast.IRuleRefElement;
import valbeVan.core.ast.ITerminal;
import valbeVan.core.ast.ITerminalElement;
import valbeVan.core.ast.ITokenRefElement;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.BlockNode;
import valbeVan.core.parser.tree.antlr.ElementNode;
import valbeVan.utils.astUtils.AntlrASTVisitor;

/**
 * Finds the element of a rule that lies at a given source offset.
 */
public class RuleVisitor extends AntlrASTVisitor {
    /**
     * The rule's block must be a BlockNode. The result is null when there is no block or the
     * offset lies outside it.
     */
    static public IElement visitRule(final IRule rule, final int selOffset) {
        IElement element = null;
        final IBlock block = rule.getRuleBlock();
        if (block != null) {
            final BlockNode blockNode = (BlockNode) block;
            if (between(blockNode, selOffset)) {
                element = visitBlock(blockNode, selOffset);
            }
        }
        return element;
    }

    /**
     * The first alternative whose range covers the offset wins. The loop stops there even if that
     * alternative yields null, so later alternatives are not tried.
     */
    static private IElement visitBlock(final BlockNode block, final int selOffset) {
        IElement element = null;
        final int altNum = block.getNumberOfAlternatives();
        for (int i = 1; i <= altNum; i++) {
            final IRuleAlternative alt = block.getRuleAlternative(i);
            if (alt != null && between((AntlrAST) alt, selOffset)) {
                element = visitAlternative(alt, selOffset);
                break;
            }
        }
        return element;
    }

    /**
     * The search stops at the first covering element, as it does for alternatives.
     */
    static private IElement visitAlternative(final IRuleAlternative alt, final int selOffset) {
        IElement element = null;
        final int elementNum = alt.getNumberOfElements();
        for (int i = 1; i <= elementNum; i++) {
            final IElement elem = alt.getElement(i);
            if (elem != null && between((AntlrAST) elem, selOffset)) {
                element = visitElement(elem, selOffset);
                break;
            }
        }
        return element;
    }

    /**
     * Returns the wrapped AST element rather than the ElementNode wrapper. Element types not
     * handled here give null.
     */
    static private IElement visitElement(final IElement element, final int selOffset) {
        IElement element2 = null;
        final IElement astElem = ((ElementNode) element).getASTElement();
        if (astElem instanceof ITokenRefElement) {
            element2 = visitTokenRefElement((ITokenRefElement) astElem, selOffset);
        }
        else if (astElem instanceof IRuleRefElement) {
            element2 = visitRuleRefElement((IRuleRefElement) astElem, selOffset);
        }
        else if (astElem instanceof ITerminalElement) {
            element2 = visitTerminalElement((ITerminalElement) astElem, selOffset);
        }
        else if (astElem instanceof INotTerminalElement) {
            element2 = visitNotTerminalElement((INotTerminalElement) astElem, selOffset);
        }
        else if (astElem instanceof IRangeElement) {
            element2 = visitRangeElement((IRangeElement) astElem, selOffset);
        }
        else if (astElem instanceof IEbnfElement) {
            element2 = visitEbnfElement((IEbnfElement) astElem, selOffset);
        }
        return element2;
    }

    /**
     * Returns the EBNF element itself when its inner block does not cover the offset or no inner
     * element does.
     */
    static private IElement visitEbnfElement(final IEbnfElement elem, final int selOffset) {
        final IBlock block = elem.getBlock();
        if (block != null) {
            if (between((AntlrAST) block, selOffset)) {
                final IElement element = visitBlock((BlockNode) block, selOffset);
                if (element != null) {
                    return element;
                }
            }
        }
        return elem;
    }

    /**
     * Checks the range with explicit token offsets, including both ends. An offset equal to the
     * first token's beginning offset or the last token's end offset counts as inside, and the
     * empty branches fall through to null.
     */
    static private IElement visitRangeElement(final IRangeElement elem, final int selOffset) {
        final TokenNode firstToken = elem.getFirstToken();
        final TokenNode lastToken = elem.getLastToken();
        if (firstToken == null || lastToken == null) {}
        else if (selOffset < firstToken.getBeginningOffset() || selOffset > lastToken.getEndOffset()) {}
        else {
            return elem;
        }
        return null;
    }

    /**
     * Checks the inner terminal node's range but returns the outer element.
     * visitNotTerminalElement does the same.
     */
    static private IElement visitTerminalElement(final ITerminalElement elem, final int selOffset) {
        final ITerminal term = elem.getTerminal();
        if (term != null && between((AntlrAST) term, selOffset)) {
            return elem;
        }
        return null;
    }

    static private IElement visitNotTerminalElement(final INotTerminalElement elem, final int selOffset) {
        final INonTerminal nonTerm = elem.getNonTerminal();
        if (nonTerm != null && between((AntlrAST) nonTerm, selOffset)) {
            return elem;
        }
        return null;
    }

    /**
     * Rule and token references are checked against the range of the reference token alone.
     */
    static private IElement visitRuleRefElement(final IRuleRefElement elem, final int selOffset) {
        final TokenNode ruleRef = elem.getRuleRef();
        if (ruleRef != null && between(ruleRef, selOffset)) {
            return elem;
        }
        return null;
    }

    static private IElement visitTokenRefElement(final ITokenRefElement elem, final int selOffset) {
        final TokenNode tokenRef = elem.getTokenRef();
        if (tokenRef != null && between(tokenRef, selOffset)) {
            return elem;
        }
        return null;
    }
}
