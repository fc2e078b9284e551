package valbeVan.ui.highlighting;

import java.io.IOException;
import java.io.InputStream;

/**
 * Character source for the lexers. setRange limits what read returns, and read gives -1 past the
 * range, as InputStream requires.
 */
public abstract class DocumentStream extends InputStream {

    /**
     * Method setDocument.
     * 
     * @param document
     */
    public abstract void setDocument(Object document);

    /**
     * Method setRange.
     * 
     * @param start
     * @param end
     */
    public abstract void setRange(int start, int end);

    /**
     * Method read.
     * 
     * @return int
     * @throws IOException
     */
    public abstract int read() throws IOException;

    /**
     * Method reset.
     */
    public abstract void reset();
}
