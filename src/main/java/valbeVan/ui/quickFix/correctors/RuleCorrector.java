package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;

/**
 * This superclass corrector class should be subclassed for any changes in a particular rule. The sub-class should
 * extract the neccessary nodes from the parse tree and the their file offsets.
 * 
 *
 */
public abstract class RuleCorrector extends ASCorrector {
    
    /**
     * Used by subclasses as an anchor: new rules go after the rule with this name. An unmatched
     * name causes the insertion to be skipped.
     */
    protected final String ruleName;
    
    public RuleCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype, String ruleName){
        super(sourceViewer, refProvider, gtype);
        this.ruleName = ruleName;
    }
}
