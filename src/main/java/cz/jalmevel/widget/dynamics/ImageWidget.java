/*
 * Shows one picture in a widget, either loaded from a Uri or taken from a drawable resource, and
 * opens an optional Intent when it is tapped. Each constructor sets only one source, and map binds
 * it to the holder's ImageView.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cz.jalmevel.BaseApp;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.utils.R;

public class ImageWidget extends DynamicWidget<ImageWidget.ImageViewHolder> implements View.OnClickListener {
    public static final String IMAGE_GUID_PARAM = "imageGuid";

    public static class ImageViewHolder extends ViewHolder {
        public ImageView imageView;
    }

    private Uri imageUri = null;
    private Integer resourceId = null;
    private Intent intent = null;

    public ImageWidget(long id, Uri imageUri, Intent intent) {
        super(id);
        this.imageUri = imageUri;
        this.intent = intent;
    }

    public ImageWidget(long id, Integer resourceId, Intent intent) {
        super(id);
        this.resourceId = resourceId;
        this.intent = intent;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, ImageViewHolder holder) {
        super.map(context, mapperContext, holder);
        holder.imageView.setOnClickListener(this);
        // The Uri wins when not empty; the resource is used only when there is no usable Uri.
        if(EmptinessChecker.isNotEmpty(imageUri)) {
            BaseApp.getPicasso().
                load(imageUri).
                placeholder(R.drawable.placeholder_loading).
                error(R.drawable.placeholder_error).
                into(holder.imageView);
        } else if(resourceId != null) {
            // A recycled holder may still show, or be loading, the picture of a Uri widget.
            BaseApp.getPicasso().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            // The resource is drawn as the background, with the image drawable cleared above.
            holder.imageView.setBackgroundResource(resourceId);
        }
        // The view is hidden when both sources are missing, such as a Uri widget built with a null
        // Uri.
        holder.imageView.setVisibility(EmptinessChecker.isOneNotEmpty(resourceId, imageUri)?View.VISIBLE:View.GONE);
    }

    @Override
    public ImageViewHolder createViewHolder(View view) {
        ImageViewHolder holder = new ImageViewHolder();
        holder.imageView = (ImageView)view.findViewById(R.id.image);
        return holder;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image;
    }

    @Override
    public void onClick(View v) {
        if(intent != null) {
            // The view's own context starts the activity, so the widget needs no stored context.
            v.getContext().startActivity(intent);
        }
    }
}
