/*
 * Keeps a list of identifier definitions that the user adds, edits and removes through an SWT list
 * with buttons, and shows the rule generated for the selected one. Every change to IdentifierList
 * ends in refresh. refresh validates all names, sets the error message and completion state,
 * rebuilds the SWT list from the model, and then updates the buttons and the preview. getCodeGens
 * turns each Identifier into an IdCodeGen in list order.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.IDDialog;
import valbeVan.ui.lexerWizard.IDDialog.CharValidType;
import valbeVan.ui.lexerWizard.IDDialog.EBnfType;
import valbeVan.ui.lexerWizard.TokenErrProvider;
import valbeVan.ui.lexerWizard.codeGens.IdCodeGen;

import java.util.ArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Wizard page with a list of identifier tokens, each edited through IDDialog; every identifier
 * becomes an identifier rule in the generated lexer.
 */
public class IDPage extends WizardPage implements ICodeGenPage {

	/**
	 * An identifier: a first part and an optional second one (secondE null when there is none),
	 * each a character class with a repetition.
	 */
	public static class Identifier {
		/**
		 * The token name: refresh validates it, and it is the text shown in the list.
		 */
		public String ruleName;
		public EBnfType firstE;
		public CharValidType firstT;
		public EBnfType secondE;
		public CharValidType secondT;

		/**
		 * A one-part identifier, with both second-part fields left null.
		 */
		public Identifier(String ruleName, EBnfType firstE, CharValidType firstT) {
			this(ruleName, firstE, firstT, null, null);
		}

		public Identifier(String ruleName, EBnfType firstE, CharValidType firstT,
				EBnfType secondE, CharValidType secondT) {
			this.ruleName = ruleName;
			this.firstE = firstE;
			this.firstT = firstT;
			this.secondE = secondE;
			this.secondT = secondT;
		}
	}

	/**
	 * The page's identifiers; IDDialog adds new ones and reports edited ones, and the page follows.
	 */
	public class IdentifierList {
		/**
		 * Insertion order is the order in the SWT list and in getCodeGens, so an index in one is
		 * the same index in the other.
		 */
		final ArrayList<Identifier> list = new ArrayList<Identifier>();

		public void add(Identifier id) {
			list.add(id);
			update(id);
		}

		/**
		 * indexOf matches by identity because Identifier keeps Object.equals. An identifier not in
		 * the list gives -1, and then nothing is selected.
		 */
		public void update(Identifier id) {
			refresh(list.indexOf(id));
		}

		/**
		 * Selection moves to the item that now holds the same index, or to the new last item. For
		 * example, removing index 2 of 3 selects index 1. Removing the only item gives min(0, -1)
		 * = -1, so nothing is selected.
		 */
		void remove(int index) {
			list.remove(index);
			refresh(Math.min(index, list.size() - 1));
		}
	}

	final IdentifierList idList = new IdentifierList();

	private List idListW;
	private Button editB, removeB;
	private Label previewL;

