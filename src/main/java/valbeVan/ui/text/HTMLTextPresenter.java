package valbeVan.ui.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a piece of HTML, such as the description of a proposal, as styled text: tags are dropped,
 * &lt;b&gt; becomes bold, &lt;br&gt;, &lt;p&gt; and &lt;li&gt; break the line, white space is
 * collapsed, the common entities are decoded, and the lines are wrapped to the control's width.
 */
@SuppressWarnings("deprecation")
public class HTMLTextPresenter implements DefaultInformationControl.IInformationPresenter {

	/**
	 * If set, the text is cut after the last line that fits the control's height.
	 */
	private final boolean enforceUpperLineLimit;

	public HTMLTextPresenter(boolean enforceUpperLineLimit) {
		this.enforceUpperLineLimit = enforceUpperLineLimit;
	}

	public String updatePresentation(Display display, String hoverInfo, TextPresentation presentation,
			int maxWidth, int maxHeight) {
		if (hoverInfo == null)
			return null;

		HTMLReader reader = new HTMLReader(hoverInfo);
		char[] text;
		try {
			text = reader.getString().toCharArray();
		} catch (IOException e) {
			// reading from a string does not fail
			return hoverInfo;
		}

		int length = text.length;
		GC gc = new GC(display);
		try {
			// Greedy wrapping: a space is turned into a line break, so the bold ranges keep their
			// offsets. maxWidth or maxHeight below 1 means no limit.
			int lineHeight = Math.max(gc.getFontMetrics().getHeight(), 1);
			int maxLines = enforceUpperLineLimit && maxHeight > 0 ? Math.max(maxHeight / lineHeight, 1) : Integer.MAX_VALUE;
			int lines = 1;
			int lineStart = 0;
			int lastSpace = -1;
			for (int i = 0; i < length; i++) {
				int lineBreak = -1;
				if (text[i] == '\n') {
					lineBreak = i;
				} else if (text[i] == ' ') {
					lastSpace = i;
				} else if (maxWidth > 0 && lastSpace > lineStart
						&& gc.textExtent(new String(text, lineStart, i + 1 - lineStart)).x > maxWidth) {
					text[lastSpace] = '\n';
					lineBreak = lastSpace;
				}
				if (lineBreak >= 0) {
					if (++lines > maxLines) {
						length = lineBreak;
						break;
					}
					lineStart = lineBreak + 1;
					lastSpace = -1;
				}
			}
		} finally {
			gc.dispose();
		}

		for (int[] range : reader.boldRanges) {
			int end = Math.min(range[1], length);
			if (range[0] < end)
				presentation.addStyleRange(new StyleRange(range[0], end - range[0], null, null, SWT.BOLD));
		}
		return new String(text, 0, length);
	}

	/**
	 * Reads the plain text out of HTML and records where the bold parts of it are.
	 */
	private static class HTMLReader extends SingleCharReader {
		private final String html;
		private int pos;
		/**
		 * Characters decoded but not yet handed out
		 */
		private final StringBuilder pending = new StringBuilder();
		private int written;
		private boolean lastWasBlank = true;
		private int boldStart = -1;
		final List<int[]> boldRanges = new ArrayList<int[]>();

		HTMLReader(String html) {
			this.html = html;
		}

		@Override
		public int read() throws IOException {
			while (pending.length() == 0) {
				if (pos >= html.length()) {
					endBold();
					return -1;
				}
				decodeNext();
			}
			char c = pending.charAt(0);
			pending.deleteCharAt(0);
			written++;
			return c;
		}

		@Override
		public void close() {
			// nothing to release
		}

		private void decodeNext() {
			char c = html.charAt(pos++);
			if (c == '<') {
				int end = html.indexOf('>', pos);
				if (end < 0)
					end = html.length();
				String tag = html.substring(pos, end).trim().toLowerCase();
				pos = end + 1;
				handleTag(tag);
			} else if (c == '&') {
				int end = html.indexOf(';', pos);
				String entity = end < 0 || end - pos > 6 ? null : html.substring(pos, end);
				String value = entity == null ? null : decode(entity);
				if (value == null) {
					append("&"); //$NON-NLS-1$
				} else {
					pos = end + 1;
					append(value);
				}
			} else if (Character.isWhitespace(c)) {
				if (!lastWasBlank)
					append(" "); //$NON-NLS-1$
			} else {
				append(String.valueOf(c));
			}
		}

		private void handleTag(String tag) {
			String name = tag.split("[\\s/]", 2)[0]; //$NON-NLS-1$
			if (tag.equals("b") || tag.equals("strong")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (boldStart < 0)
					boldStart = written + pending.length();
			} else if (tag.equals("/b") || tag.equals("/strong")) { //$NON-NLS-1$ //$NON-NLS-2$
				endBold();
			} else if (name.equals("br") || name.equals("p") || tag.equals("/p") || name.equals("dd") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					|| name.equals("dt")) { //$NON-NLS-1$
				lineBreak();
			} else if (name.equals("li")) { //$NON-NLS-1$
				lineBreak();
				append("- "); //$NON-NLS-1$
			}
		}

		private void endBold() {
			int end = written + pending.length();
			if (boldStart >= 0 && end > boldStart)
				boldRanges.add(new int[] { boldStart, end });
			boldStart = -1;
		}

		private void lineBreak() {
			if (written + pending.length() > 0)
				append("\n"); //$NON-NLS-1$
		}

		private void append(String s) {
			pending.append(s);
			lastWasBlank = s.endsWith(" ") || s.endsWith("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private static String decode(String entity) {
			if (entity.equals("lt")) //$NON-NLS-1$
				return "<"; //$NON-NLS-1$
			if (entity.equals("gt")) //$NON-NLS-1$
				return ">"; //$NON-NLS-1$
			if (entity.equals("amp")) //$NON-NLS-1$
				return "&"; //$NON-NLS-1$
			if (entity.equals("quot")) //$NON-NLS-1$
				return "\""; //$NON-NLS-1$
			if (entity.equals("apos")) //$NON-NLS-1$
				return "'"; //$NON-NLS-1$
			if (entity.equals("nbsp")) //$NON-NLS-1$
				return " "; //$NON-NLS-1$
			return null;
		}
	}
}
