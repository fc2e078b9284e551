/*
 * Keeps the editor's problem markers in step with the grammar's symbol tables. A single background
 * thread starts at once and then reruns 1200 ms after each run ends. Each time the symbols manager
 * reports new symbols, it runs a MarkerUpdater as one workspace operation. That updater deletes
 * the plugin's four marker types on the file and rebuilds them from the parser, lexer and tree
 * parser tables: exact-span markers on each undeclared reference, a line marker on each affected
 * rule, and a summary marker on each grammar declaration. start must run before stop, because stop
 * uses the scheduler and handle that start creates.
 */
package valbeVan.ui.quickFix;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.core.symbols.LexerTable;
import valbeVan.core.symbols.ParserTable;
import valbeVan.core.symbols.RuleInfo;
import valbeVan.core.symbols.Symbols;
import valbeVan.core.symbols.TreeParserTable;
import valbeVan.ui.MarkerNodeType;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.SymbolsManager;
import valbeVan.ui.prefs.ASPrefs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Responsible for creating the appropriate markers for all the types of
 * errors/warnings supported by the plugin
 */
public final class QuickFixManager {

	/**
	 * Resource that every marker is created on and deleted from.
	 */
	private final IResource file;
	/**
	 * Supplies the document for offset-to-line lookups, and createGDefMarker casts it to
	 * ASSourceViewer to get the parse tree, so it must be that type.
	 */
	private final ITextViewer sourceViewer;
	private final SymbolsManager symbolsManager;
	/**
	 * Created by start and null until then, so calling stop first throws a NullPointerException.
	 */
	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> updaterHandle;
	/**
	 * Set after the markers were deleted once while quick fixes are turned off, so later runs skip
	 * the delete; cleared when they are turned on again.
	 */
	private boolean hasCleaned;

	public QuickFixManager(final IResource file, final ITextViewer sourceViewer,
			final SymbolsManager symbolsManager) {
		this.file = file;
		this.sourceViewer = sourceViewer;
		this.symbolsManager = symbolsManager;
	}

	/**
	 * Starts the periodic marker updater
	 */
	public void start(){
		final Runnable updater = new Runnable(){
			public void run() {
				// The table is fetched before the update check, and done is called in the finally
				// block, so done runs whether or not an update happened or the update threw.
				final GrammarTable symbols = symbolsManager.getSymbols();
				try{
					if(symbolsManager.haveSymbolsUpdated()){
						//update the markers
						updateMarkers(symbols);
						// Cleared only after the markers are rebuilt, so a run that throws before
						// this point leaves the flag set for the next run.
						symbolsManager.setSymbolsUpdated(false);
					}
				}finally{
					symbolsManager.done();
				}
			}


			private void updateMarkers(final GrammarTable table){
				try {
					// Running inside the workspace groups all marker deletions and creations into
					// one operation; no progress monitor is passed.
					file.getWorkspace().run(
							new MarkerUpdater(table), null);
				} catch (final CoreException e) {
					AntlrStudioPlugin.log(e);
				}
			}
		};

		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Initial delay 0, then a fixed 1200 ms gap between the end of one run and the start of
		// the next.
		updaterHandle = scheduler.scheduleWithFixedDelay(updater, 0, 1200, TimeUnit.MILLISECONDS);
	}

	/**
	 * Stops the periodic marker updater
	 */
	public void stop(){
		// true interrupts a run in progress; shutdown then lets the executor thread end.
		updaterHandle.cancel(true);
		scheduler.shutdown();
	}

	/**
	 * Updates the markers and their data according to the symbol table
	 */
	private final class MarkerUpdater implements IWorkspaceRunnable{

		private final GrammarTable symbolTable;
		/**
		 * Reset on each run; set when the lexer definition already got a summary marker, so the
		 * final step in run adds no second one.
		 */
		private boolean lexerMarkerCreated;

		MarkerUpdater(final GrammarTable symbolTable){
			this.symbolTable = symbolTable;
		}

