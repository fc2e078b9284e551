package valbeVan.ui.sDiagram;

import valbeVan.core.ast.IElement;
import valbeVan.core.ast.IRule;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Paints the rule diagram through an offscreen image: the rule is drawn once into ruleImage,
 * copied into a client-sized screenImage, then blitted at the scroll offset cx, cy.
 */
public class DiagramWidget extends Canvas implements PaintListener, ControlListener, DisposeListener {
	private Image screenImage;
	private ScrollBar verticalBar;
	private ScrollBar horizontalBar;

	private Image ruleImage;
	private boolean shouldRecalc = true;
	private boolean shouldCreateImage = true;
	private boolean shouldScroll = true;
	private final InfoProvider infoProvider = new InfoProvider();
	private final DiagramPainter painter = new DiagramPainter(infoProvider);
	private IRule ruleTree;
	private IElement selectedElement;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Scroll offsets are stored negated: a scroll bar selection of 120 gives cx = -120, so the
	 * image is drawn 120 pixels to the left.
	 */
	private int cx = 0;
	private int cy = 0;
	private int w;
	private int h;

	/**
	 * Creates the diagram canvas with both scroll bars.
	 * @param parent
	 */
	public DiagramWidget(Composite parent) {
		// NO_BACKGROUND works because paintControl always covers the whole client area with
		// screenImage, which is at least the client area's size.
		super(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.NO_BACKGROUND);
		this.addPaintListener(this);
		this.addControlListener(this);
		this.addDisposeListener(this);
		this.initScrollBars();
	}

