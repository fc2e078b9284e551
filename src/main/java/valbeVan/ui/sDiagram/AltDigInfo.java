/*
 * Layout record for one rule alternative that adds the x where its padding line ends on the
 * block's right rail; the copy constructor keeps that value only when the source is also an
 * AltDigInfo.
 */
package valbeVan.ui.sDiagram;

public final class AltDigInfo extends DigInfo {

    private int altEndX;

    public AltDigInfo() {
    }

    public AltDigInfo(DigInfo info) {
        super(info);
        if (info instanceof AltDigInfo) {
            AltDigInfo altInfo = (AltDigInfo) info;
            altEndX = altInfo.getEndX();
        }
    }

    public void setEndX(int endX) {
        altEndX = endX;
    }

    public int getEndX() {
        return altEndX;
    }
}
