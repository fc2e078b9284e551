/*
 * Document for grammar text that also holds the grammar analyser; getTokenTable returns that
 * analyser's token table, or null until setGrammarAnalyser supplies one.
 */
package valbeVan.ui.editor;

import valbeVan.core.lexer.TokenTable;

import org.eclipse.jface.text.Document;

public class ASDocument extends Document
{
    private GrammarAnalyser grammarAnalyser;

    public ASDocument()
    {
        super();
    }

    public ASDocument(String initialContent)
    {
        super(initialContent);
    }

    public TokenTable getTokenTable()
    {
        if (grammarAnalyser!= null)
            return grammarAnalyser.getTokenTable();
        else
            return null;
    }
    
    public void setGrammarAnalyser(GrammarAnalyser grammarAnalyser)
    {
        this.grammarAnalyser = grammarAnalyser;
    }  
}
