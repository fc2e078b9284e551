package valbeVan.ui.quickFix.correctors;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.quickFix.UndecRefProvider;
import valbeVan.ui.text.AntlrGrammarPrinter;

import org.eclipse.jface.text.BadLocationException;

/**
 * Intended to be the superclass of all the grammar and rule automatic corrections.
 *
 */
public abstract class ASCorrector {

    private final ASSourceViewer sourceViewer;
    protected final UndecRefProvider refProvider;
    protected final ClassDefType gtype;
    /**
     * Every line break inserted by these correctors is CRLF, whatever the document already uses.
     */
    private static final String newLine = "\r\n";

    public ASCorrector(ASSourceViewer sourceViewer, UndecRefProvider refProvider, ClassDefType gtype){
        this.sourceViewer = sourceViewer;
        this.refProvider = refProvider;
        this.gtype = gtype;
    }

    public abstract void run();

    private void addTextToDoc(int offset, String text){
        try{
            // Text goes in one position after the given offset, so offsets here mark the last
            // character of a construct, such as an opening brace. A bad location is only logged
            // and the document is left unchanged.
            sourceViewer.getDocument().replace(offset+1, 0, text);
        }catch (BadLocationException e) {
            AntlrStudioPlugin.log(e);
        }
    }

    /**
     * Tokens go just after the opening brace of an existing tokens section. With no section, a new
     * one is built after the options block, or else after the grammar declaration. Nothing happens
     * if neither exists or the section cannot be found.
     */
    protected void declInTokensSection(final String names[], ClassDefType type){
        final IClassDef grammar = getGrammar(type);
        if(grammar != null) {
            int insertOffset = -1;

            boolean createTokenSpecSecNeeded = false;
            final ITokensSpec tokensSpecNode = grammar.getTokensSpec();
            if(tokensSpecNode != null) {
                // The cast assumes every tokens spec from the parse tree is a TokensSpecNode.
                insertOffset = ((TokensSpecNode)tokensSpecNode).getOffsetofOpeningBrace();
            }else{
                // if no token section, add it after options block if it exists or grammar decl if is doesnt!
                insertOffset = getOffsetToCreateTokenSpec(grammar);
                createTokenSpecSecNeeded = true;
            }

            if(insertOffset != -1) {
                StringBuilder builder = new StringBuilder();

                if(createTokenSpecSecNeeded) {
                    // Two line breaks leave a blank line between the preceding block and the new
                    // section.
                    builder.append(newLine).append(newLine);
                    builder.append("tokens {");
                }

                // Emitted even when names is empty, so an empty array still inserts a line break,
                // or an empty "tokens {}" section.
                builder.append(newLine);
                for(String name : names){
                    AntlrGrammarPrinter.printToken(builder, name);
                }

                if(createTokenSpecSecNeeded){
                    builder.append('}');
                }

                addTextToDoc(insertOffset, builder.toString());
            }
        }
    }

    /**
     * Get the offset to place a token section
     * @param grammar The parse tree
     * @return the offset
     */
    private int getOffsetToCreateTokenSpec(final IClassDef grammar) {
        // The cast assumes every IClassDef from the parse tree is a ClassDefNode.
        ClassDefNode grammarDef = (ClassDefNode)grammar;

        GrammarOptionsSpecNode optionsSpecNode = grammarDef.getOptionsSpec();
        if(optionsSpecNode != null) {
            return optionsSpecNode.getEndOffset();
        }

        // no options spec so use grammar decl
        GrammarDeclNode grammarDecl = grammarDef.getGrammarDecl();
        if(grammarDecl != null){
            return grammarDecl.getEndOffset();
        }

        // -1 tells the caller there is nowhere to insert.
        return -1;
    }

    /**
     * Declares all the rules in a ClassDefType
     * @param ruleNames The name of the rules to declare
     * @param type The grammar type
     */
    void declareAllRules(final String ruleNames[], ClassDefType type) {
        final IClassDef grammar = getGrammar(type);
        if(grammar != null) {
            int insertOffset = getEndOffsetOfGrammar(grammar);
            if(insertOffset != -1){
                declareRules(ruleNames, insertOffset);
            }
        }
    }

    void addToEndOfGrammar(final ClassDefType type, final String text){
        final IClassDef grammar = getGrammar(type);
        if(grammar != null){
            int insertOffset = getEndOffsetOfGrammar(grammar);
            if(insertOffset != -1){
                addTextToDoc(insertOffset, text);
            }
        }
    }

    void addToEndOfDoc(final String text){
        int docSize = sourceViewer.getDocument().getLength();
        // Passing length-1 makes addTextToDoc insert at exactly the document length. For an empty
        // document this becomes offset 0, which is still in range.
        addTextToDoc(docSize-1, text);
    }

    private void declareRules(final String[] ruleNames, int offset) {
        StringBuilder builder = new StringBuilder();
        for(String name:ruleNames){
            // Each rule is preceded by a line break, so the first one starts on a new line after
            // the anchor.
            builder.append(newLine);
            AntlrGrammarPrinter.printRule(builder, name);
        }

        addTextToDoc(offset, builder.toString());
    }

    /**
     * Adds rules to a particular grammars rule
     * @param ruleNames The name of the rules to add
     * @param type The grammar type
     * @param ruleName The name of the rule to add the rules to
     */
    void declareAllRules(String[] ruleNames, ClassDefType type, String ruleName) {
        final IClassDef grammar = getGrammar(type);
        if(grammar != null){
            int insertOffset = getEndOffsetOfRule(ruleName, grammar);
            if(insertOffset != -1){
                declareRules(ruleNames, insertOffset);
            }
        }
    }

    /**
     * Gets the grammar section of the given type
     * @param type The grammar type indicating which part of the grammar to get
     * @return The grammar section
     */
    private IClassDef getGrammar(ClassDefType type) {
        // A null parse tree or an UNKNOWN type yields null, and callers then skip the edit.
        IGrammar antlr = sourceViewer.getParseTree();

        if(antlr != null) {
            switch(type){
                case LEXER:
                    return antlr.getLexer();
                case PARSER:
                    return antlr.getParser();
                case TREEPARSER:
                    return antlr.getTreeParser();
                case UNKNOWN:
                    return null; // don't know which grammar to get!
            }
        }

        return null;
    }

    /**
     * Get the end offset of the rule with the given name
     *
     * @param name The name of the rule
     * @param cd   The grammar section that contains the the rule
     * @return the end offset of the rule
     */
    int getEndOffsetOfRule(String name, IClassDef cd) {
        if(cd != null) {
            // Rule indices here run from 1 to getNumberOfRules inclusive, not from 0. The first
            // rule with a matching name wins.
            for(int i = 1; i <= cd.getNumberOfRules(); i ++) {
                IRule rule = cd.getRule(i);
                if(rule != null) {
                    if(rule.getName().equals(name)){
                        // The cast assumes rule nodes are IncrementalNodes.
                        return ((IncrementalNode)rule).getEndOffset();
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Get the end offset of the given grammar section
     *
     * @param cd The grammar section
     * @return the end offset of the grammar section
     */
    int getEndOffsetOfGrammar(IClassDef cd) {
        if(cd != null) {
            // The cast assumes grammar sections are AntlrAST nodes.
            return ((AntlrAST)cd).getEndOffset();
        }

        return -1;
    }
}