	private void initScrollBars() {
		verticalBar = this.getVerticalBar();
		horizontalBar = this.getHorizontalBar();
		horizontalBar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				scrollHorizontally((ScrollBar) e.widget);
			}
		});
		verticalBar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				scrollVertically((ScrollBar) e.widget);
			}
		});
	}

	private void scrollHorizontally(ScrollBar scrollBar) {
		// The selection is negated to match cx; scroll() shifts the pixels already drawn from the
		// old offset to the new one.
		int hSelection = -scrollBar.getSelection();
		scroll(hSelection, cy, cx, cy, w, h, false);
		cx = hSelection;
	}

	/**
	 * Scroll vertically.
	 */
	private void scrollVertically(ScrollBar scrollBar) {
		int vSelection = -scrollBar.getSelection();
		scroll(cx, vSelection, cx, cy, w, h, false);
		cy = vSelection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events
	 * .PaintEvent)
	 */
	public void paintControl(PaintEvent e) {
		Rectangle clientArea = getClientArea();
		// Layout needs the paint GC to measure text, which is why sizing waits for the first paint
		// and does not happen in update().
		if (shouldRecalc)
			calcImageInfo(e.gc);
		if (shouldCreateImage)
			createRuleImage();

		disposeScreenImage();
		// The screen image is at least the client area, so small diagrams get a centred area with
		// no uncovered parts.
		w = Math.max(clientArea.width, imageWidth);
		h = Math.max(clientArea.height, imageHeight);
		screenImage = new Image(getDisplay(), w, h);

		GC gc = new GC(screenImage);
		int drawingWidthPos = 0;
		int drawingHeightPos = 0;

		if (clientArea.width > imageWidth) {
			// Center the diagram horizontally
			drawingWidthPos = (clientArea.width - imageWidth) / 2;
		}
		// Since h is at least imageHeight, the diagram is only centred vertically when the client
		// area is taller than the image.
		if (h > imageHeight) {
			// Center the diagram vertically
			drawingHeightPos = (h - imageHeight) / 2;
		}
		gc.drawImage(ruleImage, drawingWidthPos, drawingHeightPos);
		gc.dispose();
		if (shouldScroll) {
			// Runs once per update; scrollToElement clears shouldScroll, so later scrolling by the
			// user is not undone on repaint.
			scrollToElement(clientArea, painter.getElementToScrollTo());
		}
		e.gc.drawImage(screenImage, 0, 0, w, h, cx, cy, w, h);
	}

	private void scrollToElement(Rectangle clientArea,
			DigInfo elementToScrollTo) {
		shouldScroll = false;
		if (elementToScrollTo == null)
			return;
		// Horizontal scrolling
		if (imageWidth > clientArea.width) {
			int w = clientArea.width;
			int x = elementToScrollTo.getX();
			int halfW = w / 2;
			int hSelection = 0;
			// An element already inside the first screen width keeps the selection at 0; otherwise
			// it is centred, e.g. w=400, x=900 gives 700.
			if (x > w) {
				hSelection = x - halfW;
				// Near the right edge the selection is pulled back so the view does not run past
				// the image: imageWidth=1000, x=950, w=400 gives 750 - 150 = 600.
				if ((imageWidth - x) < halfW) {
					hSelection -= halfW - (imageWidth - x);
				}
			}
			cx = -hSelection;
			horizontalBar.setSelection(hSelection);
		}
		// Vertical scrolling
		if (imageHeight > clientArea.height) {
			int h = clientArea.height;
			int y = elementToScrollTo.getY();
			int halfH = h / 2;
			int vSelection = 0;
			// Same centring and clamping as for the horizontal bar, using y and the client height.
			if (y > h) {
				// vertical offset = Position (minus) half the thumb size
				vSelection = y - halfH;
				if ((imageHeight - y) < halfH) {
					vSelection -= halfH - (imageHeight - y);
				}
			}
			cy = -vSelection;
			verticalBar.setSelection(vSelection);
		}
	}

	private void disposeScreenImage() {
		if (screenImage != null) {
			screenImage.dispose();
			screenImage = null;
		}
	}

	private void calcImageInfo(GC gc) {
		infoProvider.setGC(gc);
		DigInfo di = infoProvider.calcInfo(ruleTree);
		if (di != null) {
			/*
			 * The image uses the total width of the diagram, not its width,
			 * and adds a margin of 30 pixels to both dimensions.
			 */
			imageWidth = di.getTotalWidth() + 30;
			imageHeight = di.getHeight() + 30;
		} else {
			imageHeight = 0;
			imageWidth = 0;
		}
		// Scroll bar visibility and ranges depend on the new image size, so they are reset here
		// before shouldRecalc is cleared.
		controlResized(null);
		shouldRecalc = false;
	}

	/**
	 * Create an in-memory image of the diagram.
	 */
	private void createRuleImage() {
		disposeRuleImage();
		if (imageWidth > 0) {
			ruleImage = new Image(getDisplay(), imageWidth, imageHeight);
			GC gc = new GC(ruleImage);
			painter.setGC(gc);
			painter.drawRule(ruleTree, selectedElement);
			gc.dispose();
		} else {
			// A 1x1 placeholder keeps ruleImage non-null, so paintControl can always draw it.
			ruleImage = new Image(getDisplay(), 1, 1);
		}
		shouldCreateImage = false;
	}

	private void disposeRuleImage() {
		if (ruleImage != null) {
			ruleImage.dispose();
			ruleImage = null;
		}
	}

	@Override
	public void controlMoved(ControlEvent e) {
		// Does nothing, since we don't care much about the position of the
		// widget
	}

	@Override
	public void controlResized(ControlEvent e) {
		// Any resize puts the view back at the top left, matching the selections of 0 set in
		// syncScrollBars.
		cy = 0;
		cx = 0;
		Rectangle r = getClientArea();

		if (r.height < imageHeight)
			verticalBar.setVisible(true);
		else
			verticalBar.setVisible(false);

		if (r.width < imageWidth)
			horizontalBar.setVisible(true);
		else
			horizontalBar.setVisible(false);
		this.syncScrollBars();
	}

	private void syncScrollBars() {
		Rectangle r = this.getClientArea();

		// No sense updating the scroll bars if they aren't being used
		if (imageWidth > r.width) {
			horizontalBar.setMaximum(imageWidth);
			// Narrow areas give an increment of 0 here, for example a width below 100 pixels.
			horizontalBar.setIncrement(r.width / 100);
			horizontalBar.setPageIncrement(r.width);
			horizontalBar.setThumb(r.width);
			horizontalBar.setSelection(0);
		}

		// Same for vertical scroll bar
		if (imageHeight > r.height) {
			verticalBar.setMaximum(imageHeight);
			verticalBar.setIncrement(r.height / 100);
			verticalBar.setPageIncrement(r.height);
			verticalBar.setThumb(r.height);
			verticalBar.setSelection(0);
		}
	}

	/**
	 * Releases the two images and the painter's resources when the widget, or its parent, is disposed.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		disposeRuleImage();
		disposeScreenImage();
		painter.dispose();
	}

	public void update(IRule rule, IElement selectedElement) {
		// Compared by identity: a new rule object always causes a full re-layout, even if its
		// content is the same.
		if (ruleTree != rule) {
			ruleTree = rule;
			this.selectedElement = selectedElement;
			setRecalcTrue();
			redraw();
		} else {
			// Selections that point to the same node count as unchanged and cause no repaint.
			if (selectedElement != null
					&& this.selectedElement != null
					&& selectedElement.getCorrespondingNode() == this.selectedElement
							.getCorrespondingNode()) {
				// Nothing to do
				return;
			}
			if (selectedElement == null
					&& this.selectedElement == null) {
				// Nothing to do
				return;
			}
			// A changed selection in the same rule only repaints the image; the cached layout
			// sizes are kept.
			this.selectedElement = selectedElement;
			this.setCreateImageTrue();
			this.redraw();
		}
	}

	/**
	 * Indicates that when the page is drawn the bounding box for each element
	 * must be calculated.
	 */
	private void setRecalcTrue() {
		shouldRecalc = true;
		setCreateImageTrue();
	}

	/**
	 * Indicates that the image of the syntax diagram needs to be redrawn and
	 * scrolled to the selected element on the next paint.
	 */
	private void setCreateImageTrue() {
		shouldCreateImage = true;
		shouldScroll = true;
	}
}