		public void run(final IProgressMonitor monitor) {

			// prefs tell us not to show quick fixes, so delete the markers once and return
			if(ASPrefs.dontShowQuickFixes){
				if(!hasCleaned){
					hasCleaned = true;
					deleteAllTheMarkers();
				}
				return;
			}

			if(hasCleaned){
				hasCleaned = false;
			}

			// Every marker is removed before rebuilding, so references that are now declared lose
			// their markers.
			deleteAllTheMarkers();
			lexerMarkerCreated = false;

			final ParserTable parserTable = symbolTable.getParserTable();
			if(parserTable!=null){
				createMarkersForGrammarDef(parserTable, ClassDefType.PARSER);
			}

			final LexerTable lexerTable = symbolTable.getLexerTable();
			if(lexerTable != null){
				createMarkersForGrammarDef(lexerTable, ClassDefType.LEXER);
			}

			final TreeParserTable treeParserTable = symbolTable.getTreeParserTable();
			if(treeParserTable != null){
				createMarkersForGrammarDef(treeParserTable, ClassDefType.TREEPARSER);
			}

			//if we have not created a marker on the lexer definition and we have undeclared names in the lexer
			//we create a warning marker for that
			if( !lexerMarkerCreated && lexerTable != null && lexerTable.containsUndecNames() ){

				final int markerSeverity = IMarker.SEVERITY_WARNING;
				final String markerType = "AntlrStudio.declWarningMarker";
				createGDefMarker(ClassDefType.LEXER, markerSeverity, markerType);
			}
		}

		private void deleteAllTheMarkers(){
			deleteAllMarkers("AntlrStudio.declErrMarker");
			deleteAllMarkers("AntlrStudio.undecRefMarker");
			deleteAllMarkers("AntlrStudio.declWarningMarker");
			deleteAllMarkers("AntlrStudio.undecTerminalMarker");
		}

		/**
		 * Rule markers are warnings when createMarkersForRule returns true and errors otherwise,
		 * and one error rule raises the definition's summary marker to an error. Example: two
		 * parser rules, one using only an undeclared token and one using an undeclared rule, give
		 * a warning, an error and an error summary.
		 */
		private void createMarkersForGrammarDef(final Symbols symbols, final ClassDefType type){

			final RuleInfo[] rulesWithUndecRefs = symbols.getRulesWithUndecRefs();

			boolean hasErrors = false;
			for (final RuleInfo info : rulesWithUndecRefs) {
				final RuleNode ruleNode = info.getRuleNode();
				//just check if there is something to work with
				if(ruleNode==null){
					continue;
				}
				final int beginningOffset = ruleNode.getBeginningOffset();
				final List<String> undeclaredRuleRefs = info.getUndeclaredRuleRefs();
				final int markerSeverity;
				final String markerType;

				if( createMarkersForRule(type, ruleNode, undeclaredRuleRefs) ){
					markerSeverity = IMarker.SEVERITY_WARNING;
					markerType = "AntlrStudio.declWarningMarker";
				}else{
					markerSeverity = IMarker.SEVERITY_ERROR;
					markerType = "AntlrStudio.declErrMarker";
					hasErrors = true;
				}

				final String undecMessage = createUndecMessage(undeclaredRuleRefs);
				createMarker(beginningOffset, MarkerNodeType.RULE, type, undeclaredRuleRefs, ruleNode.getName(), undecMessage, markerSeverity, markerType);
			}

			if(rulesWithUndecRefs.length > 0){
				final int markerSeverity;
				final String markerType;
				if(!hasErrors){
					markerSeverity = IMarker.SEVERITY_WARNING;
					markerType = "AntlrStudio.declWarningMarker";
				}else{
					markerSeverity = IMarker.SEVERITY_ERROR;
					markerType = "AntlrStudio.declErrMarker";
				}
				createGDefMarker(type, markerSeverity, markerType);//so we put a marker in front of this definition

				if(type==ClassDefType.LEXER){
					lexerMarkerCreated = true;
				}
			}

		}

