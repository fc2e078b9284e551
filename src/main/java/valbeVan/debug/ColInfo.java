/*
 * Parses the colon-separated text that the debugged program reports for a column change into a
 * grammar kind, a rule name, a column number and the next line to stop at, all kept in final
 * fields.
 */
package valbeVan.debug;

/**
 * This class encapsulates the 
 * information that is returned by the 
 * evaluation of <code>colChanged</code>.
 *  
 */
public class ColInfo {
	
	public final int col;
	public final int nextCall;
	public final ColumnDebuggingProvider.ColumnGrammarType grammarType;
	public final String ruleName;
	
	public ColInfo(int col, int nextCall, ColumnDebuggingProvider.ColumnGrammarType grammarType,
			String ruleName) {
		super();
		this.col = col;
		this.nextCall = nextCall;
		this.ruleName = ruleName;
		this.grammarType = grammarType;
	}
	
	/**
	 * Trace of "x:P:expr:3:42": the first ':' is at 1, so the kind is 'P' at 2; skipping two moves
	 * to 4, "expr" is read up to the ':' at 8, "3" up to the ':' at 10, and "42" runs to the end,
	 * giving col 3 and nextCall 42. The rule, column and line must each be followed by the
	 * separators shown.
	 */
	public static ColInfo extractColInfo(String strRes) {
		// result string format <prefix>:<P|L|T>:<rule>:col:nextLine
		char [] chars = strRes.toCharArray();
		// index of the grammar type character
		int index = strRes.indexOf(':');
		index++;
		
		ColumnDebuggingProvider.ColumnGrammarType grammarType = null;
		
		
		// Any character other than 'P' or 'L' gives TREEPARSER.
		if (chars[index] == 'P')
			grammarType = ColumnDebuggingProvider.ColumnGrammarType.PARSER;
		else if (chars[index] == 'L') 
			grammarType = ColumnDebuggingProvider.ColumnGrammarType.LEXER;
		else 
			grammarType = ColumnDebuggingProvider.ColumnGrammarType.TREEPARSER;
		
		index += 2; // bypass the ':'
		
		StringBuilder builder = new StringBuilder();
		while (chars[index] != ':') {
			builder.append(chars[index]); index++;
		}
	
		String rule = builder.toString();
		
		builder.delete(0,builder.length()); // reset the string
		
		index++; // bypass the :
		while (chars[index] != ':') {
			builder.append(chars[index]); index++;
		}
		
		int col = Integer.parseInt(builder.toString());
		
		builder.delete(0, builder.length()); // reset
		
		index++; // byepass ':'
		while (index < strRes.length()) {
			builder.append(chars[index]); index++;
		}
		
		int nextLine = Integer.parseInt(builder.toString());
				
		return new ColInfo(col, nextLine, grammarType, rule);
	}

}
