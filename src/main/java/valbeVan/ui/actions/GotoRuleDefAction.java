package valbeVan.ui.actions;

import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.ui.editor.ANTLREditor;
import valbeVan.utils.astUtils.GetElementForOffset;
import valbeVan.utils.general.General;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Goes from the rule or token name at the caret to its declaration and selects the declared name.
 */
public class GotoRuleDefAction extends TextEditorAction {

    public GotoRuleDefAction(ResourceBundle bundle, String prefix, ANTLREditor editor) {
        super(bundle, prefix, editor);
    }

    /**
     * Does nothing when there is no parse tree yet, no name at the caret, or no declaration of it.
     */
    public void run() {
        ANTLREditor editor = (ANTLREditor) getTextEditor();
        if (editor == null)
            return;
        IGrammar tree = editor.getParseTree();
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        String name = getNameAt(editor.getDocument(), selection.getOffset());
        if (tree == null || name == null)
            return;

        // The caret offset also picks the class definition whose rules are searched first.
        AntlrAST decl = findDeclaration(tree, name, selection.getOffset());
        if (decl != null)
            editor.selectAndReveal(decl.getBeginningOffset(), decl.getEndOffset() - decl.getBeginningOffset() + 1);
    }

    /**
     * The identifier around the offset, which may also sit just after its last character.
     */
    private static String getNameAt(IDocument document, int offset) {
        try {
            int start = General.identifierStart(document, offset);
            int end = offset;
            // The scan runs forward from the caret and not from start, so the part of the name
            // before the caret is covered only by identifierStart.
            while (end < document.getLength() && General.isIdentifierPart(document.getChar(end)))
                end++;
            // A caret that touches no identifier gives null, so findDeclaration never sees an
            // empty name and name.charAt(0) below cannot fail.
            if (end == start)
                return null;
            return document.get(start, end - start);
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Rule names are looked up in the class definition around the offset. Token names, which
     * start with an upper case letter, are then looked up among the lexer's rules and last in
     * the tokens{} sections.
     */
    private static AntlrAST findDeclaration(IGrammar tree, String name, int offset) {
        AntlrAST node = GetElementForOffset.runForTree(tree, offset);
        // Walks up from the innermost node until it reaches the enclosing class definition, or
        // null when the offset lies outside every class.
        while (node != null && !(node instanceof ClassDefNode))
            node = node.getParent();

        IRule rule = null;
        if (node != null)
            rule = ((IClassDef) node).getRule(name);
        if (rule == null && Character.isUpperCase(name.charAt(0))) {
            if (tree.getLexer() != null)
                rule = tree.getLexer().getRule(name);
            // Class definitions are indexed from 1 up to getNumberOfClassDefs. The loop stops as
            // soon as the lexer lookup has found a rule.
            for (int i = 1; rule == null && i <= tree.getNumberOfClassDefs(); i++) {
                ITokensSpec tokens = tree.getClassDef(i).getTokensSpec();
                AntlrAST token = tokens != null ? tokens.getToken(name) : null;
                if (token != null)
                    return token;
            }
        }
        // A null rule, or a rule that is not a RuleNode, gives no target.
        if (rule instanceof RuleNode) {
            IdNode id = ((RuleNode) rule).getIdNodeOfName();
            // The name node gives the tighter selection; without it the whole rule is selected.
            return id != null ? id : (RuleNode) rule;
        }
        return null;
    }
}
