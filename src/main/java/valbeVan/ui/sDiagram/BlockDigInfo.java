/*
 * Layout record for a block that adds the x positions of the block's left and right rails, the
 * number of drawable alternatives and the index of the last one. The copy constructor copies only
 * the two rail positions, and only when the source is another BlockDigInfo.
 */
package valbeVan.ui.sDiagram;

public final class BlockDigInfo extends DigInfo {

    private int altBeginx;

    private int altEndX;

    private int numValidAlts;

    /**
     * The 1-based index of the last drawable alternative, passed to getRuleAlternative when
     * DiagramPainter places a closure line across a multi-alternative block.
     */
    private int lastValidAlt;

    public BlockDigInfo() {
    }

    public BlockDigInfo(DigInfo info) {
        super(info);
        if (info instanceof BlockDigInfo) {
            BlockDigInfo blockInfo = (BlockDigInfo) info;
            altBeginx = blockInfo.altBeginx;
            altEndX = blockInfo.altEndX;
        }
    }

    public int getNumValidAlts() {
        return numValidAlts;
    }

    public void setNumValidAlts(int numValidAlts) {
        this.numValidAlts = numValidAlts;
    }

    public int getAltBeginx() {
        return altBeginx;
    }

    public void setAltBeginx(int altBeginx) {
        this.altBeginx = altBeginx;
    }

    public int getAltEndX() {
        return altEndX;
    }

    public void setAltEndX(int altEndX) {
        this.altEndX = altEndX;
    }

    public int getLastValidAlt() {
        return lastValidAlt;
    }

    public void setLastValidAlt(int lastValidAlt) {
        this.lastValidAlt = lastValidAlt;
    }

}
