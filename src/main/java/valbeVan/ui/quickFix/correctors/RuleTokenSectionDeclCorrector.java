/*
 * Quick fix that declares the provider's terminals inside the gtype grammar's tokens section,
 * creating that section when it is missing.
 */
package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

public class RuleTokenSectionDeclCorrector extends RuleCorrector {

    public RuleTokenSectionDeclCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype, String ruleName) {
        super(sourceViewer, refProvider, gtype, ruleName);
    }

    @Override
    public void run() {
        // In an existing section, names are written just after its opening brace.
        declInTokensSection(refProvider.getTerminals(), gtype);
    }
}
