/*
 * Adds vertical spacing around each RecyclerView item: 5 dp above and below every item, widened to
 * 100 dp above the first adapter position and below the last one, with each dp value turned into
 * whole pixels by dpToPx.
 */
package movie.maker.shivavideomaker.Activities;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * For example, 5 dp at density 2.0 gives 10 px, truncated by the int cast.
     */
    private static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.top = (int) dpToPx(recyclerView.getContext(), 5.0f);
        rect.bottom = (int) dpToPx(recyclerView.getContext(), 5.0f);
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            rect.top = (int) dpToPx(recyclerView.getContext(), 100.0f);
        }
        // A single-item list passes both position checks and gets 100 dp on both sides; the
        // adapter must be set, since getAdapter() is read without a null check.
        if (recyclerView.getChildAdapterPosition(view) == recyclerView.getAdapter().getItemCount() - 1) {
            rect.bottom = (int) dpToPx(recyclerView.getContext(), 100.0f);
        }

    }
}