	public IDPage(String pageName) {
		super(pageName);
		setTitle("Add Identifiers");
		setMessage("Add tokens to represent identifiers in your language");
		setImageDescriptor(ASImages.getDescriptor(ASImages.LEXER_WIZARD));
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		container.setLayout(gridLayout);

		// The list spans three rows so the buttons stack beside it.
		idListW = new List(container, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listData = new GridData();
		listData.heightHint = 200;
		listData.widthHint = 300;
		listData.verticalSpan = 3;
		idListW.setLayoutData(listData);
		// A default selection, such as a double click or Enter, opens the editor. With nothing
		// selected the index is -1, so openDialog treats it as an add.
		idListW.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				updateButtonsAndPreview();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				openDialog(idListW.getSelectionIndex());
			}
		});

		Button addB = createButton(container, "&Add Identifier");
		addB.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				openDialog(-1);
			}
		});
		editB = createButton(container, "&Edit");
		editB.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				openDialog(idListW.getSelectionIndex());
			}
		});
		removeB = createButton(container, "&Remove");
		removeB.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int sel = idListW.getSelectionIndex();
				// The Remove button is enabled only with a selection, but the index is still
				// checked before it is used.
				if (sel > -1) {
					idList.remove(sel);
				}
			}
		});

		Label previewTag = new Label(container, SWT.NONE);
		GridData tagData = new GridData();
		tagData.verticalIndent = 25;
		tagData.horizontalSpan = 2;
		previewTag.setLayoutData(tagData);
		previewTag.setText("Rule Preview :");
		previewL = new Label(container, SWT.WRAP);
		previewL.setFont(JFaceResources.getTextFont());
		GridData previewData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		previewData.heightHint = 81;
		previewData.horizontalSpan = 2;
		previewL.setLayoutData(previewData);

		setControl(container);
		// Nothing is selected yet, so this disables Edit and Remove and clears the preview.
		updateButtonsAndPreview();
	}

	private Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.NONE);
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		button.setText(text);
		return button;
	}

	/**
	 * index -1 adds a new identifier.
	 */
	private void openDialog(int index) {
		// The dialog gets the shared idList so it can add a new identifier or report an edited
		// one. Either way the list refreshes.
		Identifier id = index > -1 ? idList.list.get(index) : null;
		new IDDialog(getShell(), id, idList).open();
	}

	/**
	 * Shows the list again with the given item selected, and checks the names: each must be a
	 * valid token name and differ from the others.
	 */
	private void refresh(int selection) {
		// Each identifier's name is checked first, then compared with every other entry, and the
		// loop stops at the first error. For example, two entries named ID give the duplicate
		// message. An empty list gives no error, so the page is complete.
		String error = null;
		for (Identifier id : idList.list) {
			error = TokenErrProvider.getErrorForTokenName(id.ruleName);
			if (error == null) {
				for (Identifier other : idList.list) {
					if (other != id && other.ruleName.equals(id.ruleName)) {
						error = "All token names must be different";
					}
				}
			}
			if (error != null) {
				break;
			}
		}
		setErrorMessage(error);
		setPageComplete(error == null);
		// refresh can run before createControl. In that case the error and completion state are
		// still set, but the widgets do not exist yet.
		if (idListW == null) {
			return;
		}
		// The list is rebuilt from scratch so that its indices match idList.list.
		idListW.removeAll();
		for (Identifier id : idList.list) {
			idListW.add(id.ruleName);
		}
		if (selection > -1) {
			idListW.select(selection);
		}
		updateButtonsAndPreview();
		// getContainer is null while the page is not yet part of a wizard.
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}

	private void updateButtonsAndPreview() {
		int sel = idListW.getSelectionIndex();
		editB.setEnabled(sel > -1);
		removeB.setEnabled(sel > -1);
		if (sel > -1) {
			StringBuilder result = new StringBuilder();
			// The preview is generated again from the selected identifier each time, using the
			// same generator that getCodeGens produces.
			createCodeGen(idList.list.get(sel)).genCode(result);
			// SWT labels take a single '&' as a mnemonic marker.
			previewL.setText(result.toString().replace("&", "&&"));
		} else {
			previewL.setText("");
		}
	}

	private static IdCodeGen createCodeGen(Identifier id) {
		// IdCodeGen takes each character class before its repetition, which is the reverse of the
		// field order in Identifier.
		return new IdCodeGen(id.ruleName, id.firstT, id.firstE, id.secondT, id.secondE);
	}

	/**
	 * Returns null when the list is empty, and otherwise one generator per identifier in list
	 * order.
	 */
	public ICodeGen[] getCodeGens() {
		if (idList.list.isEmpty()) {
			return null;
		}
		ICodeGen[] gens = new ICodeGen[idList.list.size()];
		for (int i = 0; i < gens.length; i++) {
			gens[i] = createCodeGen(idList.list.get(i));
		}
		return gens;
	}
}
