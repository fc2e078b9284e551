/*
 * Renders a rule by recursive descent. drawRule draws the top block, drawBlock stacks its
 * alternatives with rails, drawAlternative lays out each alternative's elements in a row, and
 * drawElement hands each element to a drawer for its kind. EBNF elements recurse back into
 * drawBlock. Sizes come from InfoProvider records, and the walk writes positions and rail
 * coordinates back into those same records, which drawOptional and the closure-line code read
 * afterwards. The fields highlightedElement and elementToScroll carry the highlight target down
 * the walk and the matched record back out, while a boolean passed to each call stops matching
 * once an enclosing element has matched.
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
import valbeVan.core.parser.tree.antlr.ElementNode;

import org.eclipse.swt.graphics.GC;

/**
 * Draws a rule's syntax diagram from layout records supplied by InfoProvider, and records where
 * the highlighted element was drawn so the view can scroll to it.
 */
public final class DiagramPainter {

    private final DrawingEngine engine;

    private final InfoProvider infoProvider;

    /**
     * Set by a per-kind drawer when an element matches highlightedElement, and reset to null at
     * the start of each drawRule, so it stays null when nothing matches.
     */
    private DigInfo elementToScroll;

    private IElement highlightedElement;

    /**
     * Kinds drawn as a single box after a connector; getLocForPositiveClosure takes the start and
     * end points of the loop-back line only from these.
     */
    private static final Class[] boxDrawingTypes =
        new Class[] { INotTerminalElement.class, IRangeElement.class,
            IRuleRefElement.class, ITerminalElement.class,
        ITokenRefElement.class };

    /**
     * The only kinds drawAlternative draws; any other element is skipped and takes no horizontal
     * space.
     */
    private static final Class[] validElementTypes =
        new Class[] { INotTerminalElement.class, IRangeElement.class,
            IRuleRefElement.class, ITerminalElement.class,
            ITokenRefElement.class, IEbnfElement.class };

    /**
     * Meaningful only after drawRule; gives the record of the last matched element drawn, or null.
     */
    public DigInfo getElementToScrollTo() {
        return elementToScroll;
    }

    public DiagramPainter(final InfoProvider infoProvider) {
        engine = new DrawingEngine();
        this.infoProvider = infoProvider;
    }

    /**
     * Passes the GC to the engine, which every draw call in this class goes through.
     */
    public void setGC(final GC gc) {
        engine.setGC(gc);
    }

    public void dispose() {
        engine.dispose();
    }

    /**
     * Clears the previous scroll target, then draws the rule's top block at x 0, y 30 and, if the
     * block has width, a closing connector of endLineSize at its right end. Nothing is drawn when
     * the rule has no block or the block has no layout record.
     */
    public void drawRule(final IRule rule, final IElement elementToHighlight) {

        highlightedElement = elementToHighlight;
        elementToScroll = null;

        final IBlock block = rule.getRuleBlock();

        if (null != block) {
            int xStart = 0;
            final int yStart = 30;
            final DigInfo info = infoProvider.getInfo(block);
            int width = 0;

            if (null != info) {
                drawBlock(block, xStart, yStart, (BlockDigInfo) info, false);
                width = info.getTotalWidth();
            }

            if (width > 0) {
                engine.drawForwardConnector(xStart + width, yStart, SizeStore.endLineSize);
            }
        }
    }

