/*
 * Press feedback for ClickableTextSpan: DOWN finds the span under the finger, marks it pressed and
 * selects its text, while MOVE off it, UP or CANCEL unmark it and drop the selection. Every event
 * then goes to LinkMovementMethod, which runs the click, and the view is redrawn so the colour
 * change shows.
 */
package span

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod that shows the touched ClickableTextSpan pressed from DOWN until UP or
 * CANCEL (or until the finger leaves it), then lets LinkMovementMethod run the click.
 */
class ClickableMovementMethod : LinkMovementMethod() {

    /**
     * The field belongs to the instance, and one instance serves every TextView, so it holds the
     * span of whichever view was pressed last.
     */
    private var pressedSpan: ClickableTextSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = spanAt(widget, buffer, event)?.also {
                    it.setPressed(true)
                    Selection.setSelection(buffer, buffer.getSpanStart(it), buffer.getSpanEnd(it))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val touched = spanAt(widget, buffer, event)
                // Moving onto plain text also counts, because touched is then null, which differs
                // from the pressed span.
                if (pressedSpan != null && touched !== pressedSpan) {
                    release(buffer)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> release(buffer)
        }
        val handled = super.onTouchEvent(widget, buffer, event)
        widget.invalidate()
        return handled
    }

    private fun release(buffer: Spannable) {
        pressedSpan?.setPressed(false)
        pressedSpan = null
        Selection.removeSelection(buffer)
    }

    private fun spanAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableTextSpan? {
        // Touch coordinates become layout coordinates: for x=120, totalPaddingLeft=20 and
        // scrollX=0, x is 100.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        // Before the first layout pass there is no Layout, so no span is found.
        val layout = widget.layout ?: return null
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, ClickableTextSpan::class.java).firstOrNull()
    }

    companion object {
        /** One instance serves every TextView, as LinkMovementMethod.getInstance does. */
        @JvmStatic
        val instance: Lazy<ClickableMovementMethod> = lazy { ClickableMovementMethod() }
    }
}
