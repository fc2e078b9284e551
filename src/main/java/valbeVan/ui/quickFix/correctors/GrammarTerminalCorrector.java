package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

/**
 * Thus class expectes the the section is already determined with the UndecRefProvider used in the constructor
 * 
 *
 */
public class GrammarTerminalCorrector extends ASCorrector {

    public GrammarTerminalCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype) {
        super(sourceViewer, refProvider, gtype);
    }

    @Override
    public void run() {
        declareAllRules(refProvider.getTerminals(), gtype);
    }
}
