/*
 * Finds the grammar node under a text offset by descending at most three levels: class definition,
 * then grammar definition, then rule. runForTree returns the rule when it reaches one and
 * otherwise the class definition. findElement does the scan at each level and expects children in
 * ascending begin offset, which its early break relies on.
 */
package valbeVan.utils.astUtils;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

public final class GetElementForOffset
{
    public static AntlrAST runForTree(IGrammar ast, int offset) {
        // Class Definitions
        AntlrAST elem = findElement((IncrementalNode) ast, offset);
        if (elem == null) {
            return null;
        }
        
        // Class Definition Node
        if (elem instanceof ClassDefNode) {
            ClassDefNode classDef = (ClassDefNode) elem;
            // Grammar definition and Rules defs from class definition
            AntlrAST classDefChild = findElement(classDef, offset);
            if (classDefChild instanceof GrammarDefNode) {
                AntlrAST grammarDefChild = findElement((GrammarDefNode) classDefChild, offset);
                if (grammarDefChild instanceof RuleNode) {
                    // Rule from grammar definition
                    return grammarDefChild;
                }
            }
            return classDef;
        }
        else if (ast.getNumberOfClassDefs() > 0) {
            // When the top-level hit is not a class definition, this falls back to getClassDef(1)
            // whenever the grammar reports any class definitions.
            return (AntlrAST) ast.getClassDef(1);
        }
        return null;
    }

    /**
     * Returns the child whose span contains offset, or else the last child that begins before
     * offset, so an offset in a gap maps to the preceding child. Example: with children at 0–9 and
     * 20–29, offset 15 gives the first child and offset 25 the second. The result is null only
     * when no child begins at or before offset.
     */
    private static AntlrAST findElement(IncrementalNode parent, int offset) {
        AntlrAST result = null;
        for (int i = 0; i < parent.getNumberOfChildren(); i++) {
            AntlrAST child = parent.getChild(i);
            // Later children begin after offset and cannot match, so the scan stops here.
            if (child.getBeginningOffset() > offset)
                break;
            if (child.getBeginningOffset() <= offset) {
                result = child;
                if (child.getEndOffset() >= offset) {
                    return child;
                }
            }
        }
        return result;
    }
}
