package valbeVan.ui.sDiagram;

/**
 * The information needed to calc how much space on the screen or image
 * a literal, token etc... will need.
 */
public class DigInfo {
	private int boxW;
	private int boxH;
	/**
	 * Package-private, and not copied by the copy constructor.
	 */
	int boxUpperH;
	private int totalW;
	private int h;
	private int w;
	private int x;
	private int y;

	/* Define some publics to avoid setters and getters */
	public boolean containsOptionalBox = false;
	public boolean isOptional = false;
	/**
	 * -1 means not set yet; setHighestY keeps the smallest y it is given after the first value.
	 */
	private int highestY = -1;

	/**
	 * Default constructor for DigInfo.
	 */
	public DigInfo() {
		super();
	}

	/**
	 * Constructor for DigInfo. Takes another DigInfo and populates itself from it Useful
	 * when we need to store and restore DigInfo
	 */
	public DigInfo(DigInfo copy) {
		h = copy.getHeight();
		w = copy.getWidth();
		totalW = copy.getTotalWidth();
		isOptional = copy.isOptional;
		boxH = copy.boxH;
		boxW = copy.boxW;
	}

	public void addHorizontal(DigInfo newDig) {
		// Horizontal chaining adds the neighbour's total width to both widths, and the height is
		// the taller of the two.
		w = w + newDig.getTotalWidth();
		totalW = totalW + newDig.getTotalWidth();
		h = Math.max(h, newDig.getHeight());
	}

	public void addVertical(DigInfo newDig) {
		h = h + newDig.getHeight();
		w = Math.max(w, newDig.getWidth());
		// Stacking things vertically makes the total width equal to the widest branch, dropping
		// any extra total width added before.
		totalW = w;
	}

	public void addHeight(int newH) {
		h = h + newH;
	}

	public void addTotalWidth(int newW) {
		totalW = totalW + newW;
	}

	public void setWidth(int w) {
		this.w = w;
	}

	public int getWidth() {
		return w;
	}

	public void setHeight(int h) {
		this.h = h;
	}

	public int getHeight() {
		return h;
	}

	public void setTotalWidth(int w) {
		totalW = w;
	}

	public int getTotalWidth() {
		return totalW;
	}

	/**
	 * Sets the x position of the left edge of the DigInfo.
	 * 
	 * @param i
	 */
	public void setX(int i) {
		x = i;
	}

	/**
	 * Returns the x position of the left edge of the DigInfo.
	 * 
	 * @return x The position on the x axis of the left edge of the DigInfo
	 */
	public final int getX() {
		return x;
	}

	/**
	 * Sets the y position of the path passing through the DigInfo.
	 * 
	 * @param i
	 */
	public final void setY(int i) {
		y = i;
	}

	/**
	 * Returns the y position of the path passing through the DigInfo.
	 * 
	 * @return y The position on the y axis of the path through the DigInfo
	 */
	public final int getY() {
		return y;
	}

	/**
	 * Sets the heighest y position of any element in the DigInfo. The smallest
	 * value given is kept.
	 * 
	 * @param i
	 */
	public void setHighestY(int i) {
		if (highestY > -1) {
			highestY = Math.min(highestY, i);
		} else {
			highestY = i;
		}
	}

	/**
	 * Gets the heighest y position of any element in the DigInfo.
	 * @see setHighestY
	 * @return
	 */
	public int getHighestY() {
		return highestY;
	}
}
