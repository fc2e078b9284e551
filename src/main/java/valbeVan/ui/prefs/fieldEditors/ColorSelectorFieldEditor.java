/*
 * Edits the syntax-highlight colors as a set of widgets: a read-only combo picks a section, the
 * list beside it shows that section's element types, and picking a type shows its color and bold
 * state in the color selector and checkbox. Each section name leads through sectionInfoMap to a
 * preference key, and each key leads to a ColoringInfo held in ASPrefs.colorMap. Changes in the
 * selector and checkbox are written straight into the ColoringInfo currently shown. Loading,
 * loading defaults and storing walk every key of every section, not only the visible one, and hand
 * the work to the matching ColoringInfo.
 */
package valbeVan.ui.prefs.fieldEditors;

import valbeVan.ui.prefs.ASPrefs;
import valbeVan.ui.prefs.ColoringInfo;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**Responsible for the syntax highlight coloring preferences : colors and bold style per section and element type, loading default values and so on.
 */

public class ColorSelectorFieldEditor extends FieldEditor {
	
	/**These will be the keys to the sectionInfoMap*/
	private final String[] sections = new String[]{
			SectionTypes.ANTLR , SectionTypes.ACTION , SectionTypes.OPTIONS ,
			SectionTypes.TOKENS
	};
	
	/**
	 * Each map links the name shown in the list to a preference key. Names such as "Strings"
	 * repeat across sections with different keys, so one map is kept per section.
	 */
	private final Map<String , String> antlrInfos = new HashMap<String,String>(),
	actionInfos = new HashMap<String, String>(),
	optionInfos = new HashMap<String, String>(),
	tokenInfos = new HashMap<String, String>();
	/**
	 * Keyed by the SectionTypes strings, which are also the combo items, so combo.getItem(index)
	 * works directly as a lookup key.
	 */
	private final Map<String , Map<String,String>> sectionInfoMap = new HashMap<String, Map<String,String> >();
	
	/**
	 * Every key put here must be present in ASPrefs.colorMap; otherwise get returns null and the
	 * load, default and store loops, as well as a list selection, end in a NullPointerException.
	 */
	private void initMaps() {
			antlrInfos.put("Keywords", "as.color_antlr_KEYWORD");
			antlrInfos.put("Strings", "as.color_antlr_STRING");
			antlrInfos.put("Ebnf Operators", "as.color_antlr_EBNFOPS");
			antlrInfos.put("Single-line Comments", "as.color_antlr_SLCOMMENT");
			antlrInfos.put("Multi-line Comments", "as.color_antlr_MLCOMMENT");
			antlrInfos.put("Terminals", "as.color_antlr_TOKENS");
			
			actionInfos.put("Background", "as.color_action_BACKGROUND");
			actionInfos.put("Keywords", "as.color_action_KEYWORD");
			actionInfos.put("Strings", "as.color_action_STRING");
			actionInfos.put("Comments", "as.color_action_COMMENT");
			actionInfos.put("Operators", "as.color_action_OPERATORS");
			actionInfos.put("Macros", "as.color_action_MACROS");
			actionInfos.put("Hash", "as.color_action_HASH");
			
			optionInfos.put("Background", "as.color_options_BACKGROUND");
			optionInfos.put("Keywords", "as.color_options_KEYWORD");
			optionInfos.put("Strings", "as.color_options_STRING");
			optionInfos.put("Comments", "as.color_options_COMMENT");
			
			tokenInfos.put("Background", "as.color_tokens_BACKGROUND");
			tokenInfos.put("Words", "as.color_tokens_KEYWORD");
			tokenInfos.put("Strings", "as.color_tokens_STRING");
			tokenInfos.put("Comments", "as.color_tokens_COMMENT");
		
		sectionInfoMap.put(SectionTypes.ANTLR , antlrInfos);
		sectionInfoMap.put(SectionTypes.OPTIONS , optionInfos);
		sectionInfoMap.put(SectionTypes.ACTION , actionInfos);
		sectionInfoMap.put(SectionTypes.TOKENS , tokenInfos);
	}
	
	/**
	 * These arrays fix the order shown in the list, which the HashMaps cannot give. Each name must
	 * match a key of the section's map exactly, since ListSelectionAdapter looks the selected name
	 * up there.
	 */
	private final String antlrTypes[] = new String[]{"Keywords" , "Strings" , "Single-line Comments" ,
			"Multi-line Comments" , "Ebnf Operators" , "Terminals"},
	actionTypes[] = new String[]{"Background" , "Keywords" , "Strings" , "Comments" , "Operators" , "Macros" , "Hash"},
			optionTypes[] = new String[]{"Background" , "Keywords" , "Strings" , "Comments"},
	tokenTypes[] = new String[]{"Background" , "Words" , "Strings" , "Comments"};
	
