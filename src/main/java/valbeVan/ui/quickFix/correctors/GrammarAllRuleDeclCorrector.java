/*
 * Quick fix that declares every provider name as a rule stub at the end of the gtype grammar
 * section.
 */
package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

public class GrammarAllRuleDeclCorrector extends ASCorrector {

    public GrammarAllRuleDeclCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype) {
        super(sourceViewer, refProvider, gtype);
    }

    @Override
    public void run() {
        // An UNKNOWN gtype or a missing parse tree inserts nothing.
        declareAllRules(refProvider.getAllNames(), gtype);
    }
}
