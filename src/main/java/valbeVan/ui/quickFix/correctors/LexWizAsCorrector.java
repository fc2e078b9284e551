package valbeVan.ui.quickFix.correctors;

import valbeVan.core.ast.ClassDefType;
import valbeVan.ui.editor.ASSourceViewer;

/**
 * This class is used to generate antlr source from the lexer wizard. If addToEnd is false then antlr will be added
 * via {@link ASCorrector#addToEndOfGrammar(ClassDefType, String)}.
 * If it is true the {@link ASCorrector#addToEndOfDoc(String)}
 * 
 *
 */
public class LexWizAsCorrector extends ASCorrector {

    /**
     * When true, text is appended to the end of the whole document instead of the end of the lexer
     * section.
     */
    private final boolean addToEnd;
    private String lexString;

    public LexWizAsCorrector(ASSourceViewer sourceViewer, boolean addToEnd) {
        // No reference provider is needed, because the inserted text comes only from setLexString.
        super(sourceViewer, null, ClassDefType.LEXER);
        this.addToEnd = addToEnd;
    }

    public void setLexString(String lexString){
        this.lexString = lexString;
    }

    @Override
    public void run() {
        // Nothing is inserted until setLexString has supplied non-null text.
        if(lexString != null){
            if(!addToEnd) {
                addToEndOfGrammar(ClassDefType.LEXER, lexString);
            }else{
                addToEndOfDoc(lexString);
            }
        }
    }
}
