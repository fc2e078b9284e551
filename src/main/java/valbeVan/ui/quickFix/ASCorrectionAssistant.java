package valbeVan.ui.quickFix;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.editor.ASSourceViewer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;

/**
 * The quick fix (Ctrl+1) popup: a content assistant with one ASCorrectionProcessor for all the
 * partitions. It works on the marker handed on with setQuickFixMarker, else on the marker of the
 * caret's line that QuickFixManager created with a node type.
 */
public class ASCorrectionAssistant extends ContentAssistant {

	/**
	 * Only markers of these two types are searched, errors before warnings.
	 */
	private static final String[] MARKER_TYPES = { "AntlrStudio.declErrMarker", "AntlrStudio.declWarningMarker" };

	private final ANTLREditor editor;
	private final ASCorrectionProcessor processor = new ASCorrectionProcessor();
	private ASSourceViewer sourceViewer;
	private IMarker quickFixMarker;

	/**
	 * @param editor gives the file whose markers are searched; may be null, and then only a
	 * marker handed on is used
	 */
	public ASCorrectionAssistant(ANTLREditor editor) {
		super();
		this.editor = editor;
		// One processor serves every partition type listed, so Ctrl+1 works whatever partition
		// holds the caret; an unlisted type gets no proposals.
		String[] contentTypes = { "__dftl_partition_content_type", "_as_action", "_as_arg_action",
				"_as_comment", "_as_string" };
		for (String contentType : contentTypes) {
			setContentAssistProcessor(processor, contentType);
		}
	}

	public void install(ITextViewer textViewer) {
		super.install(textViewer);
		// The viewer must be an ASSourceViewer; any other type throws ClassCastException here.
		sourceViewer = (ASSourceViewer) textViewer;
	}

	public void uninstall() {
		// Dropped before uninstalling so no viewer or marker from this install is kept.
		sourceViewer = null;
		quickFixMarker = null;
		super.uninstall();
	}

	/**
	 * The marker is used by the next showPossibleCompletions only.
	 */
	public void setQuickFixMarker(IMarker marker) {
		quickFixMarker = marker;
	}

	/**
	 * Shows nothing when there is no marker to fix.
	 */
	public String showPossibleCompletions() {
		IMarker marker = quickFixMarker;
		// Cleared before use, so a handed-on marker serves one showing only, even when nothing is
		// shown.
		quickFixMarker = null;
		if (marker == null) {
			marker = findMarkerOnCaretLine();
		}
		if (marker == null) {
			return null;
		}
		// The shared processor is given this showing's marker and viewer.
		processor.setMarker(marker);
		processor.setSourceViewer(sourceViewer);
		return super.showPossibleCompletions();
	}

	/**
	 * Marker lines are 1-based, document lines 0-based.
	 */
	private IMarker findMarkerOnCaretLine() {
		if (editor == null || sourceViewer == null || sourceViewer.getDocument() == null) {
			return null;
		}
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		if (file == null) {
			return null;
		}
		try {
			int line = sourceViewer.getDocument().getLineOfOffset(sourceViewer.getSelectedRange().x) + 1;
			for (String type : MARKER_TYPES) {
				// Only this file's own markers, of exactly these types and not their subtypes.
				for (IMarker marker : file.findMarkers(type, false, IResource.DEPTH_ZERO)) {
					// A marker without a line gets -1 and never matches; one without nodeType is
					// passed over.
					if (marker.getAttribute(IMarker.LINE_NUMBER, -1) == line
							&& marker.getAttribute("nodeType") != null) {
						return marker;
					}
				}
			}
		} catch (BadLocationException e) {
			AntlrStudioPlugin.log(e);
		} catch (CoreException e) {
			AntlrStudioPlugin.log(e);
		}
		return null;
	}
}
