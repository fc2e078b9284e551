/*
 * Shows, during debugging, the text that the debuggee object has read, colored by role: consumed
 * text in black, lookahead in blue, guessing in dark green and the rest in gray. On a breakpoint
 * or step-end suspend, or when the view becomes visible, it takes a stack frame and checks that
 * the frame's declaring type implements the text-provider interface. It then reads fixed-name
 * fields from the frame's this object on the calling thread. Styles are applied on the UI thread.
 * The full text is reread only when the this object changes or the document is empty, while
 * offsets are reread on every update.
 */
package valbeVan.debug.views;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.debug.ASDebugUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.jdt.debug.core.IJavaFieldVariable;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaPrimitiveValue;
import org.eclipse.jdt.debug.core.IJavaReferenceType;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/*
 * This is a view in the debugging perspective 
 * that shows the text consumed by the parser.
 * It is relies on the target implementing the
 * IASDbgTextProvider in the debug support.
 */

public class TextConsumeView 
    extends AbstractDebugView implements IDebugEventSetListener {

    /**
     * configureToolBar adds this action, so createActions must have built it first.
     */
    private Action helpAction;

    /**
     * These come from getSystemColor, so they belong to the display and are not disposed here.
     */
    private Color consumedTextColor;
    private Color laTextColor;
    private Color guessTextColor;
    private Color unconsumedTextColor;
    
    /**
     * These are set in createViewer and nulled in dispose; the UI runnables test them for null
     * because they can run after disposal.
     */
    private StyledText      styledText = null;
    private TextViewer      textViewer = null;
    private Document        document = null;
 
    @Override
    protected Viewer createViewer(Composite parent) {
        
        Display display = getSite().getShell().getDisplay();
        consumedTextColor = display.getSystemColor(SWT.COLOR_BLACK);
        laTextColor = display.getSystemColor(SWT.COLOR_BLUE);
        guessTextColor = display.getSystemColor(SWT.COLOR_DARK_GREEN);
        unconsumedTextColor = display.getSystemColor(SWT.COLOR_GRAY);
        
        textViewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		document = new Document();
		textViewer.setDocument(document);
        styledText = (StyledText)textViewer.getControl();
        
        // The default foreground is gray, so any text that no style range covers reads as
        // unconsumed.
        styledText.setForeground(unconsumedTextColor);
        // The font is an operating-system resource owned by this view; the dispose listener below
        // frees it along with the text widget.
        final Font font = new Font(display, "Courier New", 9, SWT.NORMAL);
        styledText.setFont(font);
        styledText.addDisposeListener(e -> font.dispose());
        
        return textViewer;
    }

    @Override
    protected void createActions() {
        // HelpDialog.open spins its own event loop, so run does not return until the dialog
        // closes.
        helpAction = new Action("Help") {
            public void run() {
                new HelpDialog(getSite().getShell()).open();
            }
         };
         
         helpAction.setImageDescriptor(
                 ASImages.
                 getDescriptor(ASImages.HELPICO));
         helpAction.setToolTipText("Help");
         helpAction.setEnabled(true);
         
    }

    protected String getHelpContextId() {
        return null;
    }

    @Override
    protected void fillContextMenu(IMenuManager manager) {
    }

    protected void configureToolBar(IToolBarManager manager) {
        manager.add(helpAction);
    }

    /**
     * handleDebugEvents drops events while the view is hidden, so the shown text may be stale; it
     * is rebuilt here from the Debug view's current selection.
     */
    @Override
    protected void becomesVisible() {
        super.becomesVisible();
        refreshViewWithSelection();
    }

    /*
     * The parser object last shown. The entire text is only
     * read again from the target when this object changes
     * or the document is empty.
     */
    private IJavaObject cachedObj;
    
    /**
     * Handles debug events that occurred.
     * 
     * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
     */
    public void handleDebugEvents(DebugEvent[] events) {
        // Hidden or unavailable views ignore events entirely; becomesVisible catches up later.
        if (!isAvailable() || !isVisible())
            return;

        for (DebugEvent event : events) {
            switch (event.getKind()) {
                case DebugEvent.SUSPEND: {
                    doHandleSuspendEvent(event);
                    break;
                }
                // Resume does nothing, so the last text stays visible while the target runs.
                case DebugEvent.RESUME: {
                    doHandleResumeEvent();
                    break;
                }
                case DebugEvent.TERMINATE: {
                    doHandleTerminateEvent();
                    break;
                }
            }
        }
    }
    
    /**
     * These are the names of fields on the debuggee object. A missing or non-primitive int field
     * reads as 0.
     */
    private static final String VAR_entiretext = "_as_entireText";
    private static final String VAR_lenConsumed = "_as_lenConsumed";            
    private static final String VAR_laBegin = "_as_laBegin";
    private static final String VAR_laLength = "_as_laLength";

    private static final String VAR_guessBegin = "_as_guessBegin";
    private static final String VAR_guessLength = "_as_guessLength";

    
    /**
     * These mirror the debuggee fields from the last fillVars. entireText is only rewritten when a
     * full reread is requested.
     */
    private String entireText;
    private int lenConsumed;
    private int laBegin;
    private int laLength;
    private int guessBegin;
    private int guessLength;
    
    /**
     * This is the end offset of the furthest colored range; the viewer scrolls to it after
     * styling.
     */
    private int highestOffset;
    
    private void updateViewText(IJavaStackFrame frame) throws DebugException {
        
        if (isFrameValid(frame)) {
            IJavaObject obj = (IJavaObject)frame.getThis();
            if (obj != null) {
                boolean bSetText = false;
                // A different this object, or an empty document, forces a full reread of the text;
                // otherwise only the offsets are refreshed.
                if (obj.equals(cachedObj) == false || document.getLength() <= 0) {
                    bSetText = true;
                }
                cachedObj = obj;
                
                // Target reads happen here, off the UI thread; only the widget work below goes
                // through the display.
                fillVars(obj, bSetText);
                if (entireText != null && entireText.length() > 0) {
                    // The values are copied into final locals so that the runnable can capture
                    // them.
                    final String text = entireText;
                    final boolean bSetText1 = bSetText;
                    // syncExec waits until the UI thread has set the text and styles before this
                    // method returns.
                    Display.getDefault().syncExec(new Runnable() {
                       public void run() {
                           if (bSetText1 && document != null) {
                               document.set(text);
                           }
                           // getStyles measures the document length, so the text has to be set
                           // before it runs.
                           StyleRange[] styles = document == null ? new StyleRange[0] : getStyles();
                           if (styles.length > 0 && styledText != null) {
                               styledText.setStyleRanges(styles);
                               if (textViewer != null) {
                                   textViewer.revealRange(highestOffset, 1);
                               }
                           }
                       }
                    });
                    // Returning here skips the clearing call below, which is reached for an
                    // invalid frame, a null this, or missing or empty text.
                    return;
                }
            }
        }
        setNullInput();
    }
    
    private void fillVars(IJavaObject obj, boolean bEntireText) 
        throws DebugException {
        
        // When no full read is requested, or the field is absent, entireText keeps its previous
        // value. A null reference in the field sets it to null, which makes the caller clear the
        // view.
        if (bEntireText) {
            IJavaFieldVariable fieldVariable = 
                obj.getField(VAR_entiretext, false);
            if (fieldVariable != null) {
                IValue value = fieldVariable.getValue();
                if (value instanceof IJavaObject) {
                    entireText = value.getValueString();
                } else {
                    entireText = null;
                }
            }
        }
        // The offsets move as the debuggee advances, so they are read on every update.
        lenConsumed = getIntField(obj, VAR_lenConsumed);
        laBegin = getIntField(obj, VAR_laBegin);
        laLength = getIntField(obj, VAR_laLength);
            
        guessBegin = getIntField(obj, VAR_guessBegin);
        guessLength = getIntField(obj, VAR_guessLength);
        
    }
    
    /**
     * This returns null when the range would run past the last index, so an overlong range is
     * dropped rather than clipped. For example, with a document of 10 characters (lastIndex 9),
     * start 8 and length 3 gives 8+3-1=10 > 9, so the result is null.
     */
    private StyleRange createStyleRange(int lastIndex, int start, int length, 
            Color foreground) {
        
        if (start + length - 1 > lastIndex) {
            return null;
        }
        StyleRange style = new StyleRange();
        style.start = start;
        style.length = length;
        style.foreground = foreground;
        return style;
    }

    private StyleRange [] getStyles() {
        // This is -1 for an empty document, so every range is then rejected.
        int lastIndex = document.getLength() - 1;
        
        List<StyleRange> styleList = new LinkedList<StyleRange>();

        // handle an edge case
        if (lenConsumed == 0) { 
            // When nothing is reported as consumed, everything before the lookahead (or else the
            // guess) is treated as consumed; for example, laBegin 5 with laLength 2 colors 0..4
            // black. This overwrites the field, which fillVars rereads next time.
            if (laLength > 0) { 
                lenConsumed = laBegin;
            } else {
                if (guessLength > 0) {
                    lenConsumed = guessBegin;
                }
            }
        }
        
        if (lenConsumed > 0) {
            StyleRange style1 = createStyleRange(lastIndex, 0, lenConsumed,
                    consumedTextColor);
            if (style1 != null) {
                styleList.add(style1);
            }
        }
        
        if (laLength > 0) {
            StyleRange style2 = createStyleRange(lastIndex, laBegin, laLength, 
                    laTextColor);
            if (style2 != null) {
                styleList.add(style2);
            }
        }
        
        if (guessLength > 0) {
            StyleRange style3 = createStyleRange(lastIndex, guessBegin, guessLength,
                    guessTextColor);
            if (style3 != null) {
                styleList.add(style3);
            }
        }
        /*
         * Insert a style for the text that follows the styles that have been 
         * added, marking it as unconsumed.
         */
        if (styleList.size() == 0) {
            // With no colored range at all, the whole document is marked unconsumed from offset 0.
            styleList.add(createUnconsumedRange(0));
        } else {
            // For example, consumed 0..9 (length 10) plus lookahead at 10 with length 3 gives 13,
            // so the gray range covers 13 to the end.
            highestOffset = getHighestOffset(styleList);
            styleList.add(createUnconsumedRange(highestOffset));
        }
        return styleList.toArray(new StyleRange[styleList.size()]);
    }
    
    /**
     * Returns the largest start+length over the ranges, or 0 for an empty collection.
     */
    private static int getHighestOffset(Collection<StyleRange> styles) {
        int offset = 0;
        for (StyleRange range : styles) {
            int nextOffset = range.start + range.length;
            if (nextOffset > offset) {
                offset = nextOffset;
            }
        }
        return offset;
    }
    /**
     * The range extends from offset to the document end; an offset equal to the length yields a
     * zero-length range.
     */
    private StyleRange createUnconsumedRange(int offset) {
        StyleRange style = new StyleRange();
        style.start = offset;
        style.length = document.getLength() - offset;
        style.foreground = unconsumedTextColor;
        return style;
    }


    /**
     * This returns 0 when the field is missing or its value is not primitive, so absent fields
     * behave like empty ranges.
     */
    private int getIntField(IJavaObject obj, String var) 
            throws DebugException {
        
        IJavaFieldVariable fieldVariable = obj.getField(var, false);
        if (fieldVariable != null) {
            IValue value = fieldVariable.getValue();
            if (value instanceof IJavaPrimitiveValue) {
                return ((IJavaPrimitiveValue)value).getIntValue();
            }
        }
        return 0;
    }
    
    
    /**
     * The listener is registered for the view's lifetime and removed in dispose.
     */
    public TextConsumeView() {
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    private void doHandleResumeEvent() {
    }

    private void doHandleTerminateEvent() {
        setNullInput();
    }

    /**
     * asyncExec lets the debug thread continue without waiting for the UI. Resetting cachedObj
     * forces the next valid frame to reread the whole text.
     */
    private void setNullInput() {
        if (document != null && document.getLength() > 0) {
            Display.getDefault().asyncExec(new Runnable() {
               public void run() {
                  document.set("");
               }
            });
         }
        cachedObj = null;
    }
    /*
     * Updates the view from the stack frame selected in the Debug view.
     */
    private void refreshViewWithSelection() {
        // This does nothing when the Debug view is not open in the page.
        if (getSite().getPage().findView("org.eclipse.debug.ui.DebugView") != null) {
            ISelection sel = getSite().getPage().getSelection("org.eclipse.debug.ui.DebugView");
            if (sel instanceof IStructuredSelection) {
                IStructuredSelection ss = (IStructuredSelection)sel;
                Object obj = ss.getFirstElement();
                try {
                    if (obj instanceof IJavaStackFrame) {
                        updateViewText((IJavaStackFrame)obj);
                    } else {
                        // A null frame fails isFrameValid, so the view is cleared.
                        updateViewText(null); // in order to clear the bogus data.
                    }
                } catch (DebugException e1) {
                    AntlrStudioPlugin.log(e1);
                }
            }
        }
    }

    private void doHandleSuspendEvent(DebugEvent event) {
        
        // Only breakpoint hits and completed steps update the view; other suspends are ignored.
        if (event.getDetail() != DebugEvent.BREAKPOINT &&
            event.getDetail() != DebugEvent.STEP_END) {
            return;
        }
        // Ensure the source has the correct type.
        Object source = event.getSource();
        if (source instanceof IJavaThread) {
            IJavaThread thread = (IJavaThread)source;
            try {
                // The top frame is the one currently executing, so its this object holds the live
                // state.
                IJavaStackFrame topFrame = (IJavaStackFrame)thread.getTopStackFrame();
                if (topFrame != null) {
                    updateViewText(topFrame);
                }
            } catch (DebugException e) {
                AntlrStudioPlugin.log(e);
            }
        }
    }

    @Override
    public void dispose() {
        // Nulling the fields makes any runnable queued later skip the widgets it would otherwise
        // touch.
        styledText.dispose();
        styledText = null;
        textViewer = null;
        document = null;
        DebugPlugin.getDefault().removeDebugEventListener(this);
        super.dispose();
    }

    /**
     * A frame is valid only when it is suspended and its declaring type implements the
     * text-provider interface.
     */
    private boolean isFrameValid(IJavaStackFrame frame) 
        throws DebugException {
        
        if (frame != null && frame.isSuspended()) {
            
            IJavaReferenceType refType = frame.getReferenceType();
            if (ASDebugUtils.implementsInterface(refType, IfaceConstants.IFACE_TEXTPROVIDER)) {
                return true;
            }
        }
        return false;
    }
}
