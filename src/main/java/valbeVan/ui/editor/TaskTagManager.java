package valbeVan.ui.editor;

import antlr.Token;
import antlr.TokenStreamException;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.lexer.IIncLexerToken;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.lexer.language.antlr.ANTLRScannerTokenTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * This class extracts TODO, XXX and FIXME tags from the EditorInput
 * document and replaces the task markers of the file.
 */
public class TaskTagManager {
  
  /**
   * Replaces every task marker on the resource with the tags found in the document. Deletion and
   * creation run as one workspace operation.
   */
  public static void manageTags(
    final IResource file, 
    final IDocument document, 
    final TokenTable table, 
    IProgressMonitor monitor)
  {
    final Map map = extractAllTags(document, table);
    // Now remove all old markers and create new ones from the array
			try {
				file.getWorkspace().run(new IWorkspaceRunnable() {
				  public void run(IProgressMonitor monitor) throws CoreException {
						// Passing false for subtypes removes only markers of exactly the TASK
						// type. The depth also reaches child resources.
						IMarker[] markers = file.findMarkers(IMarker.TASK,
								false, IResource.DEPTH_INFINITE);
						
						for (IMarker marker:markers) {
							marker.delete();
						}

						Iterator entries = map.entrySet().iterator();
						while (entries.hasNext()) {
							Entry entry = (Entry)entries.next();

							Map tMap = new HashMap();
							MarkerUtilities.setMessage(tMap, (String)entry.getValue());

							MarkerUtilities.setLineNumber(tMap,
									((Integer)entry.getKey()) + 1);
	
							tMap.put(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
							file.createMarker(IMarker.TASK).setAttributes(tMap);
						}
					}
				}, monitor);
			}
			catch (CoreException e) {
				AntlrStudioPlugin.log(e);
			}
  }
  
  
  /**
   * Pick out the TODO, XXX and FIXME tags.
   * @return the tags keyed by the document line (0-based) of their comment token.
   */
  public static Map<Integer, String> extractAllTags(IDocument document, TokenTable table) {
    // Reads tokens until the table returns null, throws, or yields the end token. A tag is kept
    // only if its token is an IIncLexerToken whose offset maps to a document line.
    Token t;
    Map<Integer, String> taskTags = new HashMap<Integer, String>();
    while (true) {
      try {
        t = table.nextToken();
      }
      catch (TokenStreamException e) {
        // A lexing error ends the scan, but tags found so far are still returned.
        break;
      }
      if (t == null) {
        break;
      }
      
      int type = t.getType();
      // comment token types
      if (    type == ANTLRScannerTokenTypes.COMMENT
           || type == ANTLRScannerTokenTypes.ML_COMMENT
           || type == ANTLRScannerTokenTypes.DOC_COMMENT  ) 
      {
        String comment = extractTag(t.getText());
        if (comment != null) {
          if (t instanceof IIncLexerToken) {
            IIncLexerToken iilt = (IIncLexerToken)t;
            int offset = iilt.getOffset();
            int line = getDocLine(document, offset);
            // Offsets outside the document are dropped.
            if (line > -1) {
              taskTags.put(line, comment);
            }
          }
        }
      }
      
      // end of file token
      if (t.getType() == Token.EOF_TYPE) {
        break;
      }
    }
    return taskTags;
  }
  
  
  /**
   * Returns -1 for an offset outside the document instead of throwing.
   */
  private static int getDocLine(IDocument document, int offset) {
    int line = -1;
    try {
      line = document.getLineOfOffset(offset);
    }
    catch (BadLocationException e) {
      return -1;
    }
    return line;
  }
  
  
  /**
   * Find the TODO, XXX or FIXME task tag.  If the text is more than one line
   * extract only the line that contains the tag also ignone anything before the tag. 
   * @return the tag as a string or null if not a tag comment.
   */
  public static String extractTag(String text) {
    // Null or empty text gives null.
    String s = null;
    
    if (text != null && text.length() > 0) {
      char[] chars = text.toCharArray();
      int index = containsTaskTag(chars);
      if (index > -1) {
        s = extractLine(chars, index);
      }
    }
    
    return s;
  }
  
  
  /**
   * Extract a continous string until a line ending, a comment end or EOF.
   */
  private static String extractLine(char[] chars, int start) {
    StringBuilder builder = new StringBuilder();
    for (int i = start; i < chars.length; i++) {
      if (    chars[i] != '\r' 
           && chars[i] != '\n' 
           && !(chars[i] == '*' && i + 1 < chars.length && chars[i + 1] == '/'))
      {
        builder.append(chars[i]);
      }
      else {
        break;
      }
    }
    return builder.toString();
  }
  
  
  /**
   * If the first word of the given string is a valid TODO, XXX or FIXME task tag return it's index.
   * @return the position of the tag in the string or -1 if not found. 
   */
  private static int containsTaskTag(char[] chars) {
    int s = 0;
    for (char c : chars) {
      if (Character.isLetter(c)) {
        // The character before can only be a digit here, as in "2TODO", so this is not a tag.
        if (s > 0 && Character.isLetterOrDigit(chars[s - 1])) {
          return -1;
        }
        if (validTaskTag(extractWord(chars, s))) {
          return s;
        }
        return -1;
      }
      s++;
    }
    return -1;
  }
  
  
  private static String extractWord(char[] chars, int start) {
    StringBuilder builder = new StringBuilder();
    for (int i = start; i < chars.length; i++) {
      if (Character.isLetterOrDigit(chars[i])) {
        builder.append(chars[i]);
      }
      else {
        break;
      }
    }
    return builder.toString();
  }
  
  
  private static boolean validTaskTag(String word) {
    if (word.equals("TODO") ||  word.equals("XXX") || word.equals("FIXME")) {
      return true;
    }
    else return false;
  }
  
}