   /**
    * Stacks the block's alternatives vertically at one x. With more than one drawable alternative
    * it adds an entry line, a left rail joining each alternative to the next, padding lines out to
    * a shared right edge and a right rail. It stores altBeginx and altEndX, which drawOptional
    * reads later.
    */
   private void drawBlock(final IBlock block, final int x, final int y,
            final BlockDigInfo blockInfo, final boolean suppressHighlighting) {

        AltDigInfo altInfo = null;
        int startY = y;
        int currY = startY;
        int currX = x;
        int lastY = 0;
        final int numberOfAltsInBlock = block.getNumberOfAlternatives();
        int numValidAlts = blockInfo.getNumValidAlts();
        int currentAltCount = 0;

        // A block with no drawable alternatives draws nothing and leaves its rail positions
        // unchanged.
        if (0 == numValidAlts) {
            return;
        }

        // The right edge shared by all alternatives; for example, x 100 with a total width of 250
        // gives 350.
        final int endX = x + blockInfo.getTotalWidth();
        blockInfo.setAltEndX(endX);

        // A single alternative is drawn flush at x with no entry line or rails.
        if (numValidAlts > 1) {
            engine.drawHorizontalLine(currX, startY, SizeStore.blockBeginConnectorLen);
            currX += SizeStore.blockBeginConnectorLen;
        }
        blockInfo.setAltBeginx(currX);

        // Alternatives are numbered from 1.
        for (int i = 1; i <= numberOfAltsInBlock; i++) {
            final IRuleAlternative alt = block.getRuleAlternative(i);
            final AltDigInfo info = (AltDigInfo) infoProvider.getInfo(alt);
            // Only a drawn alternative's record is kept, so the right rail uses the last drawn one.
            if (null == alt || null == info) {
                continue;
            }
            altInfo = info;

            currentAltCount++;
            // Left rail, from the previous alternative's top down to lastY, which already includes
            // altGap.
            if (currentAltCount > 1) {
                engine.drawVerticalLine(currX, currY, lastY - currY);
                currY = lastY;
            }

            drawAlternative(alt, currX, currY, altInfo,
                    suppressHighlighting);

            // lastY becomes the top of the next alternative; for example, currY 30, height 20 and
            // altGap 10 give 60.
            lastY = currY + altInfo.getHeight() + SizeStore.altGap;
            blockInfo.setHighestY(altInfo.getHighestY());
            // Pads shorter alternatives so they all end at endX, and stores endX in the
            // alternative's record for getPointsForAltsClosure.
            if (numValidAlts > 1) {
                final int horizStart = currX + altInfo.getTotalWidth();
                final int width = endX - currX - altInfo.getTotalWidth();
                engine.drawHorizontalLine(horizStart, currY, width);
                altInfo.setEndX(endX);
            }
        }

        // The right rail runs from startY to the top of the last drawn alternative, which is lastY
        // minus altGap minus that alternative's height. With startY 30, heights 20 and 30 and
        // altGap 10, lastY ends at 100 and the length is 100-30-10-30 = 30, so the rail reaches y
        // 60.
        if (numValidAlts > 1 && null != altInfo) {
            final int vertLineLength = lastY - startY - SizeStore.altGap
                    - altInfo.getHeight();
            final int altEndX = blockInfo.getAltEndX();
            engine.drawVerticalLine(altEndX, startY, vertLineLength);
        }
    }

    /**
     * Lays the elements out left to right on one y, writing each element's x and y into its record
     * before drawing it, so that the box and closure code can read them afterwards. x advances by
     * each element's total width.
     */
    private void drawAlternative(final IRuleAlternative alt, final int x,
            final int y, final DigInfo info, final boolean suppHighlighting) {

        int currX = x;
        int currY = y;

        info.setX(currX);
        info.setY(currY);

        final int numElems = alt.getNumberOfElements();

        for (int i = 1; i <= numElems; i++) {
            // Elements are ElementNode wrappers: layout records are looked up by the wrapper,
            // while type checks and drawing use the AST element it holds.
            final IElement dumbElement = alt.getElement(i);
            if (null == dumbElement) {
                continue;
            }

            final ElementNode elemNode = (ElementNode) dumbElement;
            final IElement element = elemNode.getASTElement();

            if (!isValidElement(element)) {
                continue;
            }

            final DigInfo elemInfo = infoProvider.getInfo(dumbElement);
            elemInfo.setX(currX);
            elemInfo.setY(currY);

            drawElement(element, currX, currY, elemInfo, suppHighlighting);

            info.setHighestY(elemInfo.getHighestY());
            currX += elemInfo.getTotalWidth();
        }
    }

