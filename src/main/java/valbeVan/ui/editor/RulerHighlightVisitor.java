/*
 * Maps a caret offset to the range of the grammar element that contains it, as a Point with the
 * start offset in x and the length in y. The walk starts at the root: a header or file-options
 * child yields its own range, and a class definition is searched in turn. Inside a grammar
 * definition, the first child (the grammar spec) is searched linearly, and the rules after it are
 * found by binary search; when neither holds the offset, the whole definition's range is used.
 * Null comes back when no matching top-level child contains the offset.
 */
package valbeVan.ui.editor;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.FileOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.GrammarSpecNode;
import valbeVan.core.parser.tree.antlr.HeaderDefNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.utils.astUtils.AntlrASTVisitor;

import org.eclipse.swt.graphics.Point;

public class RulerHighlightVisitor extends AntlrASTVisitor{

    
    private static Point rangeOf(AntlrAST node) {
        // Example: a node spanning offsets 120 to 180 gives Point(120, 60).
        return new Point(node.getBeginningOffset(), node.getEndOffset() - node.getBeginningOffset());
    }
    
    public static Point visit(GrammarNode node, int offset) {
        for(int i = 0; i < node.getNumberOfChildren(); i++) {
            AntlrAST child = node.getChild( i );
            // The first child containing the offset decides; children of other types are skipped
            // and the loop continues.
            if( between(child,offset)) {
                if(child instanceof HeaderDefNode || 
                   child instanceof FileOptionsSpecNode ) {
                    return rangeOf( child );
                }
                if(child instanceof ClassDefNode ) {
                    return visitClassDef((ClassDefNode)child, offset);
                }
            }
        }
        return null;
    }

    private static Point visitClassDef(ClassDefNode node, int offset) {
        
        for(int i = 0; i < node.getNumberOfChildren(); i++){
            AntlrAST child = node.getChild( i );
            if( between(child, offset) ) {
                if(child instanceof GrammarDefNode ) {
                    return visitGDef((GrammarDefNode)child, offset);
                }
                else
                    return rangeOf( child );
             }
            }
        return null;
    }

    private static Point visitGDef(GrammarDefNode node , int offset) {
        // Index 0 is cast to the grammar spec, so a grammar definition must always have one at
        // that position.
        AntlrAST child = node.getChild(0);
        Point range = null;
        //grammar spec
         if( between(child,offset) ) {
            range = visitGSpec( (GrammarSpecNode) child, offset);
        }
        //search rules for node
        else {
            if(node.getNumberOfChildren() > 1) {
                RuleNode r = doBinarySearchForRules(node, offset);
                if(r != null) {
                    range = rangeOf( r );
                }
            }
        }
        // The offset lies in the definition but in neither the spec nor any rule, so the whole
        // definition is highlighted.
        if(range == null)
            range = rangeOf( node );

        return range;
    }

    private static RuleNode doBinarySearchForRules( GrammarDefNode tree, int offset ) {
        int mid, high, low;
        // Rules occupy indices 1 to n-1; the search needs them in ascending offset order.
        low =  1;
        high =  tree.getNumberOfChildren()-1;
        
        // A single rule is checked directly.
        if(low == high ) { //only one child
            if( between(tree.getChild( 1 ), offset) ) {
                return (RuleNode) tree.getChild( 1 );
            }
            return null;
        }
        AntlrAST child;
        while(low <= high ) {
            mid  = (low + high) /2;
            
            child = tree.getChild( mid );
            if( between(child, offset) ) {
               return (RuleNode) child;
            }
            else if( offset > child.getBeginningOffset()) {
                low =  mid+1;
            }
            else {
                high =  mid-1;
            }
        }
        //not inside the range of any node
        return null;
    
    }

    private static Point visitGSpec(GrammarSpecNode node, int offset) {
        AntlrAST child ;
        for(int i =0; i < node.getNumberOfChildren(); i++){
            child  = node.getChild( i );
            // Returns the range of the first spec child containing the offset, or null so
            // visitGDef falls back to the whole definition.
            if( between(child, offset) ) {
                return rangeOf( child );
            }
        }
        return null;
    }
}
