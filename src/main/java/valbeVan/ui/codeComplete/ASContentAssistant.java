package valbeVan.ui.codeComplete;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.prefs.ASPrefs;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Content assistant of the grammar editor. It tells ASCompletionProcessor whether a session was
 * auto-activated, and switches auto-activation with the preference "show proposals
 * automatically" while it is installed.
 */
public class ASContentAssistant extends ContentAssistant implements ICompletionListener,
		IPropertyChangeListener {

	public ASContentAssistant() {
		super();
		// Listens to its own sessions so that it can pass the auto-activation flag on.
		addCompletionListener(this);
	}

	/**
	 * Reads the store rather than ASPrefs' cache, which is filled only once the store's defaults
	 * are initialised.
	 */
	public void install(ITextViewer textViewer) {
		super.install(textViewer);
		enableAutoActivation(AntlrStudioPlugin.getASPreferenceStore().getBoolean(ASPrefs.SHOWPROPSAUTO_PREFERENCE));
		// Added in install and removed in uninstall, so each installed assistant is registered
		// once.
		AntlrStudioPlugin.getASPreferenceStore().addPropertyChangeListener(this);
	}

	public void uninstall() {
		AntlrStudioPlugin.getASPreferenceStore().removePropertyChangeListener(this);
		super.uninstall();
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Changes to other preferences are ignored.
		if (ASPrefs.SHOWPROPSAUTO_PREFERENCE.equals(event.getProperty())) {
			enableAutoActivation(AntlrStudioPlugin.getASPreferenceStore().getBoolean(ASPrefs.SHOWPROPSAUTO_PREFERENCE));
		}
	}

	/**
	 * Fired before the processor computes the session's proposals; the processor clears the flag
	 * itself after its first computation, so the filtering of an open popup is not automatic.
	 */
	public void assistSessionStarted(ContentAssistEvent event) {
		// Other processors, such as the one for action code, do not receive the flag.
		if (event.processor instanceof ASCompletionProcessor) {
			((ASCompletionProcessor) event.processor).setAutoActivated(event.isAutoActivated);
		}
	}

	/**
	 * Required by ICompletionListener; nothing is done when a session ends or a proposal is
	 * selected.
	 */
	public void assistSessionEnded(ContentAssistEvent event) {
	}

	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
	}
}
