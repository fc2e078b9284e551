/*
 * Opens the plugin's registered preference pages on a shell that is never shown, changes their
 * controls and calls performOk. It then checks both the shared preference store and the static
 * fields ASPrefs keeps. Because the store is shared, tearDown puts each key a test writes back to
 * its default. It also reloads the keyword colour entry, so later tests start from the defaults.
 */
package valbeVan.ui.prefs;

import static org.junit.Assert.*;

import valbeVan.AntlrStudioPlugin;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/** The registered preference pages write the preference keys, and ASPrefs follows them. */
public class PrefPagesUiTest {

	private final IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void tearDown() {
		shell.dispose();
		store.setToDefault(ASPrefs.AUTOCLOSE_BRACES);
		store.setToDefault(ASPrefs.DONTQUICKFIX_PREFERENCE);
		store.setToDefault(ASPrefs.COLOR_ANTLR_KEYWORD);
		// setToDefault changes only the store; the colorMap entry holds its own colour and is
		// reloaded from the store.
		ASPrefs.colorMap.get(ASPrefs.COLOR_ANTLR_KEYWORD).load(store);
	}

	/** Opens a page as the preference dialog does, through its registration. */
	private IPreferencePage open(String path) {
		// The path is node ids joined by '/', as the colour page's nested id shows; the node is
		// asserted found before it is used.
		final IPreferenceNode node = PlatformUI.getWorkbench().getPreferenceManager().find(path);
		assertNotNull(path, node);
		// The node creates the page, then the page builds its control, the same order the
		// preference dialog uses.
		node.createPage();
		node.getPage().createControl(shell);
		return node.getPage();
	}

	/**
	 * Depth-first search for the first check-style button whose label equals the text exactly;
	 * returns null when there is none. ProjectPropertyPageUiTest reuses it.
	 */
	static Button checkBox(Control control, String text) {
		if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0
				&& text.equals(((Button) control).getText()))
			return (Button) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				final Button b = checkBox(child, text);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void editorOptionsAreStoredAndASPrefsFollows() {
		final IPreferencePage page = open("AntlrStudio.editorPrefPage");
		final Button braces = checkBox(page.getControl(), "Close braces automatically");
		final Button noQuickFix = checkBox(page.getControl(), "Don't mark undeclared references (no quick fixes)");
		// The defaults are braces closed automatically and undeclared references marked.
		assertTrue(braces.getSelection());
		assertFalse(noQuickFix.getSelection());
		braces.setSelection(false);
		noQuickFix.setSelection(true);
		assertTrue(page.performOk());
		assertFalse(store.getBoolean(ASPrefs.AUTOCLOSE_BRACES));
		assertTrue(store.getBoolean(ASPrefs.DONTQUICKFIX_PREFERENCE));
		// After performOk the ASPrefs fields match the store, and closeBrackets, which was not
		// touched, stays true.
		assertFalse(ASPrefs.closeBraces);
		assertTrue(ASPrefs.dontShowQuickFixes);
		assertTrue(ASPrefs.closeBrackets);
	}

	@Test
	public void colourIsStoredForNewEditors() {
		final IPreferencePage page = open("AntlrStudio.editorPrefPage/AntlrStudio.colorPrefPage");
		// what the colour selector's listener does with the chosen colour
		ASPrefs.colorMap.get(ASPrefs.COLOR_ANTLR_KEYWORD).color = new RGB(1, 2, 3);
		assertTrue(page.performOk());
		assertEquals(new RGB(1, 2, 3), ColoringInfo.loadFromPref(store, ASPrefs.COLOR_ANTLR_KEYWORD).color);
		// The string colour was not touched, so the store still holds its default.
		assertEquals(store.getDefaultString(ASPrefs.COLOR_ANTLR_STRING), store.getString(ASPrefs.COLOR_ANTLR_STRING));
	}
}
