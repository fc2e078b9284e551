/*
 * Quick fix that declares the provider's nonterminals as rule stubs, inserted right after the end
 * of the rule named ruleName.
 */
package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

public class RuleAllNonTerminalDeclCorrector extends RuleCorrector {

    public RuleAllNonTerminalDeclCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype, String ruleName) {
        super(sourceViewer, refProvider, gtype, ruleName);
    }

    @Override
    public void run() {
        // Nothing is inserted when no rule matches ruleName.
        declareAllRules(refProvider.getNonTerminals(), gtype, ruleName);
    }
}
