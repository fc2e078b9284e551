/*
 * Quick fix that declares the provider's terminals in the gtype grammar's tokens section, creating
 * that section when it is missing.
 */
package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

public class GrammarTokenSectionCorrector extends ASCorrector {

    public GrammarTokenSectionCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype) {
        super(sourceViewer, refProvider, gtype);
    }

    @Override
    public void run() {
        // A new section goes after the options block, or else after the grammar declaration.
        declInTokensSection(refProvider.getTerminals(), gtype);
    }
}
