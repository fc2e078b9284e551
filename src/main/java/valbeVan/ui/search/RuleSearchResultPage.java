/*
 * Eclipse text-search result page: the second constructor passes the layout flags to
 * AbstractTextSearchViewPage, and the four overridden hooks have empty bodies, so clearing,
 * element updates and viewer setup add nothing to the base class behaviour.
 */
package valbeVan.ui.search;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;

public class RuleSearchResultPage extends AbstractTextSearchViewPage {

	public RuleSearchResultPage() {
	}

	public RuleSearchResultPage(int supportedLayouts) {
		super(supportedLayouts);
	}

	@Override
	protected void clear() {
		
	}

	@Override
	protected void elementsChanged(Object[] elements) {
		
	}

	@Override
	protected void configureTableViewer(TableViewer viewer) {
		
	}

	@Override
	protected void configureTreeViewer(TreeViewer viewer) {
		
	}
}