		/**
		 * Picks the class definition node for the grammar type from the viewer's parse tree;
		 * UNKNOWN or a missing definition produces no marker.
		 */
		private void createGDefMarker(final ClassDefType type,
				final int markerSeverity, final String markerType) {

			final IGrammar parseTree = ((ASSourceViewer)sourceViewer).getParseTree();
			ClassDefNode classDefNode = null;
			switch (type) {
			case LEXER:
				classDefNode = (ClassDefNode)parseTree.getLexer();
				break;
			case PARSER:
				classDefNode = (ClassDefNode)parseTree.getParser();
				break;
			case TREEPARSER:
				classDefNode = (ClassDefNode)parseTree.getTreeParser();
				break;

			case UNKNOWN:
			default:
				classDefNode = null;
				break;
			}

			if(classDefNode != null){
				createGrammarDecMarker(classDefNode, markerSeverity, markerType);
			}
		}


		/**
		 * @return true if the rule has no undeclared non-terminal references and is not a lexer rule
		 */
		private boolean createMarkersForRule(
				final ClassDefType type, final RuleNode node, final List<String> undeclaredRefs) {

			// The provider walks the rule's tree and collects tokens whose text is in
			// undeclaredRefs, splitting them by rule references and token references.
			final RuleUndecTokenProvider undecTokenProvider = new RuleUndecTokenProvider(node, undeclaredRefs);

			// first we do all the nonTerminals
			final TokenNode[] undeclaredNonTerminals = undecTokenProvider.getUndeclaredNonTerminals();
			for (final TokenNode tokenNode : undeclaredNonTerminals) {
				createUndecRefMarker(tokenNode, IMarker.SEVERITY_ERROR, "AntlrStudio.undecRefMarker");
			}

			final int markerSeverity;
			final String markerType;
			// This has to do with lexical rules that reference other lexical rules
			if(type==ClassDefType.LEXER){
				markerSeverity = IMarker.SEVERITY_ERROR;
				markerType = "AntlrStudio.undecRefMarker";
			}else{
				markerSeverity = IMarker.SEVERITY_WARNING;
				markerType = "AntlrStudio.undecTerminalMarker";
			}

			// now we do all the terminals
			final TokenNode[] undeclaredTerminals = undecTokenProvider.getUndeclaredTerminals();
			for (final TokenNode tokenNode : undeclaredTerminals) {
				createUndecRefMarker(tokenNode, markerSeverity, markerType);
			}

			// True means the rule marker is a warning: only non-lexer rules whose undeclared names
			// are all token references. Lexer rules always yield false, so they are errors.
			if(undeclaredNonTerminals.length == 0 && type != ClassDefType.LEXER){
				return true;
			}

			return false;
		}

		//creates a marker for a undeclared reference
		private void createUndecRefMarker(final TokenNode node, final int markerSeverity, final String markerType) {
			final Map<String, Object> map = new HashMap<String, Object>();
			MarkerUtilities.setMessage(map, node.getText() + " has not been declared");
			map.put(IMarker.SEVERITY, markerSeverity);
			MarkerUtilities.setCharStart(map, node.getBeginningOffset());
			// A marker's char end is exclusive, so one is added to the node's end offset.
			MarkerUtilities.setCharEnd(map, node.getEndOffset()+1);
			try {
				file.createMarker(markerType).setAttributes(map);
			} catch (final CoreException e) {
				AntlrStudioPlugin.log(e);
			}
		}

		//creates a marker for the grammar definition
		private void createGrammarDecMarker(final ClassDefNode classDefNode, final int markerSeverity, final String markerType) {
			final GrammarDeclNode gDecNode = classDefNode.getGrammarDecl();

			if(gDecNode == null){
				return;
			}

			// Summary markers carry no undecRefs or ruleName attributes, since null skips them in
			// createMarker.
			createMarker(
					gDecNode.getBeginningOffset(),
					MarkerNodeType.GRAMMAR,
					classDefNode.getClassDefType(),
					null,
					null,
					"Rule definitions contain references to undeclared rules",
					markerSeverity,
					markerType);
		}

