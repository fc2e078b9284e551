/*
 * Shows a small help window for the text consumed view: a white shell holding one label that
 * displays an image from the plugin's image registry. The constructor only builds the shell, and
 * open calls create to lay it out, then runs its own event loop, blocking the caller until the
 * window is closed.
 */
package valbeVan.debug.views;

import valbeVan.ASImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class HelpDialog  {
    
    public HelpDialog(Shell parent) {
        shell = new Shell(parent);
    }
    
    public void create() {
        shell.setText("Help - Text Consumed View");
        final Color white = new Color(shell.getDisplay(), 255, 255, 255);
        // The color is created by this code, so the listener frees it when the shell is disposed.
        shell.addDisposeListener(e -> white.dispose());
        shell.setBackground(white);
        shell.setSize(new Point(273, 183));
        Label image = new Label(shell, SWT.NONE);
        image.setBounds(new Rectangle(3, 18, 267, 113));
        image.setBackground(white);
        image.setImage(ASImages.get(ASImages.TEXTCONSUMEVIEWKEY));
        image.setEnabled(true);
    }
    
    public void open() {
        create();
        shell.open();
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (display.readAndDispatch() == false) {
                display.sleep();
            }
        }
        display.update();
    }

    private final Shell shell;
}
