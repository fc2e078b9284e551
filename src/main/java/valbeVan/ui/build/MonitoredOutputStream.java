package valbeVan.ui.build;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * An output stream that hands each complete line written to it to an IStreamListener. A line
 * ends at '\n' (a '\r' before it is dropped); an unfinished last line is handed over when the
 * stream is closed.
 */
public class MonitoredOutputStream extends OutputStream {

	private IStreamListener fListener;
	private ByteArrayOutputStream fLine = new ByteArrayOutputStream();

	public MonitoredOutputStream(IStreamListener listener) {
		fListener = listener;
	}

	@Override
	public synchronized void write(int b) {
		// Bytes are buffered until a line is complete, so a character split across writes still
		// decodes whole. toString decodes with the platform charset.
		if (b == '\n') {
			fireLine();
		} else {
			fLine.write(b);
		}
	}

	@Override
	public synchronized void close() {
		// An empty buffer fires nothing, so output that ends with '\n' gives no extra empty line.
		if (fLine.size() > 0) {
			fireLine();
		}
	}

	private void fireLine() {
		String text = fLine.toString();
		fLine.reset();
		// Turns "\r\n" endings into plain line ends.
		if (text.endsWith("\r")) { //$NON-NLS-1$
			text = text.substring(0, text.length() - 1);
		}
		fListener.streamAppended(text, null);
	}
}
