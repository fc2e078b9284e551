/*
 * Measures the pixel size of each syntax-diagram box for one grammar rule and caches the results
 * by AST node. calcInfo walks from the rule's block to its alternatives and then to their
 * elements, and EBNF elements recurse back into their own blocks. A leaf box is sized by measuring
 * its text with the GC in the token or rule font and adding SizeStore border padding. An
 * alternative combines its element sizes horizontally, and a block combines its drawable
 * alternatives vertically with gaps between them. setGC must be called before calcInfo, because
 * every text measurement uses that GC.
 */
package valbeVan.ui.sDiagram;

import valbeVan.core.ast.IBlock;
import valbeVan.core.ast.IEbnfElement;
import valbeVan.core.ast.IElement;
import valbeVan.core.ast.IGrammarElement;
import valbeVan.core.ast.INonTerminal;
import valbeVan.core.ast.INotTerminalElement;
import valbeVan.core.ast.IRangeElement;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.IRuleAlternative;
import valbeVan.core.ast.IRuleRefElement;
import valbeVan.core.ast.ITerminal;
import valbeVan.core.ast.ITerminalElement;
import valbeVan.core.ast.ITokenRefElement;
import valbeVan.core.ast.Multiplicity;
import valbeVan.core.parser.tree.antlr.ElementNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class InfoProvider {

    /**
     * Graphics context used only to measure text. It is null until setGC is called, and each
     * measurement changes its current font.
     */
    private GC g;

    /**
     * Layout cache filled as a side effect of calcInfo. It holds blocks, drawn alternatives and
     * measured elements, and getInfo reads it back.
     */
    private final Map<IGrammarElement, DigInfo> infoMap = new HashMap<IGrammarElement, DigInfo>();

    public void setGC(final GC g) {
        this.g = g;
    }

    /**
     * Returns null for any node that was never measured. This includes skipped alternatives,
     * elements of unknown type and EBNF blocks with zero height.
     */
    public final DigInfo getInfo(final IGrammarElement elem) {
        return infoMap.get(elem);
    }

    /**
     * Returns null when the rule is null or has no block. The result is cached under the rule's
     * block, not under the rule itself.
     */
    public DigInfo calcInfo(final IRule rule) {
        if (rule == null) {
            return null;
        }
        final IBlock block = rule.getRuleBlock();
        DigInfo ruleInfo = null;
        if (block != null) {
            ruleInfo = calcBlockInfo(block);
            infoMap.put(block, ruleInfo);
        }
        return ruleInfo;
    }

    /**
     * Alternatives are numbered from 1. For example, with three drawable alternatives the height
     * grows by two altGap gaps (60), and the width gains 20 + 20 = 40 for the split and merge
     * connectors.
     */
    private DigInfo calcBlockInfo(final IBlock block) {
        final BlockDigInfo blockInfo = new BlockDigInfo();
        final int blockAlts = block.getNumberOfAlternatives();
        int altCount = 0;
        int lastValidAlt = 0;

        for (int i = 1; i <= blockAlts; i++) {
            final IRuleAlternative alt = block.getRuleAlternative(i);
            final DigInfo altInfo = calcAlternativeInfo(alt);
            // An alternative with zero total width has nothing to draw. It is not cached or
            // counted, and lastValidAlt keeps the 1-based index of the last one that was drawn.
            if (shouldDrawAlternative(altInfo)) {
                lastValidAlt = i;
                infoMap.put(alt, altInfo);
                // The pre-increment adds a gap only before the second and later drawn
                // alternatives, so the first one starts with no gap.
                if (++altCount > 1) {
                    blockInfo.addHeight(SizeStore.altGap);
                }
                blockInfo.addVertical(altInfo);
            }
        }

        blockInfo.setNumValidAlts(altCount);
        blockInfo.setLastValidAlt(lastValidAlt);
        // A block with a single drawn alternative is a straight line and needs no begin or end
        // connectors.
        if (altCount > 1) {
            blockInfo.addTotalWidth(SizeStore.blockBeginConnectorLen + SizeStore.blockEndConnectorLen);
        }
        return blockInfo;
    }

    private boolean shouldDrawAlternative(final DigInfo altInfo) {
        if (altInfo.getTotalWidth() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Elements of an unknown type give null and are skipped. They are neither cached nor added to
     * the alternative's width.
     */
    private DigInfo calcAlternativeInfo(final IRuleAlternative alt) {
        final AltDigInfo altInfo = new AltDigInfo();
        for (int i = 1; i <= alt.getNumberOfElements(); i++) {
            final IElement elem = alt.getElement(i);
            final DigInfo elemInfo = calcElementSize(elem);
            if (elemInfo != null) {
                infoMap.put(elem, elemInfo);
                altInfo.addHorizontal(elemInfo);
            }
        }
        return altInfo;
    }

    // Need to process all possible types of elements
    private DigInfo calcElementSize(final IElement elem) {

        // Every element must be an ElementNode, or this cast throws. Dispatch uses the wrapped AST
        // element, while the cache entry in calcAlternativeInfo stays keyed by the wrapper.
        final IElement astElem = ((ElementNode) elem).getASTElement();

        if (astElem instanceof IRuleRefElement) {
            return calcRuleRefElementSize((IRuleRefElement) astElem);
        }

        if (astElem instanceof ITokenRefElement) {
            return calcTokenRefElementSize((ITokenRefElement) astElem);
        }

        if (astElem instanceof IEbnfElement) {
            return calcEbnfElementSize((IEbnfElement) astElem);
        }

        if (astElem instanceof ITerminalElement) {
            return calcTerminalElementSize((ITerminalElement) astElem);
        }

        if (astElem instanceof INotTerminalElement) {
            return calcNotTerminalElementSize((INotTerminalElement) astElem);
        }

        if (astElem instanceof IRangeElement) {
            return calcRangeElementSize((IRangeElement) astElem);
        }

        // Element types not listed above get no box.
        return null;
    }

    /**
     * Ranges, negated terminals and terminals are all drawn as token boxes, so they share the
     * token font and borders.
     */
    private DigInfo calcRangeElementSize(final IRangeElement elem) {
        final String text = elem.getConcatedParts();
        if (text != null) {
            return getInfoForTokenRef(text);
        }
        return null;
    }

    private DigInfo calcNotTerminalElementSize(final INotTerminalElement elem) {
        final INonTerminal nonTerm = elem.getNonTerminal();
        if (nonTerm != null) {
            final String text = nonTerm.getNonTerminalText();
            if (text != null) {
                return getInfoForTokenRef(text);
            }
        }
        return null;
    }

    private DigInfo calcTerminalElementSize(final ITerminalElement elem) {
        final ITerminal term = elem.getTerminal();
        if (term != null) {
            return calcTerminalInfo(term);
        }
        return null;
    }

    private DigInfo calcTerminalInfo(final ITerminal term) {
        final String text = term.getTerminalText();
        if (text != null) {
            return getInfoForTokenRef(text);
        }
        return null;
    }

    private DigInfo calcEbnfElementSize(final IEbnfElement elem) {
        final IBlock block = elem.getBlock();
        if (block != null) {
            final DigInfo blockInfo = calcBlockInfo(block);
            // An EBNF block with zero height is dropped, so neither the block nor the element is
            // cached.
            if (blockInfo.getHeight() == 0) {
                return null;
            }
            infoMap.put(block, blockInfo);

            // Make a copy of info for this element
            final DigInfo elementInfo = new DigInfo(blockInfo);
            final Multiplicity mult = elem.getMultiplicity();
            // Extra heights are OPTIONAL 12, CLOSURE 18, POSITIVE_CLOSURE 10 and SYNPREDICATE 12.
            // Every case except POSITIVE_CLOSURE also sets containsOptionalBox.
            switch (mult) {
                case OPTIONAL:
                    elementInfo.addHeight(12);
                    elementInfo.containsOptionalBox = true;
                    break;
                case CLOSURE:
                    elementInfo.containsOptionalBox = true;
                    elementInfo.addHeight(18);
                    break;
                case POSITIVE_CLOSURE:
                    elementInfo.addHeight(10);
                    break;
                case SYNPREDICATE:
                    elementInfo.addHeight(12);
                    elementInfo.containsOptionalBox = true;
                    break;
                default:
                    break;
            }
            return elementInfo;
        }

        return null;
    }

    private DigInfo calcTokenRefElementSize(final ITokenRefElement elem) {
        final String text = elem.getText();
        if (text != null) {
            return getInfoForTokenRef(text);
        }

        return null;
    }

    private DigInfo calcRuleRefElementSize(final IRuleRefElement elem) {
        final String text = elem.getText();
        if (text != null) {
            return getInfoForRuleRef(text);
        }

        return null;
    }

    /**
     * Rule references use the rule font and rule borders. Token references, terminals, negations
     * and ranges use the token versions.
     */
    private DigInfo getInfoForRuleRef(final String text) {
        return createInfo(calcBoxSizeForRuleRef(text));
    }

    private DigInfo getInfoForTokenRef(final String text) {
        return createInfo(calcBoxSizeForTokenRef(text));
    }

    /**
     * Total width is the box width plus one connectorLen. For example, a token text measuring
     * 50x15 gives a 66x19 box and a total width of 96.
     */
    private DigInfo createInfo(final Point size) {
        final DigInfo info = new DigInfo();
        info.setWidth(size.x);
        info.setHeight(size.y);
        info.setTotalWidth(info.getWidth() + SizeStore.connectorLen);
        return info;
    }

    /**
     * Sets the font on the shared GC and leaves it set, so each measurement must choose its own
     * font first.
     */
    private Point calcBoxSizeForTokenRef(final String text) {
        g.setFont(FontStore.tokenFont);
        final Point p = g.stringExtent(text);
        p.x += SizeStore.tokenBorderWidth;
        p.y += SizeStore.tokenBorderHeight;
        return p;
    }

    private Point calcBoxSizeForRuleRef(final String text) {
        g.setFont(FontStore.ruleFont);
        final Point p = g.stringExtent(text);
        p.x += SizeStore.ruleBorderWidth;
        p.y += SizeStore.ruleBorderHeight;
        return p;
    }
}
