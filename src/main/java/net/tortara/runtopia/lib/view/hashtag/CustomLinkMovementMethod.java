/*
 * Link movement method that shares one instance and tracks the span under the finger, so that span
 * can be highlighted and selected while pressed. onTouchEvent lets the superclass dispatch link
 * clicks first, forwards unhandled taps to the parent view, and uses findSpanAt to map each touch
 * to a span. pressedSpan lives on the shared instance, so every TextView using this method shares
 * that state.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import net.tortara.runtopia.lib.common.util.Logger;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    public static CustomLinkMovementMethod instance;
    public ClickableForegroundColorSpan pressedSpan;

    public static CustomLinkMovementMethod getSharedInstance()
    {
        // The instance is created on the first request; later calls return the same object.
        if(instance == null)
        {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    private ClickableForegroundColorSpan findSpanAt(TextView textView, Spannable text, MotionEvent event)
    {
        int x = (int)event.getX();
        int y = (int)event.getY();

        // Touch coordinates become layout coordinates by removing padding and adding scroll; a
        // touch at x 120 with 16 pixels of left padding and no scroll becomes 104.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // An offset equal to the line end means the touch lies past the line's last character, so
        // no span is reported.
        if (off != layout.getLineEnd(line)) {
            ClickableForegroundColorSpan[] links = text.getSpans(off, off, ClickableForegroundColorSpan.class);
            if(links.length > 0) {
                // When spans overlap at the offset, only the first one returned is used.
                return links[0];
            }
        }

        return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event)
    {
        boolean result = super.onTouchEvent(widget, buffer, event);
        //当子控件没有处理touch时，表示是直接点击父容器，交由父容器处理点击
        if(!result && event.getAction() == MotionEvent.ACTION_UP){
            ViewParent parent = widget.getParent();
            Logger.error("CustomLinkMovementMethod","parent handle");
            if(parent instanceof ViewGroup){
                // The parent's click result becomes this method's result.
                return ((ViewGroup)parent).performClick();
            }
        }else if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Logger.error("CustomLinkMovementMethod","child ACTION_DOWN>>>>"+result);
            // On press, the span under the finger is marked highlighted and its range selected, so
            // the selection is drawn over it.
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null)
            {
                pressedSpan.setHighlighted(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            Logger.error("CustomLinkMovementMethod","child ACTION_MOVE");
            ClickableForegroundColorSpan touchedSpan = findSpanAt(widget, buffer, event);
            // Moving off the pressed span drops the highlight and the selection; moving within it
            // keeps them.
            if (pressedSpan != null && touchedSpan != pressedSpan)
            {
                pressedSpan.setHighlighted(false);
                pressedSpan = null;

                Selection.removeSelection(buffer);
            }
        }
        else
        {
            // Any other action, including a handled ACTION_UP or a cancel, clears the pressed span
            // and the selection.
            Logger.error("CustomLinkMovementMethod","child OTHERS");
            if (pressedSpan != null)
            {
                pressedSpan.setHighlighted(false);
            }
            pressedSpan = null;

            Selection.removeSelection(buffer);
        }
        return result;
    }
}