	private Combo combo;
	private List list;
	private ColorSelector colorSelector;
	/**
	 * The ColoringInfo being edited; null until the first list selection, which is why the color
	 * and bold listeners check it.
	 */
	private ColoringInfo currentColoringInfo;
	private Button boldcheckBox;
	private ListSelectionAdapter listSelectionAdapter;
	private ComboSelectionListener comboSelectionListener;
	
	private Label toplabel;	//just used to set some layout stuff to it
	

	/**In order to fire up the {@link #createControl(org.eclipse.swt.widgets.Composite)} method.*/
	public ColorSelectorFieldEditor(Composite parent) {
		// A placeholder preference name is enough because this editor reads and writes its many
		// keys itself rather than through one name.
		init("null","null");
		initMaps();
		createControl(parent);
	}


	@Override
	protected void adjustForNumColumns(int numColumns) {
		// With getNumberOfControls at 5 and a page grid of 7 columns, extraColumns is 2, and both
		// spans grow by 2 so their rows fill the grid.
		int extraColumns = numColumns - getNumberOfControls();
		((GridData) toplabel.getLayoutData()).horizontalSpan += extraColumns;
		((GridData) colorSelector.getButton().getLayoutData()).horizontalSpan += extraColumns;
	}
	
	
	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// GridLayout places children in creation order, so the order of these calls sets which
		// cell each widget lands in.
		Label label = new Label(parent, SWT.NONE);
		label.setText("Section :");
		createCombo(parent);
		label = new Label(parent, SWT.NONE);
		label.setText("                ");
		toplabel = new Label(parent, SWT.NONE);
		GridData data = new GridData();
		toplabel.setLayoutData(data);
		createList(parent);
		label = new Label(parent, SWT.NONE);
		label.setText("Color :");
		colorSelector = new ColorSelector(parent);
		colorSelector.addListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Only the "colorValue" property carries a new RGB. It is written into the shared
				// ColoringInfo at once and reaches the preference store only on doStore.
				if (event.getProperty().equals("colorValue")) {
					RGB newTextColor = (RGB) event.getNewValue();	
					if(currentColoringInfo != null) {
						currentColoringInfo.color = newTextColor;
					}
				}
			}
		});
		colorSelector.getButton().setLayoutData(new GridData());
		
		boldcheckBox = new Button(parent, SWT.CHECK);
		boldcheckBox.setText("Bold");
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		boldcheckBox.setLayoutData(gridData);
		boldcheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(currentColoringInfo != null) {
					currentColoringInfo.isBold = boldcheckBox.getSelection();
				}
			}
		});
	}
	
	

	/**Creates and adds the list to the widget.*/
	private void createList(Composite parent) {
		// SWT.SINGLE means at most one item is selected, which is why ListSelectionAdapter reads
		// only selection[0].
		list = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData();
		data.horizontalSpan = 3;
		data.verticalAlignment = GridData.CENTER;
		data.verticalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.heightHint = 100;
		list.setLayoutData(data);
		// Kept in a field because ComboSelectionListener calls it directly to update the selector
		// and checkbox after refilling the list.
		listSelectionAdapter = new ListSelectionAdapter();
		list.addSelectionListener(listSelectionAdapter);
	}


	/**Called by {@link #doFillIntoGrid}, will create and add the combo to the widget.*/
	private void createCombo(Composite parent) {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.BEGINNING;
		data.verticalAlignment = GridData.CENTER;
		data.horizontalSpan = 1;
		combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(data);
		combo.setItems(this.sections);
		comboSelectionListener = new ComboSelectionListener();
		combo.addSelectionListener(comboSelectionListener);
	}

	@Override
	protected void doLoad() {
		// Loads every section's values, so switching sections later shows loaded values without
		// touching the store again.
		IPreferenceStore prefStore = getPreferenceStore();
		for(Map<String , String> infoMap : this.sectionInfoMap.values()) {
			for(String key : infoMap.values()) {
				ASPrefs.colorMap.get(key).load(prefStore);
			}
		}
	}

	@Override
	protected void doLoadDefault() {
		IPreferenceStore prefStore = getPreferenceStore();
		for(Map<String , String> infoMap : this.sectionInfoMap.values()) {
			for(String key : infoMap.values()) {
				ASPrefs.colorMap.get(key).loadDefault(prefStore);
			}
		}
	}
	
	@Override
	protected void doStore() {
		IPreferenceStore prefStore = getPreferenceStore();
		for(Map<String , String> infoMap : sectionInfoMap.values()) {
			for(String key : infoMap.values()) {
				ASPrefs.colorMap.get(key).store(prefStore);
			}
		}
	}

	@Override
	public int getNumberOfControls() {
		// Matches the cells adjustForNumColumns assumes before spreading extra columns.
		return 5;
	}
	
	public void load(){
		super.load();
	}

	/**Stores this widget's coloring information in the preference store, if there is one.*/
	public void store() {
		// When a store is set, all values are written, whether or not they differ from the
		// defaults.
		if(this.getPreferenceStore() == null) {
			return;
		}
		doStore();
	}
	
	
	@Override
	protected void refreshValidState() {
		// Used to resync the widgets rather than to check validity. With no section chosen, index
		// -1, the first section "ANTLR" is selected, its types fill the list and the first type is
		// shown.
		if(combo.getSelectionIndex() == -1) {
			combo.select(0);
		}
		// Passing null is fine because widgetSelected never reads its event.
		comboSelectionListener.widgetSelected(null);	//trigger the listener (just to select the correct elements in the List)
	}


	/**An adapter responsible for putting the right items into the list given
	 * a selected section in the combo box.
	 */
	private final class ComboSelectionListener
			extends SelectionAdapter {

		public void widgetSelected(SelectionEvent e) {
			// Clearing first keeps a switch of section from appending to the old items; with no
			// selection the list stays empty.
			list.removeAll();
			int index = combo.getSelectionIndex();
			if(index > -1) {
				this.addItemsToList(combo.getItem(index));
				this.updateListSelection();
			}
		}
		
		private void updateListSelection() {
			// After removeAll and refilling, no item is selected, so this always resets the choice
			// to the first type of the section.
			if(list.getSelectionIndex() == -1) {
				list.setSelection(0);
			}
			listSelectionAdapter.widgetSelected(null);
		}
		
		private void addItemsToList(String sectionName) {
			// sectionName must be one of the four SectionTypes values, the combo's only items, for
			// types to be set before the loop.
			String[] types = null;
			if(sectionName.equals(SectionTypes.ACTION)) {
				types = actionTypes;
			} else if(sectionName.equals(SectionTypes.OPTIONS)) {
				types = optionTypes;
			} else if(sectionName.equals(SectionTypes.TOKENS)) {
				types = tokenTypes;
			} else if(sectionName.equals(SectionTypes.ANTLR)) {
				types = antlrTypes;
			}
			for( String type : types ) {
				list.add(type);
			}
		}
	}

	/**Updates the checkbox and the colorSelector given selected item.*/
	private final class ListSelectionAdapter
			extends SelectionAdapter {

		public void widgetSelected(SelectionEvent e) {
			String[] selection = list.getSelection();
			if(selection.length > 0 && combo.getSelectionIndex() > -1) {
				combo.getSelection();
				String section = combo.getItem(combo.getSelectionIndex());
				// For example, section "Action" with "Hash" selected gives the key
				// "as.color_action_HASH", whose ColoringInfo is then shown.
				String coloringInfo = sectionInfoMap.get(section).get(selection[0]);
				// The checkbox text and visibility are set before its selection, so the checkbox
				// matches the chosen element.
				this.adjustCheckBoxes(coloringInfo);
				ColoringInfo ci = ASPrefs.colorMap.get(coloringInfo);
				currentColoringInfo = ci;
				colorSelector.setColorValue(ci.color);
				boldcheckBox.setSelection(ci.isBold);
			}
		}
		
		private void adjustCheckBoxes(String colorInfo) {
			// The action background's bold flag applies to opening and closing braces, so the
			// label says so.
			if(colorInfo.equals("as.color_action_BACKGROUND")) {
				boldcheckBox.setText("Bold opening and closing braces");
			} else {
				boldcheckBox.setText("Bold");
			}
			// For the options and tokens backgrounds the checkbox is hidden, so their isBold
			// cannot be changed from this editor.
			if(colorInfo.equals("as.color_options_BACKGROUND") ||
					colorInfo.equals("as.color_tokens_BACKGROUND") ) {
				boldcheckBox.setVisible(false);
			} else {
				boldcheckBox.setVisible(true);
			}
		}
	}


	/**Holds some names we're gna use in the combo box*/
	private interface SectionTypes {
		
		/**
		 * These strings are both the visible combo items and the keys of sectionInfoMap, so
		 * changing one changes both.
		 */
		String ANTLR = "ANTLR";
		String ACTION = "Action";
		String OPTIONS = "Options";
		String TOKENS = "Tokens";
	}
}
