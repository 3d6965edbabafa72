/*
 * Checks SmileRating's touch reporting without drawing anything, on a 500 px wide view whose two
 * listeners record every call in order.
 */
package movie.maker.shivavideomaker.smilerating;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileRatingTest {

    @Test
    public void touchReportsFaceAndLevelAndReselection() {
        SmileRating rating = new SmileRating(RuntimeEnvironment.getApplication());
        rating.layout(0, 0, 500, 100);
        List<String> heard = new ArrayList<>();
        rating.setOnSmileySelectionListener((smiley, reselected) -> heard.add("smiley " + smiley + " " + reselected));
        rating.setOnRatingSelectedListener((level, reselected) -> heard.add("level " + level + " " + reselected));
        // Preselects face 4. The final lift on face 4 comes after face 0 has been chosen, so it
        // reports reselected false.
        rating.setSelectedSmile(4);

        // x 30 gives 30*5/500 = 0.3, face 0, twice, with the second counting as a reselection; x
        // 499 gives 4.99, which truncates to face 4, the last cell.
        for (float x : new float[]{30, 30, 499}) {
            rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
        }
        // The face listener is always called before the level listener, and each level is the face
        // plus one.
        assertEquals(List.of("smiley 0 false", "level 1 false", "smiley 0 true", "level 1 true",
                "smiley 4 false", "level 5 false"), heard);
    }
}
