/*
 * Quick fix that declares the provider's terminals as rule stubs, inserted right after the end of
 * the rule named ruleName.
 */
package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

public class RuleAllTerminalDeclCorrector extends RuleCorrector {

    public RuleAllTerminalDeclCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype, String ruleName) {
        super(sourceViewer, refProvider, gtype, ruleName);
    }

    @Override
    public void run() {
        // The first rule whose name equals ruleName is used.
        declareAllRules(refProvider.getTerminals(), gtype, ruleName);
    }
}
