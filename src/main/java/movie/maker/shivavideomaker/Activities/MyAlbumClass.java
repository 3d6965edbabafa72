/*
 * Lists the files in the app's external Movies folder, sorted, with one name per row, and opens
 * VideoShareClass with the tapped file's absolute path in EXTRA_TEXT. The File array is read once
 * in onCreate and shared by the adapter's bind, click and count methods, so files added later
 * appear only when the activity is created again.
 */
package movie.maker.shivavideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import movie.maker.shivavideomaker.R;

/** The launcher: lists the saved videos by name; a tap opens one in VideoShareClass. */
public class MyAlbumClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        File[] listed = getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        // listFiles gives null when the folder can't be listed, so an empty array is used instead
        // and the list shows no rows.
        final File[] videos = listed == null ? new File[0] : listed;
        // File compares by path, so rows come in name order within the one folder: b.mp4, a.mp4
        // and c.mp4 show as a, b, c.
        Arrays.sort(videos);
        RecyclerView albumList = findViewById(R.id.albumList);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.addItemDecoration(new ItemSpacingDecoration());
        albumList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(videos[position].getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyAlbumClass.this, VideoShareClass.class);
                        // The position is read when the row is clicked, not captured at bind, so
                        // the path follows the row's current place in the adapter.
                        intent.putExtra(Intent.EXTRA_TEXT, videos[holder.getAdapterPosition()].getAbsolutePath());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return videos.length;
            }
        });
    }
}
