/*
 * Binds a list of ShareAppItem to rows showing an icon and a name. Each bind queues a Volley image
 * request for the item's icon URL and puts the bitmap into the row when it arrives. A tap passes
 * the row's current adapter position to the OnAppClickListener, which maps it back to an item
 * itself. The adapter keeps the caller's list object, so the owner must notify the adapter after
 * changing it.
 */
package movie.maker.shivavideomaker.FirstPackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import movie.maker.shivavideomaker.R;

/** Shows each app's icon, fetched from its URL, and its name; a tap reports the app's position. */
public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ViewHolder> {

    private final ArrayList<ShareAppItem> items;
    private final OnAppClickListener listener;
    private final RequestQueue requestQueue;

    public ShareAppAdapter(Context context, ArrayList<ShareAppItem> items, OnAppClickListener listener) {
        this.items = items;
        this.listener = listener;
        // One queue is built per adapter from the given context, and every row's icon request goes
        // through it.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ShareAppItem item = items.get(position);
        holder.name.setText(item.getName());
        // Clears the icon left from a recycled row, so the previous app's picture doesn't show
        // while the new one loads.
        holder.icon.setImageDrawable(null);
        // A max width and height of 0 mean no downscaling. With a null error listener, a failed
        // fetch leaves the cleared icon empty.
        requestQueue.add(new ImageRequest(item.getIcn(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                holder.icon.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row that moved since binding still
                // reports its current index.
                listener.onAppClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnAppClickListener {
        void onAppClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
        }
    }
}
