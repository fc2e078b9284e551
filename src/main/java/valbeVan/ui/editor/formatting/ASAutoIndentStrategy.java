/*
 * Adjusts typed text in the grammar editor when auto indent is on. When a line delimiter is
 * inserted, the new line copies the current line's leading whitespace and gets an extra tab after
 * a '{'. After a ';', the indent is copied only if the parse tree places the caret in a file,
 * grammar, rule or subrule options section or a tokens section, or if there is no parse tree. A
 * typed '}' on a line holding only whitespace before it is re-indented to match the line that
 * opened its block, found by counting braces backwards line by line.
 */
package valbeVan.ui.editor.formatting;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.ui.codeComplete.ContextInfo;
import valbeVan.ui.codeComplete.ContextProvider;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.prefs.ASPrefs;

import java.util.EnumSet;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * 
 * Auto indent strategy for auto edit mode.
 * 
 */
public final class ASAutoIndentStrategy implements IAutoEditStrategy {
  
  private final ASSourceViewer sourceViewer;
  
  /**
   * Contexts in which a newline after ';' still copies the indent; elsewhere a ';' ends the
   * command unchanged.
   */
  private static final EnumSet<ContextInfo> contextSet = 
      EnumSet.of(
          ContextInfo.FILE_OPTIONS,
          ContextInfo.GRAMMAR_OPTIONS,
          ContextInfo.RULE_OPTIONS,
          ContextInfo.SUBRULE_OPTIONS,
          ContextInfo.TOKENS);
  
  /**
   * A single static instance serves every strategy object.
   */
  private static final ContextProvider contextProvider = new ContextProvider();

  public ASAutoIndentStrategy(ASSourceViewer sourceViewer) {
    this.sourceViewer = sourceViewer;
  }

  public void customizeDocumentCommand(IDocument doc, DocumentCommand command) {
    if (!ASPrefs.autoIndent) {
      return;
    }

    // Matches a pure insertion (nothing replaced) whose text ends in one of the document's legal
    // line delimiters, that is, a typed newline.
    if (    command.length == 0 
         && command.text != null
         && TextUtilities.endsWith(doc.getLegalLineDelimiters(), command.text) != -1) 
    {
      char lastMeaningfulChar = getLastNonWsChar(doc, command.offset);
      if (lastMeaningfulChar == ';') {
        IGrammar parseTree = sourceViewer.getParseTree();
        if (parseTree != null) {
          ContextInfo contextInfo = contextProvider.getContextInfo((GrammarNode)parseTree, command.offset);
          if (!contextSet.contains(contextInfo)) {
            return;
          }
        }
      }

      addCurrentLinesIndenting(doc, command);
      if (lastMeaningfulChar == '{') {
        command.text = command.text + "\t";
      }
    }
    else if ("}".equals(command.text)) {
      smartInsertAfterBracket(doc, command);
    }
  }
  
  /**
   * Walks back from off-1, skipping only spaces and tabs. A line delimiter stops the scan, so an
   * empty line yields '\r' or '\n'. If off is 0 the result is '\0'. If every character before off
   * is blank, the result is the last blank read.
   */
  private char getLastNonWsChar(IDocument doc, int off) {
    char ch = '\0';
    while (off-- > 0) {
      try {
        ch = doc.getChar(off);
      }
      catch (BadLocationException e) {
        AntlrStudioPlugin.log(e);
      }
      if (ch != ' ' && ch != '\t') {
        break;
      }
    }
    return ch;
  }

  private void smartInsertAfterBracket (IDocument doc, DocumentCommand command) {
    if (    command.offset == -1 
            || doc.getLength() == 0) 
    {
      return;
    }
    try {
      // When the caret is at the very end of the document, the line is taken from the character
      // before it.
      int p = command.offset == doc.getLength() ? command.offset - 1 : command.offset;
      int line = doc.getLineOfOffset(p);
      int start = doc.getLineOffset(line);
      int whiteEnd = AutoEditUtils.findEndOfWhiteSpace(doc, start, command.offset);
      // Only re-indents when everything between the line start and the caret is whitespace.
      if (whiteEnd == command.offset) {
        int newOffset = findMatchingOpenBracket(doc, line, command.offset, 1);
        // newOffset is a line number. Nothing changes when no opening line is found or when the
        // brace opens on this same line.
        if (newOffset != -1 && newOffset != line) {
          StringBuilder buf = new StringBuilder(AutoEditUtils.getIndentOfLine(doc, newOffset));
          buf.append(doc.get(whiteEnd, command.offset - whiteEnd));
          buf.append(command.text);
          // Replaces everything from the line start to the caret. Example: opener line "  a {",
          // caret after "    " gives the text "  }", replacing those four spaces.
          command.length = command.offset - start;
          command.offset = start;
          command.text = buf.toString();
        }
      }
    }
    catch (BadLocationException e) {
      AntlrStudioPlugin.log(e);
    }
  }

