/*
 * Stand-in for the interface of the same name in the maker's debug support library
 * (antlrdebug_<version>.jar), which cannot be had. AntlrStudio's Text Consumed view shows the
 * text of a suspended recognizer whose class implements it, reading the recognizer's fields
 * _as_entireText, _as_lenConsumed, _as_laBegin, _as_laLength, _as_guessBegin, _as_guessLength.
 */
package antlr.antlrStudio.ifaces;

public interface IASDbgTextProvider {
}
