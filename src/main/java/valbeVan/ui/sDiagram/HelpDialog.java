/*
 * Shows a help window for the syntax diagram: the constructor makes a child of the given shell,
 * and open fills it through create with one label holding a stored image on white, then keeps
 * dispatching events until that window is disposed.
 */
package valbeVan.ui.sDiagram;

import valbeVan.ASImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class HelpDialog {
	private final Shell shell;

	public HelpDialog(Shell shell) {
		this.shell = new Shell(shell);
	}

	public void create() {
		shell.setText("Help - Syntax Diagram View");
		// The white created on each call is disposed with the shell.
		final Color white = new Color(shell.getDisplay(), 255, 255, 255);
		shell.addDisposeListener(e -> white.dispose());
		shell.setBackground(white);
		shell.setSize(290, 625);
		Label label = new Label(shell, SWT.NONE);
		label.setBounds(0, 0, 281, 599);
		label.setBackground(white);
		label.setImage(ASImages.get(ASImages.SYNDIGKEY));
		label.setEnabled(true);
	}

	public void open() {
		create();
		shell.open();
		Display display = shell.getDisplay();
		// The caller blocks here, and the thread sleeps whenever no event is waiting.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.update();
	}
}
