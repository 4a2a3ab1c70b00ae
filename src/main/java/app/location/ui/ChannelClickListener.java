/*
 * Click listener that sends a fixed target into a coroutine channel, first making the view given
 * at construction unclickable when asked to.
 */
package app.location.ui;

import android.view.View;

import kotlinx.coroutines.channels.SendChannel;

public final class ChannelClickListener implements View.OnClickListener {
    public final View view;
    public final boolean disableOnClick;
    public final SendChannel channel;
    public final View target;

    public ChannelClickListener(View view, boolean disableOnClick, SendChannel channel, View target) {
        this.view = view;
        this.disableOnClick = disableOnClick;
        this.channel = channel;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.disableOnClick) {
            this.view.setClickable(false);
        }

        // offer does not suspend the click handler. If the channel cannot take target right away,
        // it returns false and target is not queued.
        channel.offer(target);
    }
}
