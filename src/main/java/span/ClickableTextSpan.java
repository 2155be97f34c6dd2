/*
 * A ClickableSpan whose colour depends on the public pressed flag, which is read on each
 * updateDrawState. Setting the flag does not redraw, so callers must invalidate the view, as
 * ClickableMovementMethod does.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable phrase drawn in its normal colour, or its pressed colour while a finger is on it,
 * without underline. ClickableMovementMethod sets the pressed flag.
 */
public abstract class ClickableTextSpan extends ClickableSpan {
    public final int normalColor;
    public final int pressedColor;
    public boolean pressed;

    public ClickableTextSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super sets the link colour and the underline; both are overridden right after.
        super.updateDrawState(paint);
        paint.setColor(pressed ? pressedColor : normalColor);
        paint.setUnderlineText(false);
    }
}
