package valbeVan.ui.text;

/**
 * Shows a piece of HTML, such as the description of a proposal or the ruler hover, as styled
 * text: &lt;b&gt; becomes bold, &lt;br&gt;, &lt;p&gt; and &lt;li&gt; break the line, and the lines
 * are wrapped to the control. JFace's presenter does the work.
 */
@SuppressWarnings("restriction")
public class HTMLTextPresenter extends org.eclipse.jface.internal.text.html.HTMLTextPresenter {

	/**
	 * The superclass lives in an internal JFace package, so this constructor may break with JFace
	 * updates.
	 */
	public HTMLTextPresenter(boolean enforceUpperLineLimit) {
		super(enforceUpperLineLimit);
	}
}
