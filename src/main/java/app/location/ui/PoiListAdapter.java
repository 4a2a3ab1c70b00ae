/*
 * RecyclerView adapter that lists points of interest, each row showing a title and a check mark
 * that is visible for items marked selected. items starts as an empty list, so the adapter reports
 * zero rows until a caller replaces it. Each bind routes the row's clicks through
 * ChannelClickListener into a coroutine actor on the main dispatcher.
 */
package app.location.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mimetix.searcher.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.channels.ActorKt;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.SendChannel;

public final class PoiListAdapter extends RecyclerView.Adapter {
    public Function1<? super PoiItem, Unit> onItemClick;
    public List<PoiItem> items;

    public PoiListAdapter() {
        // Starting with an empty list lets getItemCount and onBindViewHolder work before any data
        // arrives, with no null check.
        this.items = (List) EmptyList.INSTANCE;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi, (ViewGroup)null, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new PoiAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        PoiAdapterViewHolder poiAdapterViewHolder = (PoiAdapterViewHolder)holder;
        // position indexes items directly, so items must not change size without notifying the
        // adapter.
        poiAdapterViewHolder.titleView.setText(this.items.get(position).title);
        // When not selected the check is INVISIBLE, not GONE, so the row keeps its size.
        poiAdapterViewHolder.checkView.setVisibility(!this.items.get(position).selected ? View.INVISIBLE : View.VISIBLE);
        View itemView = poiAdapterViewHolder.itemView;
        if (itemView != null) {
            // conflated actor, so taps arriving while one is being handled are dropped
            SendChannel channel = ActorKt.actor(GlobalScope.INSTANCE, Dispatchers.getMain(), Channel.CONFLATED, CoroutineStart.DEFAULT, null, new ItemHighlightCoroutine(itemView, true, this, position));
            boolean disableOnClick = true;
            // disableOnClick makes ChannelClickListener set the row unclickable on its first tap,
            // before it sends the view to the actor.
            itemView.setOnClickListener(new ChannelClickListener(itemView, disableOnClick, channel, itemView));
        }
    }
}
