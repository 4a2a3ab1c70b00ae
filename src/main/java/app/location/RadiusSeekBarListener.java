/*
 * Shows the seek bar's progress times ten through the distance_in_meters string in the fragment's
 * seekMeters view; touch start and stop do nothing.
 */
package app.location;

import android.widget.SeekBar;
import android.widget.TextView;

import com.mimetix.searcher.R;

public final class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView seekMeters = (TextView) this.fragment.findCachedView(R.id.seekMeters);
        if (seekMeters != null) {
            // Example: progress 25 is formatted as 250; a missing seekMeters view is skipped.
            seekMeters.setText(this.fragment.getString(R.string.distance_in_meters, Integer.valueOf(progress * 10)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public RadiusSeekBarListener(NewPlaceFragment fragment) {
        this.fragment = fragment;
    }

    public final NewPlaceFragment fragment;
}
