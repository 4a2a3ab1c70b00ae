/*
 * Keeps references to the avatar image, name text and location button of one user row, filled by
 * bindView from the item view.
 */
package app.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetix.searcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class LocationUserHolder extends com.airbnb.epoxy.EpoxyHolder {

    public ImageView avatar;

    public TextView name;

    public Button locationButton;

    // 获取各个View需要的引用
    @Override
    public void bindView(View itemView) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View view = itemView.findViewById(R.id.avatar);

        // Each lookup throws if the id is missing from the layout, and a view of another type
        // fails the cast, so the layout must supply all three ids.
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.avatar)");
        this.avatar = (ImageView) view;
        view = itemView.findViewById(R.id.name);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.name)");
        this.name = (TextView) view;
        view = itemView.findViewById(R.id.setLocation);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.setLocation)");
        this.locationButton = (Button) view;
    }
}
