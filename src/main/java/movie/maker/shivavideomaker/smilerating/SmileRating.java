/*
 * A custom View that draws five faces side by side, each in an equal-width cell, and turns a
 * finger lift into a face index. selectedSmile is its one piece of state: touch and
 * setSelectedSmile both write it and redraw, and onDraw reads it to choose the fill colour. Each
 * lift is reported to up to two listeners, one given the 0-based face and the other the 1-based
 * level, and both are told whether that face was already selected.
 */
package movie.maker.shivavideomaker.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five faces in a row, worst (index 0, a frown) to best (index 4, a smile). A touch selects a face;
 * the selected one is drawn in amber, the others in grey.
 */
public class SmileRating extends View {

    private static final int FACES = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    /**
     * -1 means no face is selected, so all five faces draw grey until a touch or a call to
     * setSelectedSmile.
     */
    private int selectedSmile = -1;
    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;

    public SmileRating(Context context) {
        super(context);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedSmile(int smile) {
        // Any int is accepted; a value outside 0 to 4 simply matches no face when drawing.
        selectedSmile = smile;
        invalidate();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingSelectedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift counts, and only once the view has a width, which avoids dividing
        // by zero before layout.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The x position is scaled to a cell and clamped to 0..4. On a 500 px view, x 150
            // gives 150*5/500 = 1.5, which truncates to face 1; a lift past the right edge still
            // gives face 4.
            int smile = Math.max(0, Math.min(FACES - 1, (int) (event.getX() * FACES / getWidth())));
            // This comparison must happen before setSelectedSmile overwrites the old value.
            boolean reselected = smile == selectedSmile;
            setSelectedSmile(smile);
            if (smileySelectionListener != null) {
                smileySelectionListener.onSmileySelected(smile, reselected);
            }
            if (ratingSelectedListener != null) {
                ratingSelectedListener.onRatingSelected(smile + 1, reselected);
            }
        }
        // Returning true for every event keeps the view receiving the gesture through to
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        // The radius is 40% of the smaller of the cell width and the view height, so each face
        // fits in both directions.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedSmile ? 0xFFFFC107 : 0xFFBDBDBD);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xFF424242);
            canvas.drawCircle(cx - radius / 3, cy - radius / 3, radius / 8, paint);
            canvas.drawCircle(cx + radius / 3, cy - radius / 3, radius / 8, paint);
            // The mouth bends from a frown at the worst face to a smile at the best.
            float bend = (i - 2) / 2f * radius / 2;
            // The same Path is reused for every face, so it must be reset before each mouth is
            // drawn.
            mouth.reset();
            mouth.moveTo(cx - radius / 2, cy + radius / 3);
            mouth.quadTo(cx, cy + radius / 3 + bend, cx + radius / 2, cy + radius / 3);
            // The mouth is a stroke one tenth of the radius wide, in the eye colour. The next pass
            // sets the style back to FILL.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 10);
            canvas.drawPath(mouth, paint);
        }
    }

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }
}
