/*
 * Moves the editor caret to the start of a selected outline node and gives the editor focus. For a
 * class or grammar definition it jumps to the class's grammar declaration when one exists, instead
 * of the node's own start. Selections that are not AST nodes are ignored.
 */
package valbeVan.utils.astUtils;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import org.eclipse.ui.editors.text.TextEditor;

public class GotoGrammarElement {

    public static void run(TextEditor editor, Object sel) {
        if (sel instanceof AntlrAST) {
            AntlrAST node = (AntlrAST)sel;
            if (sel instanceof ClassDefNode) {
                AntlrAST grammarDecl = ((ClassDefNode)sel).getGrammarDecl();
                if (grammarDecl != null) node = grammarDecl;
            } else if (sel instanceof GrammarDefNode) {
                // The parent is cast to ClassDefNode, so a grammar definition must sit directly
                // under a class definition.
                ClassDefNode parent = (ClassDefNode) ((GrammarDefNode)sel).getParent();
                AntlrAST grammarDecl = parent.getGrammarDecl();
                if (grammarDecl != null) node = grammarDecl;
            }
            editor.selectAndReveal(node.getBeginningOffset(), 0);
            editor.setFocus();
        }
    }
}
