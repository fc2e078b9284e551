/*
 * Turns a reported column change into a marker over the matching grammar element. colChanged
 * stores the ColInfo, raises isActive and builds a ColBreakpointManager that stops at the next
 * call line. The next breakpoint suspend of a thread while active looks up the ANTLR editor for
 * the frame kept by DebugColumnStepAction, flattens the named rule into its column elements, and
 * marks the element's text in the source file. A non-evaluation resume or a target terminate
 * removes that marker again, using lastFile.
 */
package valbeVan.debug;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.NotTerminalNode;
import valbeVan.core.parser.tree.antlr.RangeNode;
import valbeVan.core.parser.tree.antlr.TerminalNode;
import valbeVan.ui.editor.ANTLREditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.sourcelookup.ISourceLookupResult;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * The principal object responsible for managing column debugging.
 * As far as we are concerned the implementation of the feature
 * can divided into following logical stages
 * <ul> 				
 * <li>Detect the <code>colChanged</code> invocation
 * <li>Set an temporary absolute breakpoint in debugged JVM
 * <li>Detect subsequent suspends
 * </ul>
 * 	 
 *
 */
@SuppressWarnings("restriction")
public class ColumnDebuggingProvider implements IASDebugEventListener,
		IDebugEventSetListener {

	/**
	 * Types of grammars
	 */
	public enum ColumnGrammarType {
		PARSER, TREEPARSER, LEXER
	}
	
	/**
	 * Marker ID used by the debugger
	 */
	private static final String MARKER_ID = "AntlrStudio.marker.ColBreakpoint"; //$NON-NLS-1$

	/**
	 * File that holds the current column marker, or null when no marker is shown.
	 */
	private IFile lastFile;
	
	/**
	 * Element lists are built the first time a rule is looked up and reused on every later lookup
	 * of the same rule.
	 */
	private Map<IRule, ArrayList<AntlrAST>> elemCache = new HashMap<IRule, ArrayList<AntlrAST>>();
	
	/**
	 * Raised by colChanged and lowered by the first matching suspend or by a terminate, so one
	 * column change places at most one marker.
	 */
	private boolean isActive;
	
	private ColInfo info;

	/**
	 * Hook to start listening the debug events.
	 */
	public ColumnDebuggingProvider() {
		DebugPlugin.getDefault().addDebugEventListener(this); 
	}
	
	/**
	 * Stop listening
	 */
	public void dispose() {
		DebugPlugin.getDefault().removeDebugEventListener(this);
	}


	/*
	 * A temporary absolute breakpoint is created at the
	 * next call line. The column breakpoint marker is set
	 * only when the breakpoint is hit.
	 * @see valbeVan.debug.IASDebugEventListener#colChanged(valbeVan.debug.ColInfo)
	 */
	public void colChanged(ColInfo info) {
		// State is stored before the breakpoint is created, so the suspend that the breakpoint
		// causes finds isActive and info already set.
		isActive = true;
		this.info = info;
		new ColBreakpointManager(info.nextCall); };
	
	private IGrammar getParseTree(IStackFrame stackFrame) {		
		ISourceLookupResult result = DebugUITools.lookupSource(stackFrame, getSourceLocator(stackFrame));
		if (result != null) {
			EditorGetter getter = new EditorGetter(result.getEditorInput());
			// findEditor has to run on the display thread; syncExec runs the getter there and
			// waits, so its result can be read on the next line.
			Display.getDefault().syncExec(getter);
			IEditorPart editor = getter.getEditorPart();
			if (editor instanceof ANTLREditor) {
				return ((ANTLREditor) editor).getParseTree();
			}
		}
		return null;
	}
	
	
	private void setMarker(ColInfo info) {
		IJavaStackFrame stackFrame = DebugColumnStepAction.getFrame();
		if (stackFrame != null) {
			IGrammar parseTree = getParseTree(stackFrame);
			OffsetInfo offInfo = getInfo(info.ruleName, info.col,
					info.grammarType, parseTree);			
			if (offInfo != null) {
				lastFile =
					getFileFromFrame(stackFrame);
				if (lastFile != null) {
					// A marker's character end is exclusive, so 1 is added to the element's end
					// offset.
					createMarker(lastFile, offInfo.begin, offInfo.end+1);
				}
			}
		}	
	}
	
	private IFile getFileFromFrame(IJavaStackFrame frame) {
		if (frame != null) {
			ISourceLocator locator = getSourceLocator(frame);
			if (locator != null) {
				Object sourceElement =
					locator.getSourceElement(frame);
				if (sourceElement instanceof IFile) {
					return (IFile) sourceElement;
				}
			}
		}
		return null;
	}
	
	private ISourceLocator getSourceLocator(IStackFrame stackFrame) {
		return stackFrame.getDebugTarget().getLaunch().getSourceLocator();
	}
	
	private void createMarker(final IResource file, final int begin, final int end) {
		try {
			// Deleting the old markers and creating the new one run as one workspace operation, so
			// the file never keeps more than one marker from this call.
			file.getWorkspace().run(
				new IWorkspaceRunnable() {
					public void run(IProgressMonitor monitor) throws CoreException {
						IMarker[] markers = file.findMarkers(
								MARKER_ID, false, IResource.DEPTH_INFINITE);
						for (IMarker m : markers) {
							m.delete();
						}
						// Negative offsets, as passed by deleteBreakpointMarkers, only clear the
						// old markers.
						if (begin > -1 && end > -1) {
							Map attributes = new HashMap();
							try {
								MarkerUtilities.setCharStart(attributes, begin);
								MarkerUtilities.setCharEnd(attributes, end);
								attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_INFO));
								IMarker marker = file.createMarker(MARKER_ID);
								marker.setAttributes(attributes);
							}
							catch (CoreException e) {
								AntlrStudioPlugin.log(e);
							}
						}
						
					}
				},
				null);
		}
		catch (CoreException ce) {
			AntlrStudioPlugin.log(ce);
		}
	}
	
	private OffsetInfo getInfo(String ruleName, int col,
			ColumnGrammarType grammarType, IGrammar tree) {
		// The grammar kind picks the parser, tree parser or lexer section; an unknown rule yields
		// null elements, and getOffsetInfo then returns null.
		IClassDef classDef = getClassDef(tree, grammarType);
		if (classDef != null) {
			return RuleColumnExtractor
					.getOffsetInfo(getElements(classDef.getRule(ruleName)), col);
		}
		return null;
	}
	
	private ArrayList<AntlrAST> getElements(IRule rule) {
		if (rule == null)
			return null;
		
		ArrayList<AntlrAST> elems = elemCache.get(rule);
		if (elems == null) {
			elems = new RuleColumnExtractor(rule).getElements();
			elemCache.put(rule, elems);
		}
		return elems;
	}
	
	private IClassDef getClassDef(IGrammar grammar, ColumnGrammarType grammarType) {
		if (grammar != null) {
			switch (grammarType) {
			case PARSER:
				return grammar.getParser();
			case TREEPARSER:
				return grammar.getTreeParser();
			case LEXER:
				return grammar.getLexer();
			default:
				break;
			}
		}
		return null;		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			if (event.getKind() == DebugEvent.RESUME) {
				onResume(event);
			} else if (event.getKind() == DebugEvent.TERMINATE) {
				onTerminate(event);
			} else if (event.getKind() == DebugEvent.SUSPEND) {
				onSuspend(event);
			}
		}
	}
	
	private void onSuspend(DebugEvent event) {
		if (event.getSource() instanceof IThread
				&& event.getDetail() == DebugEvent.BREAKPOINT && isActive) {
			isActive = false;
			setMarker(info);			
		}
	}
	
	private void onTerminate(DebugEvent event) {
		if (event.getSource() instanceof IDebugTarget) {
			deleteBreakpointMarkers();
			isActive = false;
		}
	}
	
	private void onResume(DebugEvent event) {
		// Resumes caused by expression evaluation keep the marker, so inspecting variables does
		// not clear it.
		if (!event.isEvaluation()) {
			deleteBreakpointMarkers();
		}
	}
	
	private void deleteBreakpointMarkers() {
		if (lastFile != null) {
			// Begin and end of -1 make createMarker delete the markers without creating a new one.
			createMarker(lastFile, -1, -1);
			lastFile = null;
		}
	}
	
	/**
	 * Carries the editor found on the display thread back to the calling thread.
	 */
	private static final class EditorGetter implements Runnable {
		
		private IEditorPart editorPart;
		private IEditorInput input;
		
		EditorGetter(IEditorInput input) {
			this.input = input;
		}

		public void run() {
			editorPart = 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findEditor(input);
		}
		
		public IEditorPart getEditorPart() {
			return editorPart;
		}
	}
	
	private static class OffsetInfo {
		
		final int begin;
		final int end;
		
		public OffsetInfo(int begin, int end) {
			this.begin = begin;
			this.end = end;
		}
	}
	
	/**
	 * Flattens a rule into the ordered list of elements that column numbers index into.
	 */
	private static class RuleColumnExtractor {
		
		private ArrayList<AntlrAST> elements = new ArrayList<AntlrAST>();
		
		
		private void extractColumns(IRule rule) {
			processNode((IncrementalNode) rule);
		}
		
		ArrayList<AntlrAST> getElements() {
			return elements;
		}
		
		public RuleColumnExtractor(IRule rule) {
			extractColumns(rule);
		}
		
		/**
		 * Walks the children depth first, in order. Token nodes are kept only when they are token
		 * or rule references; IdNode subtrees are skipped; range, terminal and not-terminal nodes
		 * are kept whole without looking inside them; any other child is descended into. For
		 * example, a rule of ID ':' expr with expr a rule reference gives [terminal ':', expr],
		 * since the IdNode is dropped.
		 */
		private void processNode(IncrementalNode node) {
			for (int i=0; i<node.getNumberOfChildren(); i++) {
				AntlrAST child = node.getChild(i);
				if (child instanceof TokenNode) {
					TokenNode tn = (TokenNode) child;
					int type = tn.getType();
					if (type == ANTLRParserTokenTypes.TOKEN_REF || type == ANTLRParserTokenTypes.RULE_REF) {
						elements.add(tn);
					}
				} else if (child instanceof IdNode) {
					// identifiers do not form a column
				} else if (child instanceof RangeNode || child instanceof TerminalNode
						|| child instanceof NotTerminalNode) {
					elements.add(child);
				} else {
					processNode((IncrementalNode) child);
				}
			}
		}
		
		static OffsetInfo getOffsetInfo(List<AntlrAST> elements, int column) {
			// Columns are 1-based: with three elements, column 3 reads index 2 and column 4
			// returns null.
			if (elements == null || column > elements.size())
				return null;
			
			AntlrAST element = elements.get(column-1);
			if (element instanceof TokenNode) {
				return getOffsetFromTokenNode(element);
			} else if (element instanceof TerminalNode
					|| element instanceof NotTerminalNode) {
				// A terminal's offsets come from its first child, which is taken to be a
				// TokenNode.
				return getOffsetFromTokenNode(element.getChild(0));
			} else if (element instanceof RangeNode) {
				RangeNode rn = (RangeNode) element;
				TokenNode firstToken = rn.getFirstToken();
				if (firstToken != null) {
					TokenNode lastToken = rn.getLastToken();
					if (lastToken != null) {
						// A range spans from its first token's start to its last token's end;
						// without a last token only the first token is marked, and without a first
						// token nothing is.
						return new OffsetInfo(firstToken.getBeginningOffset(), lastToken.getEndOffset());
					} else {
						return getOffsetFromTokenNode(firstToken);
					}
				}
				
			}
			return null;
		}
		
		private static OffsetInfo getOffsetFromTokenNode(AntlrAST node) {
			TokenNode tokenNode = (TokenNode) node;
			return new OffsetInfo(tokenNode.getBeginningOffset(),
							tokenNode.getEndOffset());
		}
		
	}
	
}
