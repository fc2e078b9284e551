/*
 * Opens the Text Consumed view and plays breakpoint stops whose thread, frame, type and parser
 * object are dynamic proxies. The view reads the parser's text from field _as_entireText and the
 * offsets from int fields, then colours the text. The test reads the styled ranges back and maps
 * black, blue, dark green and gray to consumed, lookahead, guess and rest. A second, shorter stop
 * checks that the colours follow the new text's own length.
 */
package valbeVan.debug.views;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaFieldVariable;
import org.eclipse.jdt.debug.core.IJavaInterfaceType;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaPrimitiveValue;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The Text Consumed view colours the input of the parser whose thread stops, read from the fields
 * of the debug support; the debug model is played by proxies answering the calls the view makes.
 */
public class TextConsumeViewUiTest {

	/**
	 * View id; tearDown hides the view after each test.
	 */
	private static final String VIEW = "valbeVan.debug.views.TextConsumeView";

	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@After
	public void tearDown() {
		page.hideView(page.findView(VIEW));
	}

	/**
	 * Answers are looked up by method name, with ":" and the first argument added when that
	 * argument is a String. For example, getField("_as_lenConsumed") looks up
	 * "getField:_as_lenConsumed". Unlisted methods return false if they return boolean, and null
	 * otherwise.
	 */
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(TextConsumeViewUiTest.class.getClassLoader(), new Class<?>[] { type },
				(self, method, args) -> {
					String key = method.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : "");
					if (answers.containsKey(key))
						return answers.get(key);
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
	}

	private static IJavaFieldVariable field(Object value) {
		// A field variable whose getValue returns the given value.
		return proxy(IJavaFieldVariable.class, Map.of("getValue", value));
	}

	/** A breakpoint stop of a new parser object over text with the fields given in pairs */
	private static void stop(String text, Object... fields) {
		Map<String, Object> parser = new HashMap<String, Object>();
		parser.put("getField:_as_entireText", field(proxy(IJavaObject.class, Map.of("getValueString", text))));
		// Fields come as name and value pairs, so the index steps by two.
		for (int i = 0; i < fields.length; i += 2)
			parser.put("getField:" + fields[i],
					field(proxy(IJavaPrimitiveValue.class, Map.of("getIntValue", fields[i + 1]))));
		IJavaInterfaceType provider = proxy(IJavaInterfaceType.class,
				Map.of("getName", IfaceConstants.IFACE_TEXTPROVIDER));
		IJavaClassType type = proxy(IJavaClassType.class,
				Map.of("getAllInterfaces", new IJavaInterfaceType[] { provider }));
		IJavaStackFrame frame = proxy(IJavaStackFrame.class, Map.of("isSuspended", true, "getReferenceType", type,
				"getThis", proxy(IJavaObject.class, parser)));
		IJavaThread thread = proxy(IJavaThread.class, Map.of("getTopStackFrame", frame));
		// One suspend event caused by a breakpoint, sent to the debug event listeners, among them
		// the view.
		DebugPlugin.getDefault().fireDebugEventSet(
				new DebugEvent[] { new DebugEvent(thread, DebugEvent.SUSPEND, DebugEvent.BREAKPOINT) });
	}

	/** The ranges shown, as start-end:colour, once the text is shown and coloured */
	private static String shown(StyledText widget, String text) throws InterruptedException {
		Display display = widget.getDisplay();
		String[] colours = { "consumed", "lookahead", "guess", "rest" };
		int[] ids = { SWT.COLOR_BLACK, SWT.COLOR_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_GRAY };
		// Polls for up to 10 seconds, running the UI event loop so the view's updates get
		// processed. It stops once the widget holds the text and has at least one style range.
		long end = System.currentTimeMillis() + 10000;
		while (!widget.getText().equals(text) || widget.getStyleRanges().length == 0) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			while (display.readAndDispatch()) {
				// drain
			}
			Thread.sleep(50);
		}
		String s = "";
		// Ranges in a colour other than the four are left out.
		for (StyleRange range : widget.getStyleRanges())
			for (int i = 0; i < ids.length; i++)
				if (range.foreground.equals(display.getSystemColor(ids[i])))
					s += range.start + "-" + (range.start + range.length) + ":" + colours[i] + " ";
		return s.trim();
	}

	@Test
	public void coloursTheTextOfEachNewParserAgainstItsOwnLength() throws Exception {
		TextConsumeView view = (TextConsumeView) page.showView(VIEW);
		StyledText widget = ((TextViewer) view.getViewer()).getTextWidget();

		// For 21 characters: 7 consumed gives 0-7, lookahead from 8 for 4 gives 8-12, and the rest
		// runs from 12 to 21.
		stop("alpha = beta + gamma;", "_as_lenConsumed", 7, "_as_laBegin", 8, "_as_laLength", 4);
		assertEquals("0-7:consumed 8-12:lookahead 12-21:rest", shown(widget, "alpha = beta + gamma;"));

		// a shorter input of another parser, stopped inside a syntactic predicate
		stop("x = f(y) ; z ;", "_as_lenConsumed", 1, "_as_laBegin", 2, "_as_laLength", 1, "_as_guessBegin", 3,
				"_as_guessLength", 3);
		// The rest now ends at 14, the new text's length, and the guess from 3 for 3 gives 3-6.
		assertEquals("0-1:consumed 2-3:lookahead 3-6:guess 6-14:rest", shown(widget, "x = f(y) ; z ;"));
	}
}