    /**
     * Dispatches on the AST element's kind, and the order of the instanceof checks decides which
     * drawer runs when an element implements more than one kind. A terminal element with no
     * terminal draws nothing.
     */
    private void drawElement(final IElement element, final int x, final int y,
            final DigInfo elemInfo, final boolean suppHighlighting) {
        if (element instanceof IRuleRefElement) {
            drawRuleRefElement(element, x, y, elemInfo, suppHighlighting);
        } else if (element instanceof ITokenRefElement) {
            drawTokenRefElement(element, x, y, elemInfo, suppHighlighting);
        } else if (element instanceof ITerminalElement) {
            final ITerminalElement termElement = (ITerminalElement) element;
            final ITerminal terminal = termElement.getTerminal();
            if (null != terminal) {
                drawTerminal(x, y, elemInfo, terminal, suppHighlighting);
            }
        } else if (element instanceof IEbnfElement) {
            drawEbnfElement((IEbnfElement) element, x, y, elemInfo,
                    suppHighlighting);
        } else if (element instanceof INotTerminalElement) {
            drawNotTerminalElement((INotTerminalElement) element, x, y,
                    elemInfo, suppHighlighting);
        } else if (element instanceof IRangeElement) {
            drawRangeElement((IRangeElement) element, x, y, elemInfo,
                    suppHighlighting);
        }
    }

    /**
     * This matching pattern is shared by the per-kind drawers. If the flag is not set yet and
     * highlightedElement is the same kind referring to the identical (==) underlying object, this
     * element's record becomes the scroll target and the flag is switched on for the engine call.
     * When several elements match, the last one drawn wins.
     */
    private void drawTokenRefElement(final IElement element, final int x,
            final int y, final DigInfo elemInfo, final boolean suppHighlighting) {
        final ITokenRefElement tokenRefElement =
            (ITokenRefElement) element;
        boolean suppressHighlighting = suppHighlighting;

        if (!suppressHighlighting
                && highlightedElement instanceof ITokenRefElement) {
            final ITokenRefElement te = (ITokenRefElement)
                highlightedElement;
            if (te.getTokenRef() == tokenRefElement.getTokenRef()) {
                suppressHighlighting = true;
                elementToScroll = elemInfo;
            }
        }

        // With no text, neither connector nor box is drawn, although drawAlternative still
        // advances x by the element's total width.
        final String answer = tokenRefElement.getText();
        if (null != answer) {
            drawToken(answer, x, y, elemInfo, suppressHighlighting);
        }

    }

    /**
     * Uses the same matching as drawTokenRefElement, comparing getRuleRef by identity, and draws a
     * rule box instead of a token box.
     */
    private void drawRuleRefElement(final IElement element, final int x,
            final int y, final DigInfo elemInfo, final boolean suppHighlighting) {
        final IRuleRefElement ruleRefElement = (IRuleRefElement) element;

        boolean suppressHighlighting = suppHighlighting;

        if (!suppressHighlighting
                && highlightedElement instanceof IRuleRefElement) {
            final IRuleRefElement rre =
                (IRuleRefElement) highlightedElement;
            if (rre.getRuleRef() == ruleRefElement.getRuleRef()) {
                suppressHighlighting = true;
                elementToScroll = elemInfo;
            }
        }

        final String answer = ruleRefElement.getText();
        if (null != answer) {
            drawRule(answer, x, y, elemInfo, suppressHighlighting);
        }

    }

    /**
     * Matches a highlighted terminal element by the identity of its ITerminal.
     */
    private void drawTerminal(final int x, final int y, final DigInfo elemInfo,
            final ITerminal terminal, final boolean suppHighlighting) {

        boolean suppressHighlighting = suppHighlighting;

        final String text = terminal.getTerminalText();

        if (!suppressHighlighting
                && highlightedElement instanceof ITerminalElement) {
            final ITerminalElement termElement =
                (ITerminalElement) highlightedElement;
            if (termElement.getTerminal() == terminal) {
                elementToScroll = elemInfo;
                suppressHighlighting = true;
            }
        }

        if (null != text) {
            drawToken(text, x, y, elemInfo, suppressHighlighting);
        }
    }

