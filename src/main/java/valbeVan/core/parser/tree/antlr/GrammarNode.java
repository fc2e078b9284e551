/*
 * Implements the IGrammar view over a grammar file's tree, whose children are expected to be
 * headers first and class definitions after them. Header and class-definition counts come from one
 * scan of the children and are then cached in numHeaders and numClassDefs. The indexed and typed
 * lookups rescan the children on every call. Parser, lexer and tree-parser lookups share
 * getGrammarDef, which picks a class definition by the ClassDefType it reports.
 */
package valbeVan.core.parser.tree.antlr;

import antlr.collections.AST;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IHeader;
import valbeVan.core.ast.IOptionsSpec;
import valbeVan.core.parser.tree.IncrementalNode;

public class GrammarNode extends IncrementalNode implements IGrammar {

    /**
     * -1 means not yet counted. Once set, nothing in this class resets it, so the value reflects
     * the children at the first call.
     */
    private int numClassDefs = -1;

    private final static String ruleName = "grammar";

    /**
     * Same -1 sentinel and one-time caching as numClassDefs.
     */
    private int numHeaders = -1;

    @Override
    public String getRuleName() {
        return ruleName;
    }

    @Override
    public int getNumberOfHeaders() {
        if (numHeaders == -1) {
            // children are first headers then classDefs. So we just iterate the
            // children till child is not a IHeader
            int i = 0;
            // Counts only the leading run of headers; children [header, header, classDef, header]
            // give 2.
            for (AST astChild : children) {
                if (astChild instanceof IHeader) {
                    i++;
                } else {
                    break;
                }
            }
            numHeaders = i;
        }
        return numHeaders;
    }

    /**
     * 
     * @param number indexed from 1
     */
    @Override
    public IHeader getHeader(int number) {
        if (number < 1 && number > getNumberOfHeaders()) {
            return null;
        }
        int i = 0;
        // Returns null at the first non-header. With children [header, header, classDef], number 2
        // gives the second header and number 3 gives null.
        for (AST astChild : children) {
            if (astChild instanceof IHeader) {
                i++;
            } else {
                return null;
            }
            if (i == number) {
                return (IHeader) astChild;
            }
        }
        return null;
    }

    @Override
    public IOptionsSpec getFileOptions() {
        return null;
    }

    @Override
    public int getNumberOfClassDefs() {
        if (numClassDefs == -1) {
            int i = 0;
            // Unlike the header count, this counts class definitions anywhere among the children,
            // not only a leading run.
            for (AST astChild : children) {
                if (astChild instanceof IClassDef) {
                    i++;
                }
            }
            numClassDefs = i;
        }
        return numClassDefs;
    }

    /**
     * 
     * @param number indexed from 1
     */
    @Override
    public IClassDef getClassDef(int number) {
        if (number < 1 && number > getNumberOfClassDefs()) {
            return null;
        }
        int i = 0;
        for (AST astChild : children) {
            if (astChild instanceof IClassDef) {
                i++;
                if (i == number) {
                    return (IClassDef) astChild;
                }
            }
        }
        return null;
    }

    @Override
    public IClassDef getParser() {
        return getGrammarDef(ClassDefType.PARSER);
    }

    private IClassDef getGrammarDef(ClassDefType type) {
        // Returns the first class definition of the requested type, or null when none matches, so
        // a later definition of the same type is not reachable here.
        for (AST astChild : children) {
            if (astChild instanceof IClassDef) {
                IClassDef classDef = (IClassDef) astChild;
                if (classDef.getClassDefType() == type) {
                    return classDef;
                }
            }
        }
        return null;
    }

    @Override
    public IClassDef getLexer() {
        return getGrammarDef(ClassDefType.LEXER);
    }

    @Override
    public IClassDef getTreeParser() {
        return getGrammarDef(ClassDefType.TREEPARSER);
    }

}
