/*
 * Shows one image full screen in a dialog that has a loading state and a close button that cancels
 * it. setImagePath must be called before show(), because show() starts the load from the stored
 * path. The loading indicator is shown when the dialog opens and hidden when Glide reports the
 * image ready.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.device.ImageLoader;
import com.quavivik.ocs.playv5.device.UrlUtils;
import com.quavivik.ocs.playv5.widget.FullscreenLoadingDialog;

public class ImageDialog extends FullscreenLoadingDialog {
    private String imagePath;
    private ImageView imageView;
    private ImageView closeButton;

    public ImageDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setImagePath(String imagePath) {
        if (!UrlUtils.isUrl(imagePath)){
            this.imagePath = "file://"+imagePath;
        }else{
            this.imagePath = imagePath;
        }
    }

    private void initView(Context context){
        View parentView = View.inflate(context, R.layout.ocs_image_dialog,null);

        setContentView(parentView);

        closeButton = (ImageView) parentView.findViewById(R.id.iv_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        imageView = (ImageView) parentView.findViewById(R.id.image);
    }

    @Override
    public void show() {
        // The dialog is shown first so the loading indicator is on screen while the image loads.
        super.show();

        showLoading();
        loadImage();
    }

    private void loadImage(){
        ImageLoader.loadUrlWithListener(imagePath, imageView, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b1) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b1, boolean b2) {
                // Returning false from both callbacks lets Glide continue its default handling, so
                // on success it still puts the drawable into imageView.
                hideLoading();
                return false;
            }
        });
    }

}