    /**
     * Draws a connector of connectorLen at x, then the rule box starting at x + connectorLen.
     */
    private void drawRule(final String elemName, final int x, final int y,
            final DigInfo elemInfo, final boolean suppHighlighting) {

        engine.drawForwardConnector(x, y, SizeStore.connectorLen);
        engine.drawRuleRef(elemName, x + SizeStore.connectorLen, y, elemInfo,
                suppHighlighting);
    }

    /**
     * Matches only when both the first and the last token are the same objects as those of the
     * highlighted range.
     */
    private void drawRangeElement(final IRangeElement rangeElement,
            final int x, final int y, final DigInfo elemInfo,
            final boolean suppHighlighting) {

        boolean suppressHighlighting = suppHighlighting;
        final String answer = rangeElement.getConcatedParts();

        if (!suppressHighlighting
                && highlightedElement instanceof IRangeElement) {
            final IRangeElement rangeElem2 =
                (IRangeElement) highlightedElement;
            if (rangeElem2.getFirstToken()
                    == rangeElement.getFirstToken()
                    && rangeElem2.getLastToken()
                    == rangeElement.getLastToken()) {
                elementToScroll = elemInfo;
                suppressHighlighting = true;
            }
        }

        if (null != answer) {
            drawToken(answer, x, y, elemInfo, suppressHighlighting);
        }

    }

    /**
     * Returns without matching or drawing when there is no non-terminal.
     */
    private void drawNotTerminalElement(
            final INotTerminalElement notTerminalElement, final int x,
            final int y, final DigInfo elemInfo, final boolean suppHighlighting) {

        boolean suppressHighlighting = suppHighlighting;

        final INonTerminal nt = notTerminalElement.getNonTerminal();
        if (null == nt) {
            return;
        }

        if (!suppHighlighting
                && highlightedElement instanceof INotTerminalElement) {
            final INotTerminalElement notTerminalElem2 =
                (INotTerminalElement) highlightedElement;
            if (notTerminalElem2.getNonTerminal() == nt) {
                elementToScroll = elemInfo;
                suppressHighlighting = true;
            }
        }

        final String answer = nt.getNonTerminalText();
        if (null != answer) {
            // The non-terminal is drawn as a token with a ~ prefix.
            final String str = "~" + answer;
            drawToken(str, x, y, elemInfo, suppressHighlighting);
        }
    }

    /**
     * The token counterpart of drawRule(String, ...): a connector, then a token box at x +
     * connectorLen.
     */
    private void drawToken(final String elemName, final int x, final int y,
            final DigInfo elemInfo, final boolean suppHighlighting) {

        engine.drawForwardConnector(x, y, SizeStore.connectorLen);
        engine.drawTokenRef(elemName, x + SizeStore.connectorLen, y, elemInfo,
                suppHighlighting);
    }

