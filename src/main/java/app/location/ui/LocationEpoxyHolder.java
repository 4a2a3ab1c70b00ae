/*
 * Epoxy view holder for one location row. bindView looks up the name and description text views
 * and the delete and edit buttons once, then caches them in the public fields for binding code to
 * use.
 */
package app.location.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;

import com.mimetix.searcher.R;
import kotlin.jvm.internal.Intrinsics;

public final class LocationEpoxyHolder extends EpoxyHolder {
    public TextView nameView;
    public TextView locationDescView;
    public Button deleteButton;
    public Button editButton;

    @Override
    public void bindView(View itemView) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // Each lookup is checked, so an item layout that lacks any of the four ids throws here.
        // The fields stay unset until this method runs.
        TextView textView = (TextView)itemView.findViewById(R.id.name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "this.name");
        this.nameView = textView;
        textView = (TextView)itemView.findViewById(R.id.locationDesc);
        Intrinsics.checkExpressionValueIsNotNull(textView, "this.locationDesc");
        this.locationDescView = textView;
        Button button = (Button)itemView.findViewById(R.id.deleteButton);
        Intrinsics.checkExpressionValueIsNotNull(button, "this.deleteButton");
        this.deleteButton = button;
        button = (Button)itemView.findViewById(R.id.editButton);
        Intrinsics.checkExpressionValueIsNotNull(button, "this.editButton");
        this.editButton = button;
    }
}
