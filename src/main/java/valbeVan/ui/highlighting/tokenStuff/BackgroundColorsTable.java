package valbeVan.ui.highlighting.tokenStuff;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.highlighting.lexers.ANTLRActionLexer;
import valbeVan.ui.highlighting.lexers.ANTLRLexer;
import valbeVan.ui.highlighting.lexers.ANTLROptionLexer;
import valbeVan.ui.highlighting.lexers.ANTLRTokensLexer;
import valbeVan.ui.highlighting.lexers.ActionMLCLexer;
import valbeVan.ui.highlighting.lexers.MLCLexer;
import valbeVan.ui.highlighting.lexers.OptionsMLCLexer;
import valbeVan.ui.highlighting.lexers.TokensMLCLexer;
import valbeVan.ui.prefs.ColoringInfo;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

/**
 * Keeps track of the <code>RGB</code> colors of the background colors
 * for each lexer. It also sets up the canned background colors for
 * some lexers.
 */
public final class BackgroundColorsTable {
	private final Map<Class, RGB> table = new HashMap<Class, RGB>(); //<Class, RGB>
	
	//initializes all background colors from preferences except ANTLRLexer and MLCLexer.
	public BackgroundColorsTable(TokenCategoriesTable categoriesTable) {
		final IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore(); 
		ColoringInfo info;
		
		info = ColoringInfo.loadFromPref(store,"as.color_action_BACKGROUND"); 
		table.put(ANTLRActionLexer.class, info.color);
		table.put(ActionMLCLexer.class, info.color);
		info = ColoringInfo.loadFromPref(store,"as.color_options_BACKGROUND"); 
		table.put(ANTLROptionLexer.class, info.color);
		table.put(OptionsMLCLexer.class, info.color);
		info = ColoringInfo.loadFromPref(store,"as.color_tokens_BACKGROUND"); 
		table.put(ANTLRTokensLexer.class, info.color);
		table.put(TokensMLCLexer.class, info.color);
		table.put(ANTLRLexer.class, new RGB(0xFF, 0xFF, 0xFF));
		table.put(MLCLexer.class, new RGB(0xFF, 0xFF, 0xFF));

		//initialize the background color as their return values by the lexers.
		categoriesTable.getTokenCategory("antlr", ANTLRLexer.LITERAL_options).setBackground(this.getBackground(ANTLROptionLexer.class));
		categoriesTable.getTokenCategory("antlr", ANTLRLexer.LITERAL_tokens).setBackground(this.getBackground(ANTLRTokensLexer.class));
	}
	
	//given the lexer type, return its background color as RGB(maybe null).
	public RGB getBackground(Class lexerType) {
		return table.get(lexerType);
	}
	
	//set the background color for the given lexer.
	public void setBackground(Class lexerType, RGB value) {
		this.table.put(lexerType, value);
	}
}
