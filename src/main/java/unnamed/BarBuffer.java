/*
 * Turns one IBarDataSet into rectangles stored in buffer as consecutive left, top, right, bottom
 * floats. setBarWidth, setPhases and setInverted change values that feedData reads on its next
 * call. feedData writes from the start of buffer and resets bufferIndex to 0 when it finishes, so
 * each call overwrites the rectangles of the previous one.
 */
package unnamed;

import com.github.mikephil.charting.data.BarEntry;

public class BarBuffer {

    /** index in the buffer */
    protected int bufferIndex = 0;

    /** holds the bar rectangles to draw, order: left, top, right, bottom, ... */
    public final float[] buffer;

    /** x multiplying factor, default 1 */
    protected float phaseX = 1f;

    /** y multiplying factor, default 1 */
    protected float phaseY = 1f;

    protected float mBarWidth;

    protected boolean mContainsStacks = false;

    protected boolean mInverted = false;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        bufferIndex = 0;
        this.buffer = new float[size];
        this.mContainsStacks = false;
        this.mInverted = false;
        this.mBarWidth = 1f;
        mContainsStacks = containsStacks;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[bufferIndex++] = left;
        buffer[bufferIndex++] = top;
        buffer[bufferIndex++] = right;
        buffer[bufferIndex++] = bottom;
    }

    public void feedData(IBarDataSet data) {
        // phaseX limits how many entries are drawn: 10 entries at phaseX 0.45 give size 4.5, and
        // because the int i is compared with that float, indices 0 to 4 are drawn.
        final float size = data.getEntryCount() * phaseX;
        final float barWidthHalf = mBarWidth / 2f;

        for (int i = 0; i < size; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float y = e.getY();
            float left = x - barWidthHalf;
            float right = x + barWidthHalf;
            float bottom, top;
            // The bar runs from 0 to y on y's side of zero, and inverted swaps which edge is top:
            // y=3 gives top 3 and bottom 0 normally, or bottom 3 and top 0 when inverted; the
            // phase step then scales only the edge away from zero, so y=4 with phaseY 0.5 gives
            // top 2.
            if (mInverted) {
                bottom = y >= 0 ? y : 0;
                top = y <= 0 ? y : 0;
            } else {
                top = y >= 0 ? y : 0;
                bottom = y <= 0 ? y : 0;
            }
            // multiply the height of the rect with the phase
            if (top > 0)
                top *= phaseY;
            else
                bottom *= phaseY;
            addBar(left, top, right, bottom);
        }
        bufferIndex = 0;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }
}