    /**
     * Draws the nested block at the element's own position, then adds decorations according to
     * multiplicity. The decorations read the rails and positions that drawBlock has just stored,
     * so they must come after it.
     */
    private void drawEbnfElement(final IEbnfElement ebnfElement, final int x,
            final int y, final DigInfo elemInfo, final boolean suppHighlighting) {

        boolean suppressHighlighting = suppHighlighting;
        final IBlock block = ebnfElement.getBlock();
        if (null == block) {
            return;
        }

        // A match here sets the flag before the recursion, so nothing inside the block is matched
        // again and the scroll target stays this EBNF element's record.
        if (!suppressHighlighting
                && highlightedElement instanceof IEbnfElement) {
            final IEbnfElement ebnfElement2 = (IEbnfElement) highlightedElement;
            if (ebnfElement2.getEbnfNode() == ebnfElement.getEbnfNode()) {
                suppressHighlighting = true;
                elementToScroll = elemInfo;
            }
        }

        final BlockDigInfo info = (BlockDigInfo) infoProvider.getInfo(block);

        if (null == info) {
            return;
        }

        drawBlock(block, x, y, info, suppressHighlighting);

        // Copies the block's top into the element's record; drawOptional may raise it further to
        // the top of its box.
        elemInfo.setHighestY(info.getHighestY());

        switch(ebnfElement.getMultiplicity()) {
        // Closure: an optional box 6 units taller than for OPTIONAL, then the loop-back line.
        case CLOSURE:
            if (elemInfo.containsOptionalBox) {
                drawOptional(block, x, y, elemInfo, info, 6, false,
                    suppressHighlighting);
            }
            drawPositiveClosure(x, y, block, info, suppressHighlighting);
            break;
        case POSITIVE_CLOSURE:
            drawPositiveClosure(x, y, block, info, suppressHighlighting);
            break;
        case OPTIONAL:
            if (elemInfo.containsOptionalBox) {
                drawOptional(block, x, y, elemInfo, info, 0, false,
                    suppressHighlighting);
            }
            break;
        // Syntactic predicate: an inverted box, drawn whether or not containsOptionalBox is set
        // and always with the flag off.
        case SYNPREDICATE:
            drawOptional(block, x, y, elemInfo, info, 0, true, false);
        default:
            ;
        }
    }

    /**
     * Boxes the block horizontally around its rails and vertically from 6 above its top to 6 below
     * its bottom, plus extraHeight. For example, highestY 40, height 20 and extraHeight 6 give
     * startY 34 and height 38. The element's top is then raised to the top of the box.
     */
    private void drawOptional(final IBlock block, final int x, final int y,
            final DigInfo elemInfo, final BlockDigInfo info,
            final int extraHeight,
            final boolean inverted, final boolean suppHilighting) {
        int startX;
        int endX;
        final int startY;
        final int width;
        final int height;

        // When width equals total width, the left edge depends on the block's first element and
        // the right edge is altEndX + 8; otherwise the box spans altBeginx - 9 to altEndX + 9.
        if (info.getWidth() == info.getTotalWidth()) {
            if (isFirstElementMultiAltEbnf(block)) {
                startX = info.getAltBeginx() + 6 + 4;
            } else {
                startX = info.getAltBeginx() + SizeStore.connectorLen - 6 - 2;
            }
            endX = info.getAltEndX() + 6 + 2;
        } else {
            startX = info.getAltBeginx() - 6 - 3;
            endX = info.getAltEndX() + 6 + 3;
        }

        width = endX - startX;
        startY = info.getHighestY() - 6;
        height = info.getHeight() + 6 + 6 + extraHeight;

        engine.drawBoundingBox(startX, startY, width, height, inverted,
                suppHilighting);
        elemInfo.setHighestY(startY);
    }

    /**
     * Looks only at element 1 of alternative 1 and reports whether it is an EBNF element whose
     * block has more than one alternative; a missing first element gives false.
     */
    private boolean isFirstElementMultiAltEbnf(final IBlock block) {
        final IRuleAlternative alt = block.getRuleAlternative(1);
        final IElement firstElement = alt.getElement(1);
        boolean answer = false;
        if (null != firstElement) {
            final ElementNode elemNode = (ElementNode) firstElement;
            final IElement element = elemNode.getASTElement();
            if (element instanceof IEbnfElement) {
                final IEbnfElement ebnfElement = (IEbnfElement) element;
                final IBlock block2 = ebnfElement.getBlock();
                if (block2.getNumberOfAlternatives() > 1) {
                    answer = true;
                }
            }
        }

        return answer;
    }

    /**
     * A null element is never valid, because Class.isInstance returns false for null.
     */
    private boolean isValidElement(final IElement element) {
        boolean answer = false;
        for (final Class type : validElementTypes) {
            boolean isInstance = type.isInstance(element);
            if (isInstance) {
                answer = true;
                break;
            }
        }
        return answer;
    }

