/*
 * Overrides VideoView's start and pause so that each call, after the player acts, notifies an
 * optional PlayPauseListener: start hides the play icon and pause shows it. Only these two calls
 * notify, so playback ending or a seek sends nothing.
 */
package movie.maker.shivavideomaker.ViewClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses, so the screen can hide or
 * show its play icon.
 */
public class MyVideoView extends VideoView {

    private PlayPauseListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // The listener is optional; without one, the view behaves as a plain VideoView.
        if (playPauseListener != null) {
            playPauseListener.hidePlayIcon();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.showPlayIcon();
        }
    }

    public interface PlayPauseListener {
        void showPlayIcon();

        void hidePlayIcon();
    }
}