		private void createMarker(final int nodeOffset, final MarkerNodeType nodeType,
				final ClassDefType grammarType,	final Collection<String> undeclaredRefs, final String ruleName,
				final String message, final int markerSeverity, final String markerType) {

			final int lineForOffset = getLineForOffset(nodeOffset);
			final Map<String, Object> map = new HashMap<String, Object>();
			MarkerUtilities.setMessage(map, message);
			MarkerUtilities.setLineNumber(map, lineForOffset + 1);
			map.put(IMarker.SEVERITY, markerSeverity);
			// Enums are stored as ordinals, so reading code must decode them with the same
			// constant order.
			map.put("nodeType", nodeType.ordinal());
			map.put("grammarType", grammarType.ordinal());

			if(undeclaredRefs != null){
				map.put("undecRefs", createUndecRefsAttr(undeclaredRefs));
			}

			if(ruleName != null){
				map.put("ruleName", ruleName);
			}

			try {
				file.createMarker(markerType).setAttributes(map);
			} catch (final CoreException e) {
				AntlrStudioPlugin.log(e);
			}
		}

		/**
		 * Joins the names with a space after each, for example [a, b] gives "a b " with a trailing
		 * space.
		 */
		private String createUndecRefsAttr(final Collection<String> undeclaredRefs) {
			final StringBuilder attrib = new StringBuilder();
			final Iterator<String> iterator = undeclaredRefs.iterator();
			while (iterator.hasNext()) {
				final String ref = iterator.next();
				attrib.append(ref);
				attrib.append(' ');
			}

			return attrib.toString();
		}
		//get the proper marker message
		private String createUndecMessage(final Collection<String> undeclaredRefs) {
			// Example: [a] gives "The rule a has not been declared", [a, b] gives "The rules a, b
			// have not been declared", and an empty collection gives an empty message.
			final int size = undeclaredRefs.size();
			final StringBuilder markerMsgSB = new StringBuilder();

			if(size==1){
				markerMsgSB.append("The rule ");
				appendUndecRefs(undeclaredRefs, markerMsgSB, false);
				markerMsgSB.append("has not been declared");
			}else if(size>1){
				markerMsgSB.append("The rules ");
				appendUndecRefs(undeclaredRefs, markerMsgSB, true);
				markerMsgSB.append("have not been declared");
			}

			return markerMsgSB.toString();
		}

		private void appendUndecRefs(
				final Collection<String> undeclaredRefs,
				final StringBuilder markerMsgSB, final boolean many) {

			final Iterator<String> iterator = undeclaredRefs.iterator();
			while (iterator.hasNext()) {
				final String ref = iterator.next();
				markerMsgSB.append(ref);
				if(many){
					markerMsgSB.append(',');
				}
				markerMsgSB.append(' ');
			}

			// drop the trailing comma
			if(many){
				// Every name is followed by a comma and a space, so the last comma sits second
				// from the end: "a, b, " becomes "a, b ".
				markerMsgSB.deleteCharAt(markerMsgSB.length()-2);
			}
		}

		//finds the line of a certain offset
		private int getLineForOffset(final int offset) {
			try {
				return sourceViewer.getDocument().getLineOfOffset(offset);
			} catch (final BadLocationException e) {
				AntlrStudioPlugin.log(e);
			}
			// Reached only after a BadLocationException has been logged.
			return 0;
		}

		//deletes all the markers of type from the file
		private void deleteAllMarkers(final String type){
			try {
				// false matches only this exact marker type, not subtypes; infinite depth also
				// covers members when the resource is a container.
				final IMarker[] markers = file.findMarkers(type, false, IResource.DEPTH_INFINITE);
				for (final IMarker marker : markers) {
					marker.delete();
				}
			} catch (final CoreException e) {
				AntlrStudioPlugin.log(e);
			}
		}
	}
}
