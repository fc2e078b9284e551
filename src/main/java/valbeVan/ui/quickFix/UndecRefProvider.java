package valbeVan.ui.quickFix;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides a separation between the terminals and the non-terminals.
 * <br> The class is <b>not</b> thread safe.
 */
public class UndecRefProvider {

	private final String[] undecRefs;
	/**
	 * @param refs is space separated list of names
	 */
	public  UndecRefProvider(final String refs){
		this.undecRefs = extractRuleNames(refs,' ');
	}
	
	/**
	 * @param undecRefs the undeclared names
	 */
	public UndecRefProvider(final String[] undecRefs){
		this.undecRefs = undecRefs;
	}
	/*
	 * Extracts all the rule/token names
	 */
	private String[] extractRuleNames(final String refs,final char separator){
		final char[] charArray = refs.toCharArray();
		final List<String> undecRefsList = new LinkedList<String>();
		final StringBuilder nodeNameSB = new StringBuilder();
		for (final char c : charArray) {
			if(c==separator){
				if(nodeNameSB.length()>0){
					undecRefsList.add(nodeNameSB.toString());
				}
				nodeNameSB.delete(0, nodeNameSB.length());
			}else{
				nodeNameSB.append(c);
			}
		}
		
		if(nodeNameSB.length()>0){
			undecRefsList.add(nodeNameSB.toString());
		}
		
		return undecRefsList.toArray(new String[undecRefsList.size()]);
	}
	
	/**
	 * @return true if the the first letter is uppercase, false otherwise.
	 */
	private boolean isFirstCharCapital(final String undecRef){
		final char[] ch = new char[1];
		undecRef.getChars(0, 1, ch, 0);
		if(ch[0]>='A' && ch[0]<='Z'){
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return all the terminals
	 */
	public String[] getTerminals(){
		
		final List<String> terminalsList = new LinkedList<String>();
		
		for (final String ruleName : undecRefs) {
			if(isFirstCharCapital(ruleName)){
				terminalsList.add(ruleName);
			}
		}
		
		return terminalsList.toArray(new String[terminalsList.size()]);
	}
	
	/**
	 * @return all the non-terminals(rules)
	 */
	public String[] getNonTerminals(){
		final List<String> nonTerminalsList = new LinkedList<String>();
		
		for (final String ruleName : undecRefs) {
			if(!isFirstCharCapital(ruleName)){
				nonTerminalsList.add(ruleName);
			}
		}
		
		return nonTerminalsList.toArray(new String[nonTerminalsList.size()]);
	}
	
	/**
	 * @return everything
	 */
	public String[] getAllNames(){
		// Returns the stored array itself, so changes by the caller affect later calls.
		return undecRefs;
	}
	
	public boolean containsTerminals(){
		if(getTerminals().length > 0){
			return true;
		}
		
		return false;
	}
	
	public boolean containsNonTerminals(){
		if(getNonTerminals().length > 0){
			return true;
		}
		
		return false;
	}
}
