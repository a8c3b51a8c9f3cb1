/*
 * Handles touches on a TextView's text. LinkMovementMethod runs first, an ACTION_UP it did not
 * handle becomes a click on the parent ViewGroup, and the span under the finger is tracked while
 * pressed. On down, the span found at the touch point is marked selected and the text selection is
 * set to its range. Moving off that span clears the press, and so does any event that is not a
 * down, a move or an unhandled up. getInstance hands out one shared object, so the pressedSpan
 * field is shared by every TextView that uses it.
 */
package net.tortara.view.hashtag;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import net.tortara.util.Logger;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private ClickableForegroundColorSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // super runs first because its result decides whether an ACTION_UP still needs handling.
        boolean onTouchEvent = super.onTouchEvent(widget, buffer, event);
        if(!onTouchEvent && event.getAction()==MotionEvent.ACTION_UP){
            // 文本未处理点击，交给父view处理
            ViewParent parentView = widget.getParent();
            Logger.d("CustomLinkMovementMethod","parent handle");
            if (parentView instanceof ViewGroup) {
                // The parent's performClick result becomes this method's return value.
                onTouchEvent = ((ViewGroup) parentView).performClick();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.d("CustomLinkMovementMethod","child ACTION_DOWN>>>>" + onTouchEvent);
            pressedSpan = findClickableSpan(widget, buffer, event);

            if (pressedSpan != null) {
                pressedSpan.setSelected(true);
                // The selection covers the whole pressed span, for example 3..7 for a span over
                // "#cat" starting at offset 3.
                Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan)
                );
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Logger.d("CustomLinkMovementMethod","child ACTION_MOVE");
            ClickableForegroundColorSpan touchedSpan = findClickableSpan(widget, buffer, event);
            // Moving within the same span keeps the press, but sliding onto plain text or another
            // span drops it.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setSelected(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // This branch also runs for an ACTION_UP that super handled, as well as for cancel and
            // other actions.
            Logger.d("CustomLinkMovementMethod","child OTHERS");
            if (pressedSpan != null) {
                pressedSpan.setSelected(false);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return onTouchEvent;
    }

    private ClickableForegroundColorSpan findClickableSpan(TextView textView, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates become layout coordinates by subtracting the total padding and adding
        // the scroll. For example, x 40 with left padding 10 and scroll 0 gives layout x 30.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Only spans that cover the single offset under the finger are found, and the first one
        // returned wins; if there are none the result is null.
        ClickableForegroundColorSpan[] link = text.getSpans(off, off, ClickableForegroundColorSpan.class);

        return link.length > 0 ? link[0] : null;
    }

    private static CustomLinkMovementMethod instance;

    /**
     * The instance is created on the first call, and the same object is returned on every later
     * call.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }
}
