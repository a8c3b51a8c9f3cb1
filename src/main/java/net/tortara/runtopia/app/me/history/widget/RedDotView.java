/*
 * Wraps a text label and a small dot view inflated from one layout, and the dot is shown or hidden
 * apart from the text.
 */
package net.tortara.runtopia.app.me.history.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;

public class RedDotView extends FrameLayout {
    public TextView textView;
    //红点
    public View dot;
    public RedDotView(@NonNull Context context) {
        super(context);
        init();
    }

    public RedDotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        // Both child views are looked up right after inflation, so textView and dot are assigned
        // before either constructor returns.
        LayoutInflater.from(getContext()).inflate(R.layout.red_dot_layout, this, true);
        textView=(TextView) findViewById(R.id.text_view);
        dot=findViewById(R.id.red_dot_view);
    }

    public String getText(){
        return  ""+textView.getText().toString();
    }
    public TextView getTextView(){
        return textView;
    }
    public void setText(String text){
        textView.setText(text);
    }
    /**
     * Hiding uses GONE, so the dot gives up its layout space rather than leaving a gap.
     */
    public void setDotVisible(boolean isVisible){
        if (isVisible){
            dot.setVisibility(VISIBLE);
        }else{
            dot.setVisibility(GONE);
        }
    }
}
