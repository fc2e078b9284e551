/*
 * Table with two slots per document line, a state string and an Integer bracket count, that grows
 * and shrinks by inserting and removing entries at line indices.
 */
package valbeVan.ui.highlighting;

import java.util.ArrayList;

public final class LineData
{
    /**
     * Slot 0 holds the state data and slot 1 the nesting data; new entries start with both slots
     * null.
     */
    private final ArrayList<Object[]> lines = new ArrayList<Object[]>();


    public void removeLines(int lineOffset, int nOfLines)
    {
        int index;

        // Removing at the same index each time works because the later entries shift down into it.
        for (index = 0; index < nOfLines; index++)
            lines.remove(lineOffset);
    }

    public void addLines(int lineOffset, int nOfLines)
    {
        for (int index = 0; index < nOfLines; index++)
            lines.add(lineOffset++, new Object[2]);
    }

    public void setStateData(int lineNumber, String originalRegion)
    {
        lines.get(lineNumber)[0] = originalRegion;
    }

    public void setNestingData(int lineNumber, Integer numOpenBrackets)
    {
        lines.get(lineNumber)[1] = numOpenBrackets;
    }

    public Object getStateData(int lineNumber)
    {
        return lines.get(lineNumber)[0];
    }

    public Object getNestingData(int lineNumber)
    {
        return lines.get(lineNumber)[1];
    }

    public int getLineCount()
    {
        return lines.size();
    }

}
