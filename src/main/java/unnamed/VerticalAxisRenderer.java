/*
 * Renders a vertical chart axis onto a Canvas: j draws horizontal grid lines, h draws labels, i
 * draws the axis line and k draws limit lines. j and h both call f, which writes axis entries into
 * the odd slots of a reused buffer and hands it to c.k; they then read only those odd slots as y
 * coordinates. Paths, rectangles and arrays are fields reused across draw calls, so each call
 * overwrites what the previous call left.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class VerticalAxisRenderer extends AxisRenderer {


    protected YAxis axis;

    /**
     * Shared by j and g, and reset after each grid line so that the path never collects several
     * segments.
     */
    protected Path linePath = new Path();

    protected RectF clipBounds = new RectF();

    /**
     * Reused by f, and replaced only when the number of entries changes.
     */
    protected float[] pointBuffer = new float[2];

    protected Path limitPath = new Path();

    protected RectF limitBounds = new RectF();

    protected Path limitLinePath = new Path();
    protected float[] limitPoints = new float[2];
    protected Paint gridPaint;
    protected RectF limitClipBounds = new RectF();
    /**
     * Paint e and gridPaint are set up only when a_4 is non-null; gridPaint gets a gray,
     * anti-aliased stroke of width 1.
     */
    public VerticalAxisRenderer(ViewPortHandler viewPortHandler, YAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.axis = xAxis;
        if (a_4 != null) {
            e.setColor(Color.BLACK);
            e.setTextSize(Utils.d(10f));

            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(1f);
            gridPaint.setStyle(Paint.Style.STROKE);
        }
    }
    public void j(Canvas c) {

        if (!axis.e())
            return;

        // draw the grid
        if (axis.t()) {

            int clipRestoreCount = c.save();

            // The clip limits grid lines to the rectangle from e(), and restoreToCount removes the
            // clip again.
            c.clipRect(e());

            float[] positions = f();

            d.setColor(axis.l());
            d.setStrokeWidth(axis.m());
            d.setPathEffect(null);

            Path gridLinePath = linePath;
            gridLinePath.reset();

            Path tmpPath = linePath;

            // Walks coordinate pairs: with axis.m = 3 the buffer holds 6 floats, and lines are
            // drawn for i = 0, 2 and 4.
            for (int i = 0; i < positions.length; i+= 2) {

                c.drawPath(g(tmpPath, i, positions), d);

                tmpPath.reset();
            }

            c.restoreToCount(clipRestoreCount);
        }
    }

    protected float[] f() {
        // With axis.m = 4 an 8-float buffer is reused, and a buffer of any other length is
        // replaced.
        if (pointBuffer.length != axis.m*2){
            pointBuffer = new float[axis.m*2];
        }
        float[] position = pointBuffer;

        for (int i = 0; i < position.length; i+=2) {
            // Only odd slots are written, for example axis.k[1] goes to index 3; even slots keep
            // their old values, which are zeros in a new array.
            position[i+1] = axis.k[i/2];
        }

        c.k(position);
        return position;
    }

    protected Path g(Path pointPath, int pos, float[] position) {
        // Both points share y = position[pos+1], so the segment runs horizontally from a_4.B() to
        // a_4.h().
        pointPath.moveTo(a_4.B(), position[pos+1]);
        pointPath.lineTo(a_4.h(), position[pos+1]);
        return pointPath;
    }

    public RectF e() {
        clipBounds.set(a_4.n());
        // A negative inset grows the rectangle: a b.m() of 3 adds 3 above and below and leaves the
        // width unchanged.
        clipBounds.inset(0, -b.m());
        return clipBounds;
    }

    public void h(Canvas c) {

        if (axis.e() && axis.u()) {

            float[] positions = f();
            e.setTypeface(null);
            e.setTextSize(axis.b());
            e.setColor(axis.a());
            float xoff = axis.c();
            // Utils.a(e, "A") divided by 2.5 is added to axis.d() to form yoff, which d() adds to
            // each label's y.
            float textHeight = Utils.a(e, "A") / 2.5f;
            float yoff = axis.d()+textHeight;

            YAxis.a position = axis.G();
            int dependency = axis.H();
            float xPos = 0;
            // LEFT with H() == 1 right-aligns at a_4.B() - xoff, and LEFT otherwise left-aligns at
            // B() + xoff; the other side mirrors this around a_4.h(). For example, LEFT with H()
            // 1, xoff 5 and B() 40 ends the labels at x 35.
            if( position == YAxis.a.LEFT) {
                if(dependency == 1) {
                    e.setTextAlign(Paint.Align.RIGHT);
                    xPos = a_4.B() - xoff;
                }else {
                    e.setTextAlign(Paint.Align.LEFT);
                    xPos = a_4.B() + xoff;
                }
            }else {
                if(dependency != 1) {
                    e.setTextAlign(Paint.Align.RIGHT);
                    xPos = a_4.h() - xoff;
                }else{
                    e.setTextAlign(Paint.Align.LEFT);
                    xPos = a_4.h() + xoff;
                }
            }
            d(c,xPos,positions, yoff);
        }
    }
    protected void d(Canvas c, float fixPosition, float[] positions, float offset) {

        // With axis.m = 5 and both K() and L() false, labels are drawn for i = 1 to 3, which skips
        // the first and last entries.
        final int from = !axis.K() ? 1 : 0;
        final int to = axis.L() ? (axis.m) : (axis.m - 1);

        for (int i = from; i < to; i++) {

            // Reads the odd slot i*2+1, the y value that f filled from axis.k[i].
            c.drawText(axis.j(i), fixPosition, positions[i * 2 + 1] + offset, e);
        }
    }

    public void i(Canvas c) {

        if (axis.e() && axis.r()) {

            f.setColor(axis.h());
            f.setStrokeWidth(axis.i());
            // The line is drawn at a_4.g() for LEFT and at a_4.h() otherwise, and spans y from
            // a_4.i() to a_4.e().
            if (axis.G() == YAxis.a.LEFT) {
                c.drawLine(a_4.g(), a_4.i(), a_4.g(), a_4.e(), f);
            } else {
                c.drawLine(a_4.h(), a_4.i(), a_4.h(), a_4.e(), f);
            }
        }
    }
    public void k(Canvas canvas) {

        List<LimitLine> limitLines = axis.o();

        // A null or empty list returns before any canvas save, so there is nothing to restore.
        if (limitLines == null || limitLines.size() <= 0) {
            return;

        }

        float[] position = limitPoints;
        position[0] = 0;
        position[1] = 0;
        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);

            if (!l.e())
                continue;

            // Each enabled line saves and restores the canvas on its own, so a line with l.e()
            // false leaves the canvas untouched.
            int clipRestoreCount = canvas.save();
            limitClipBounds.set(a_4.n());
            limitClipBounds.inset(0, -0f);
            canvas.clipRect(limitClipBounds);

            g.setStyle(Paint.Style.STROKE);
            g.setColor(0);
            g.setStrokeWidth(0f);
            g.setPathEffect(null);

            // position[1] is set to 0 before each c.k call, so every enabled line starts from the
            // same input.
            position[1] = 0f;
            c.k(position);

            limitLinePath.moveTo(a_4.g(), position[1]);
            limitLinePath.lineTo(a_4.h(), position[1]);
            canvas.drawPath(limitLinePath, g);

            // Resetting after each draw keeps the next line's path from repeating earlier
            // segments.
            limitLinePath.reset();

            canvas.restoreToCount(clipRestoreCount);
        }
    }

}
