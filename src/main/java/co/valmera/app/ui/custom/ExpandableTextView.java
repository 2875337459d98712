/*
 * Keeps the full text given to setText and displays either all of it or its first 200 characters
 * followed by three dots. Which one is shown depends on an expanded flag that toggle flips. Both
 * setText and toggle derive the displayed text from the stored full text through shown.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows only its first trimLength characters (and an ellipsis) until it is expanded;
 * toggle() switches between the two.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int TRIM_LENGTH = 200;

    private CharSequence originalText;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        super.setText(shown(), type);
    }

    private CharSequence shown() {
        // Text of 200 characters or fewer, or a null text, is shown as it is. For example, 250
        // characters collapse to the first 200 plus "...".
        if (originalText == null || expanded || originalText.length() <= TRIM_LENGTH) return originalText;
        // String concatenation turns the text into a plain String, so the collapsed form carries
        // no spans.
        return originalText.subSequence(0, TRIM_LENGTH) + "...";
    }

    public void toggle() {
        expanded = !expanded;
        // Calls the superclass directly, so originalText stays the full text rather than the
        // shortened one.
        super.setText(shown(), BufferType.NORMAL);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    public int getTrimLength() {
        return TRIM_LENGTH;
    }

    public int getOriginalLength() {
        return originalText == null ? 0 : originalText.length();
    }
}
