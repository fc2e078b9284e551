/*
 * Stand-in for the interface of the same name in the maker's debug support library
 * (antlrdebug_<version>.jar), which cannot be had. It marks a recognizer whose class offers the
 * static getChildrenOfAST(AST) that AntlrStudio's debugger calls to show trees.
 */
package antlr.antlrStudio.ifaces;

public interface IASParseTreeProvider {
}
