package app.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class LocationUserHolder extends com.airbnb.epoxy.EpoxyHolder {

    public ImageView avatar;

    public TextView name;

    public Button locationButton;

    // 获取各个View需要的引用
    @Override
    public void bindView(View itemView) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View view = itemView.findViewById(2131361920);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.avatar)");
        this.avatar = (ImageView) view;
        view = itemView.findViewById(2131362238);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.name)");
        this.name = (TextView) view;
        view = itemView.findViewById(2131362391);

        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.setLocation)");
        this.locationButton = (Button) view;
    }
}