  private int findMatchingOpenBracket(IDocument doc, int line, int end, int closingBracketIncrease) throws BadLocationException {
    int start = doc.getLineOffset(line);
    // The closing brace about to be typed counts as -1. Example: a whitespace-only line gives 0 -
    // 1 = -1, so the loop moves to the previous line; if that line is "  a {", the +1 brings the
    // count to 0 and that line is returned.
    int brackcount = getBracketCount(doc, start, end, false) - closingBracketIncrease;

    // sum up the brackets counts of each line (closing brackets count negative,
    // opening positive). if the count (brackcount) gets negative,
    // the first known line is found.
    while (brackcount < 0) {

      line--;
      if (line < 0) {
        return -1;
      }

      start = doc.getLineOffset(line);
      // Drops the line's last character, which is its delimiter when the line ends in a
      // one-character delimiter.
      int length = doc.getLineLength(line) -1;
      brackcount += getBracketCount(doc, start, start + length, false);
    }

    return line;
  }

  /**
   * Nets '{' as +1 and '}' as -1 over [start, end), skipping block comments, the rest of a '//'
   * line, and quoted text. Both callers pass ignore as false, so braces always count.
   */
  private int getBracketCount(IDocument doc, int start, int end, boolean ignore) throws BadLocationException {
    int blockcount = 0;

    while (start < end) {

      char curr = doc.getChar(start);
      start++;
      
      switch (curr) {

        case '/' :
          if (start < end) {
            char next = doc.getChar(start);
            if (next == '*') {
              // a comment starts, advance to the comment end
              start = getCommentEnd(doc, start + 1, end);
            }
            else if (next == '/') {
              // '//'-comment: nothing to do anymore on this line
              start = end;
            }
          }
          break;
          
        case '*' :
          if (start < end) {
            char next = doc.getChar(start);
            if (next == '/') {
              // we have been in a comment: forget what we read before
              ignore = false;
              blockcount = 0;
              start++;
            }
          }
          break;
          
        case '{':
          if (!ignore) {
            blockcount++;
          }
          ignore = false;
          break;
          
        case '}':
          if (!ignore) {
            blockcount--;
          }
          break;
          
        case '\"':

        case '\'' :
          start = getStringEnd(doc, start, end, curr);
          break;
      }
    }

    return blockcount;
  }

  private int getCommentEnd(IDocument d, int pos, int end) throws BadLocationException {
    while (pos < end) {
      char curr = d.getChar(pos);
      pos++;
      if (curr == '*') {
        if (pos < end && d.getChar(pos) == '/') {
          return pos + 1;
        }
      }
    }
    return end;
  }

  private int getStringEnd(IDocument d, int pos, int end, char ch) throws BadLocationException {
    while (pos < end) {
      char curr = d.getChar(pos);
      pos++;
      // A backslash skips the following character, so an escaped quote does not end the string.
      if (curr == '\\') {
        // ignore escaped characters
        pos++;
      }
      else if (curr == ch) {
        return pos;
      }
    }
    return end;
  }

  private void addCurrentLinesIndenting(IDocument d, DocumentCommand command) {
    if (    command.offset == -1 
         || d.getLength() == 0) 
    {
      return;
    }
    
    try {
      // The line is looked up at the caret offset itself.
      IRegion line = d.getLineInformationOfOffset(command.offset);
      int start = line.getOffset();
      int whiteend = AutoEditUtils.findEndOfWhiteSpace(d, start, command.offset);
      StringBuilder buf = new StringBuilder(command.text);
      if (whiteend > start) {
        // Only whitespace before the caret is copied. Example: "\t\tfoo" with the caret at its end
        // turns "\n" into "\n\t\t".
        buf.append(d.get(start, whiteend - start));
      }
      command.text = buf.toString();

    }
    catch (BadLocationException excp) {
      // stop work
    }
  }
  
}
