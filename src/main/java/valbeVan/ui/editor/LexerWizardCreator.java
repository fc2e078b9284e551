package valbeVan.ui.editor;

import valbeVan.ui.lexerWizard.LexerWizard;
import valbeVan.ui.lexerWizard.pages.CommentsPage;
import valbeVan.ui.lexerWizard.pages.IDPage;
import valbeVan.ui.lexerWizard.pages.KeyWordPage;
import valbeVan.ui.lexerWizard.pages.LexerNamePage;
import valbeVan.ui.lexerWizard.pages.StringsPage;
import valbeVan.ui.lexerWizard.pages.WhiteSpacePage;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class LexerWizardCreator {
	/**
	 * Creates a new lexer wizard and shows all the pages required to 
	 * generate the lexer. When the wizard is complete, it generates 
	 * the antlr grammar for a lexer based on the inputs of the user.
	 * @param strings an array of strings to display for the
	 * user to choose from
	 * @return a grammar representing the lexer generated
	 */
	public static String showWizard(String[] strings, boolean addLexerNamePage) {
		LexerWizard wizard = new LexerWizard();
		if(addLexerNamePage)
			wizard.addPage(new LexerNamePage("lexNamePage"));
		wizard.addPage(new KeyWordPage("keywordPage", strings));
		wizard.addPage(new IDPage("idPage"));
		wizard.addPage(new WhiteSpacePage("wspage"));
		wizard.addPage(new CommentsPage("commentsPage"));
		wizard.addPage(new StringsPage("stringPage"));
		// Needs an active shell on the default display, so this must run on the UI thread.
		WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
		dialog.create();
		dialog.open();
		// The generated string is read whether the wizard was finished or cancelled.
		return wizard.getGenString();
	}
}