    /**
     * Draws a line from the right end of the block's last box back to the left of its first box,
     * dropped below the lowest point of the block. It relies on the positions written during
     * drawBlock, so it must run after it.
     */
    private void drawPositiveClosure(final int elemX, final int elemY,
        final IBlock block, final DigInfo elemInfo,
        final boolean suppHighlighting) {

        final Location end = new Location();
        final Location start = new Location();
        final int bottomDistance = getLocForPositiveClosure(block,
            end, start, 0);

        // start.x still at 0 means no start point was found, so no line is drawn.
        if (start.x > 0) {
            engine.drawClosureLine(
                end.x, end.y, start.x, start.y,
                    bottomDistance - end.y, suppHighlighting);
        }
    }

    /**
     * Walks a block to find the endpoints of the loop-back line and the lowest y reached, passing
     * the running maximum into recursive calls. A single-alternative block is scanned element by
     * element, while a block with several alternatives uses its rails through
     * getPointsForAltsClosure.
     */
    private int getLocForPositiveClosure(final IBlock block,
            final Location end,
            final Location start,
            final int lowestPoint) {

        int max = lowestPoint;
        if (block.getNumberOfAlternatives() == 1) {
            final IRuleAlternative alt = block.getRuleAlternative(1);
            final int numElems = alt.getNumberOfElements();

            for (int i = 1; i <= numElems; i++) {
                final IElement element = alt.getElement(i);
                final ElementNode elemNode = (ElementNode) element;
                final IElement astElement = elemNode.getASTElement();

                for (final Class type : boxDrawingTypes) {
                    if (type.isInstance(astElement)) {
                        final DigInfo elemInfo = infoProvider.getInfo(element);
                        // The bottom of the box; for example, highestY 30 and height 20 give 50.
                        final int elemMax = elemInfo.getHighestY()
                            + elemInfo.getHeight();

                        if (elemMax > max) {
                            max = elemMax;
                        }

                        // The first box found fixes start and every later box moves end, so end
                        // finishes at the last box. Both points sit 5 below the element's y.
                        if (0 == start.x) {
                            start.x = elemInfo.getX();
                            start.y = elemInfo.getY() + 5;
                        }
                        end.x = elemInfo.getX() + elemInfo.getWidth();
                        end.y = elemInfo.getY() + 5;
                    }
                }

                // Nested EBNF blocks are searched with the same start and end, so their boxes can
                // supply either point.
                if (astElement instanceof IEbnfElement) {
                    final IEbnfElement ebnfElement = (IEbnfElement) astElement;
                    final IBlock block2 = ebnfElement.getBlock();

                    max = getLocForPositiveClosure(block2, end, start, max);
                }
            }
        } else {
            // The rail-based start is used only if none was set yet, while end is always
            // overwritten.
            final Location temp = new Location();
            max = Math.max(max, getPointsForAltsClosure(block, end, temp));
            if (0 == start.x) {
                start.x = temp.x;
                start.y = temp.y;
            }
        }

        return max;
    }

    /**
     * Start is the first alternative's left x at the vertical midpoint between the first and last
     * drawn alternatives, and end is the first alternative's stored endX at the same height.
     * Returns the bottom of the last alternative; for example, a first alternative at y 30 and a
     * last at y 90 put both points at y 60.
     */
    private int getPointsForAltsClosure(final IBlock block, final Location end,
            final Location start) {
        final BlockDigInfo blockInfo = (BlockDigInfo) infoProvider.getInfo(
            block);

        final IRuleAlternative firstAlt = block.getRuleAlternative(1);
        final IRuleAlternative lastAlt = block.getRuleAlternative(
            blockInfo.getLastValidAlt());
        final AltDigInfo firstInfo =
            (AltDigInfo) infoProvider.getInfo(firstAlt);
        final AltDigInfo lastInfo =
            (AltDigInfo) infoProvider.getInfo(lastAlt);
        start.x = firstInfo.getX();
        start.y = firstInfo.getY() + (lastInfo.getY() - firstInfo.getY()) / 2;
        end.x = firstInfo.getEndX();
        end.y = start.y;

        return lastInfo.getHighestY() + lastInfo.getHeight();
    }

}
