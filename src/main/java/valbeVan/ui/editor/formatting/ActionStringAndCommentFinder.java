package valbeVan.ui.editor.formatting;

import valbeVan.AntlrStudioPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * This class has some methods that will determine where in the code the cursor is.
 * Not all action will take place in a ST, SL Comment.
 */
public class ActionStringAndCommentFinder {
  
  /**
   * Subclasses must set this before calling any check below.
   */
  protected IDocument doc;
  
  /**
   * Scans only the given line, from offset back to the line start. If the line lookup fails, the
   * scan starts at offset 0.
   */
  protected boolean isLineInSLCommentOrString(int line, int offset) {
    int lineStart = 0;
    try {
      lineStart = doc.getLineOffset(line);
    }
    catch (BadLocationException e) {
      AntlrStudioPlugin.log(e);
    }
    if (isInSLComment(lineStart, offset)) {
      return true;
    }
    if (isInString(lineStart, offset)) {
      return true;
    }
    return false;
  }

  /**
   * Should never start from end of line.
   * @param begining The offset to stop looking at.
   * @param fromPos The offset to start looking from.
   * @return true if determined that sl comment is in cur line, or false if not.
   */
  private boolean isInSLComment(int begining, int fromPos) {
    
    // Keeping i above begining means i - 1 never reads before the line start.
    for (int i = fromPos; i > begining; i--) {
      if (getChar(i) == '/' && getChar(i - 1) == '/') {
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * Will determine if cursor is in string or not.
   * @param begining The offset to stop looking at.
   * @param fromPos The offset to start looking from.
   * @return true if is in string, or false if not.
   */
  private boolean isInString(int begining, int fromPos) {
    
    // Only the nearest quote before fromPos decides. In `x = "ab` the position is inside a string,
    // and in `x = "ab" ` it is not.
    for (int i = fromPos; i > begining; i--) {
      char ch = getChar(i); 
      // A quote with a backslash before it is part of the text, as in stringBeginningFound.
      if (ch == '"' && getChar(i - 1) != '\\') {
        if (stringBeginningFound(begining, i - 1)) {
          return false;
        }
        else {
          return true;
        }
      }
      else if (ch == '\'' && getChar(i - 1) != '\\') {
        if (charBeginningFound(begining, i - 1)) {
          return false;
        }
        else {
          return true;
        }
      }
    }
    return false;
  }
  
  
  /**
   * Will determine if a begining of a string has been found.
   * @param stringBegining Th offset to stop looking at.
   * @param fromPos The offset to start looking from.
   * @return true if begining of string found or false if it's the end of the string found.
   */
  private boolean stringBeginningFound(int stringBegining, int fromPos) {
    
    for (int i = fromPos; i > stringBegining; i--) {
      // A quote with a backslash before it does not count as the start.
      if ( getChar(i) == '"' && getChar(i - 1) != '\\') {
        return true;
      }
    }
    return false;
  }
  
  
  private boolean charBeginningFound(int stringBegining, int fromPos) {
    
    for (int i = fromPos; i > stringBegining; i--) {
      if ( getChar(i) == '\'' && getChar(i - 1) != '\\') {
        return true;
      }
    }
    return false;
  }
  
  
  /*
   * Will find and return char at the given offset.
   */
  private char getChar(int offset) {
    // An offset outside the document reads as '\0' after logging.
    char ch = '\0';
    try {
      ch = doc.getChar(offset);
    }
    catch (BadLocationException e) {
      AntlrStudioPlugin.log(e);
    }
    return ch;
  }
  
}
