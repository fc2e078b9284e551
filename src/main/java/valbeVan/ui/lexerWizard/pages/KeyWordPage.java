/*
 * Wizard page that lets the user build a table of token-name/value pairs, validates them, previews
 * the lexer rule for the selected row, and turns the pairs into a keyword code generator.
 * RuleLiteralList is the model the table shows. Every add, remove or edit goes through it: it
 * re-runs validation, sets the page error and completion state, and then notifies its listeners.
 * The TableContentProvider registers itself as such a listener when the viewer gets its input, so
 * it mirrors each model change into the TableViewer and refreshes the preview. Cell edits arrive
 * through RuleCellModifier, which writes into the pair and then calls updatePair.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.codeGens.KeywordsCodeGen;
import valbeVan.ui.text.AntlrGrammarPrinter;
import valbeVan.ui.text.TokenValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class KeyWordPage extends WizardPage implements ICodeGenPage,
SelectionListener {

	/**
	 * Callbacks fired by RuleLiteralList after it has changed its list and re-validated the page.
	 */
	interface IRuleLiteralListener {
		void addRulePair(RuleLiteralPair pair);
		void removeRulePair(RuleLiteralPair pair);
		void updateRulePair(RuleLiteralPair pair);
	}

	/**
	 * Mutable table row whose fields start empty rather than null, which the length checks in
	 * getError rely on. It has no equals or hashCode of its own, so rows are matched by instance.
	 */
	private static class RuleLiteralPair {
		String ruleName = "";
		String literal = "";
	}

	/**
	 * Model behind the table, owning both the list of pairs and the listeners; every mutator
	 * validates first and notifies second.
	 */
	private class RuleLiteralList {
		ArrayList<RuleLiteralPair> list = new ArrayList<RuleLiteralPair>();
		private ListenerList listenerList = new ListenerList();

		/**
		 * Pairs with the same rule name collapse to one entry, and the later pair's literal wins:
		 * IF=if then IF=x gives {IF=x}. getError reports such duplicates, so a complete page has
		 * none.
		 */
		public Map<String, String> generateMap() {
			Map<String, String> result = new HashMap<String, String>();
			for (RuleLiteralPair elem : list) {
				result.put(elem.ruleName, elem.literal);
			}
			return result;
		}

		void addListener(IRuleLiteralListener lis) {
			listenerList.add(lis);
		}

		void removeListener(IRuleLiteralListener lis) {
			listenerList.remove(lis);
		}

		/**
		 * A null array leaves the list empty. Each given name gets a pair with an empty literal,
		 * so with at least one name getError reports a problem and the page starts incomplete.
		 */
		RuleLiteralList(String[] ruleNames) {
			if (ruleNames == null) {
				return;
			}
			for (String ruleName : ruleNames) {
				RuleLiteralPair elem = new RuleLiteralPair();
				elem.ruleName = ruleName;
				list.add(elem);
			}
		}

		/**
		 * Validation runs before listeners are told, so the page error already reflects the new
		 * row when the table shows it.
		 */
		void addPair() {
			RuleLiteralPair elem = new RuleLiteralPair();
			elem.ruleName = "<new token>";
			list.add(elem);
			updatePageWithErrors(getError());

			// notify tableViewers
			Object[] listeners = listenerList.getListeners();
			for (Object l : listeners) {
				((IRuleLiteralListener)l).addRulePair(elem);
			}
		}

		/**
		 * Returns the first problem found, checking each pair in list order for an invalid name,
		 * then an empty value, then another pair with the same name. Null means every pair passes.
		 * Example: [IF=""] yields the no-value message, while [IF=if, IF=x] yields the
		 * already-declared message for the first IF. The duplicate scan compares every pair with
		 * every other, so its cost grows with the square of the row count.
		 */
		String getError() {
			for (RuleLiteralPair lp : list) {
				if (!TokenValidator.isTokenNameValid(lp.ruleName)) {
					return "Token name '" + lp.ruleName + "' is invalid";
				}
				if (lp.literal.length()==0) {
					return "No value provided for " + lp.ruleName;
				}
				for (RuleLiteralPair toCompare : list){
					if (lp != toCompare && lp.ruleName.equals(toCompare.ruleName)) {
						return "Token name " + lp.ruleName + " has already been declared";
					}
				}
			}
			return null;
		}

		/**
		 * Removing a pair that is not in the list leaves the list unchanged, but the page is still
		 * re-validated and listeners are still notified.
		 */
		void removePair(RuleLiteralPair elem) {
			list.remove(elem);
			updatePageWithErrors(getError());

			// notify tableViewers
			Object[] listeners = listenerList.getListeners();
			for (Object l : listeners) {
				((IRuleLiteralListener)l).removeRulePair(elem);
			}

		}

		/**
		 * The caller has already changed the pair in place, so this only re-validates and has the
		 * viewers redraw that row.
		 */
		void updatePair(RuleLiteralPair elem) {
			updatePageWithErrors(getError());

			// notify tableViewers
			Object[] listeners = listenerList.getListeners();
			for (Object l : listeners) {
				((IRuleLiteralListener)l).updateRulePair(elem);
			}
		}
	}

	class TableLabelProvider extends LabelProvider implements
	ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the token name and column 1 its value; any other index gets null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			RuleLiteralPair elem = (RuleLiteralPair) element;

			if (columnIndex == 0) {
				return elem.ruleName;
			}
			if (columnIndex == 1) {
				return elem.literal;
			}
			return null;
		}
	}

	class TableContentProvider implements IStructuredContentProvider, IRuleLiteralListener {
		/**
		 * Ignores the input argument and returns a snapshot array of the shared model's pairs.
		 */
		public Object[] getElements(Object inputElement) {
			return ruleList.list.toArray(new RuleLiteralPair[ruleList.list
			                                                 .size()]);
		}

		public void dispose() {
			ruleList.removeListener(this);
		}

		/**
		 * setInput triggers this call, which registers the provider with the model so later
		 * changes reach the viewer; dispose undoes it.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			ruleList.addListener(this);
		}

		/**
		 * Each callback updates the viewer incrementally rather than refreshing it, then redraws
		 * the preview for the current selection.
		 */
		public void addRulePair(RuleLiteralPair pair) {
			tableViewer.add(pair);
			updateRulePreview();
		}

		public void removeRulePair(RuleLiteralPair pair) {
			tableViewer.remove(pair);
			updateRulePreview();

		}

		public void updateRulePair(RuleLiteralPair pair) {
			tableViewer.update(pair, null);
			updateRulePreview();
		}
	}

	// return a list of column names
	private List getColumnNames() {
		// The order matches the viewer's column properties, so indexOf turns a property name into
		// column 0 or 1.
		return Arrays.asList(columnNames);
	}

	class RuleCellModifier implements ICellModifier {

		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) {
			int columnIndex = getColumnNames().indexOf(property);

			RuleLiteralPair elem = (RuleLiteralPair) element;

			if (columnIndex == 0) {
				return elem.ruleName;
			}
			if (columnIndex == 1) {
				return elem.literal;
			}
			return null;
		}

		/**
		 * Unlike getValue, this receives the table item rather than the pair, so the pair is read
		 * from the item's data. The field is changed in place, and updatePair then re-validates
		 * and redraws the row.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = getColumnNames().indexOf(property);

			RuleLiteralPair elem = (RuleLiteralPair) ((Widget) element).getData();

			if (columnIndex == 0) {
				elem.ruleName = (String) value;
			} else if (columnIndex == 1) {
				elem.literal = (String) value;
			}

			ruleList.updatePair(elem);
		}
	}

	/**
	 * The model is built from the given names before any control exists; createControl later binds
	 * the table to it.
	 */
	public KeyWordPage(String pageName, String[] ruleNames) {
		super(pageName);
		ruleList = new RuleLiteralList(ruleNames);
		setTitle("Add Keywords");
		setMessage("Add tokens to represent keywords and operators in your language");
		ImageDescriptor desc = ASImages.getDescriptor(ASImages.LEXER_WIZARD);
		setImageDescriptor(desc);
	}

	private final RuleLiteralList ruleList;

	/**
	 * These strings are both the column headers and the cell-editor property names that
	 * RuleCellModifier maps back to indexes.
	 */
	private final String TOK_COL = "Token Name";
	private final String KEYWORD_COL = "Value";
	private final String[] columnNames = new String[] { TOK_COL,
			KEYWORD_COL };
	private TableViewer tableViewer;
	private Label previewL;
	private Table table;

	/**
	 * Lays out a two-column grid: the table on the left spans three rows, the add, remove and
	 * select-all buttons sit on the right, and the rule preview goes below.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		container.setLayout(gridLayout);

		table = new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION
				| SWT.V_SCROLL);
		GridData tableData = new GridData();
		tableData.heightHint = 220;
		tableData.widthHint = 300;
		tableData.verticalSpan = 3;
		table.setLayoutData(tableData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.addSelectionListener(this);
		TableColumn tc0 = new TableColumn(table, SWT.NONE);
		tc0.setWidth(155);
		tc0.setText(TOK_COL);
		TableColumn tc1 = new TableColumn(table, SWT.NONE);
		tc1.setWidth(155);
		tc1.setText(KEYWORD_COL);

		tableViewer = new TableViewer(table);
		// Hash lookup lets add, remove and update find a row by its pair instance.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];

		// Name cells accept up to 200 characters and value cells up to 400.
		TextCellEditor textEditor = new TextCellEditor(table);
		((Text) textEditor.getControl()).setTextLimit(200);
		editors[0] = textEditor;
		textEditor = new TextCellEditor(table);
		((Text) textEditor.getControl()).setTextLimit(400);
		editors[1] = textEditor;

		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new RuleCellModifier());
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		// Setting the input makes the content provider register as a model listener.
		tableViewer.setInput(ruleList);

		Button addButt = new Button(container, SWT.NONE);
		GridData addData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		addData.verticalIndent = 50;
		addButt.setLayoutData(addData);
		addButt.setText("&Add Token");
		addButt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The new pair is appended at the end, so selecting the last row highlights it.
				ruleList.addPair();
				table.setFocus();
				table.setSelection(table.getItemCount() - 1);
			}
		});
		Button delButt = addButton(container, "&Remove Token(s)");
		delButt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Every selected pair is removed one at a time. Each removal re-validates the page
				// and drops the row from the viewer.
				ISelection selection = tableViewer.getSelection();
				if (selection == null) {
					return;
				}
				for (Iterator iterator = ((IStructuredSelection) selection)
						.iterator(); iterator.hasNext();) {
					RuleLiteralPair pair = (RuleLiteralPair) iterator.next();
					if (pair != null) {
						ruleList.removePair(pair);
					}
				}
			}

		});
		Button saButt = new Button(container, SWT.NONE);
		GridData saData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		saData.verticalIndent = 10;
		saButt.setLayoutData(saData);
		saButt.setText("&Select All");
		saButt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				table.selectAll();
			}
		});

		Label previewTag = new Label(container, SWT.NONE);
		GridData tagData = new GridData(GridData.VERTICAL_ALIGN_END);
		tagData.verticalIndent = 25;
		tagData.horizontalSpan = 3;
		previewTag.setLayoutData(tagData);
		previewTag.setText("Rule Preview :");
		previewL = new Label(container, SWT.WRAP);
		// The font is an operating-system resource, so it is disposed together with the label
		// below.
		final Font previewFont = new Font(Display.getDefault(), "Courier New", 10, SWT.NONE);
		previewL.setFont(previewFont);
		previewL.addDisposeListener(e -> previewFont.dispose());
		GridData previewData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		previewData.heightHint = 81;
		previewData.verticalSpan = 2;
		previewData.horizontalSpan = 3;
		previewL.setLayoutData(previewData);
		// Sets the initial error and completion state without asking the wizard container to
		// refresh its buttons, unlike updatePageWithErrors.
		updatePageCompleteWithErrors(ruleList.getError());
		setControl(container);
	}

	private Button addButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		button.setLayoutData(gridData);
		button.setText(label);
		return button;
	}

	/**
	 * Runs after every model change and also refreshes the wizard buttons, so Next and Finish
	 * follow the completion state.
	 */
	private void updatePageWithErrors(String error) {
		setErrorMessage(error);
		setPageComplete(error == null);
		getWizard().getContainer().updateButtons();
	}

	private void updatePageCompleteWithErrors(String error) {
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * An empty model yields null rather than an empty array, so no keyword generator is produced.
	 */
	public ICodeGen[] getCodeGens() {
		Map<String, String> map = ruleList.generateMap();
		if (map.size()==0) return null;
		KeywordsCodeGen keywords = new KeywordsCodeGen(map);
		return new ICodeGen[] {keywords};
	}

	/**
	 * A change of table selection redraws the preview.
	 */
	public void widgetSelected(SelectionEvent event) {
		if (event.widget == table) {
			updateRulePreview();
		}
	}

	/**
	 * Previews only the first selected pair. A non-empty value prints a string-literal lexer rule;
	 * otherwise a plain rule with just the name is printed. No selection, or an empty name, clears
	 * the label.
	 */
	private void updateRulePreview() {
		ISelection selection = tableViewer.getSelection();
		if (selection == null) {
			previewL.setText("");
			return;
		}
		RuleLiteralPair pair = (RuleLiteralPair) ((IStructuredSelection) selection)
		.getFirstElement();
		if (pair == null || pair.ruleName == null || pair.ruleName.length() <= 0) {
			previewL.setText("");
			return;
		}
		StringBuilder result = new StringBuilder();
		// rule with literal
		if (pair.literal != null && pair.literal.length() > 0) {
			AntlrGrammarPrinter.printLexerStringLiteralRule(result,
					pair.ruleName, pair.literal);
		}
		// standard rule
		else {
			AntlrGrammarPrinter.printRule(result, pair.ruleName);
		}

		// Ampersands are doubled because an SWT label would otherwise treat a single & as a
		// mnemonic marker and not show it.
		previewL.setText(result.toString().replace("&", "&&"));
	}

	/**
	 * Double-click or Enter on a row refreshes the preview in the same way.
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		if (event.widget == table) {
			updateRulePreview();
		}
	}
}
