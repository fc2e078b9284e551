/*
 * Stand-in for the interface of the same name in the maker's debug support library
 * (antlrdebug_<version>.jar), which cannot be had. It marks a tree parser for AntlrStudio's
 * debugger; the stand-in has no tree parser support of its own.
 */
package antlr.antlrStudio.ifaces;

public interface IASDebugTreeWalker {
}
