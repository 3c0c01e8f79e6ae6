/*
 * Shows one image URL in a zoomable PhotoView, loading it with Glide. newInstance puts the URL in
 * the argument bundle under "image", and onCreate reads it back and builds the request options.
 * onCreateView runs after onCreate, so both are set when it inflates the layout and starts the
 * load. When the image arrives, the listener sets the view to CENTER_INSIDE and fixes its layout
 * params to its current size before Glide shows the drawable.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tools.dminibrowser.R;

import uk.co.senab.photoview.PhotoView;

public class ImageFragment extends Fragment {

    PhotoView photoView;

    private RequestOptions options;
    private String imageUrl;

    // newInstance constructor for creating fragment with arguments
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // The key "image" must match the one read in onCreate.
        args.putString("image", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is made without newInstance, imageUrl stays
        // null.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image");
        }
        // Caches both the downloaded data and the decoded result on disk, and shows the loading
        // icon until the image is ready.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_loading);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        photoView = rootView.findViewById(R.id.image);

        Glide.with(getContext())
                .load(imageUrl)
                .apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Glide's listener hands over an untyped resource, so it is cast to
                        // Drawable here.
                        return adjustLayout((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling on the
                        // target.
                        return false;
                    }

                    public boolean adjustLayout(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (photoView != null) {
                            // CENTER_INSIDE fits the whole image in the view without cropping,
                            // shrinking it if larger and never enlarging it.
                            if (photoView.getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
                                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            ViewGroup.LayoutParams params = photoView.getLayoutParams();
                            // The padding is taken off and then added back, so the params equal
                            // the view's current size: a 500-pixel-wide view with 10 pixels of
                            // padding on each side gives vw 480 and then params.width 500.
                            int vw = photoView.getWidth() - photoView.getPaddingLeft() - photoView.getPaddingRight();
                            int vh = photoView.getHeight() - photoView.getPaddingTop() - photoView.getPaddingBottom();

                            params.width = vw + photoView.getPaddingLeft() + photoView.getPaddingRight();
                            params.height = vh + photoView.getPaddingTop() + photoView.getPaddingBottom();
                            photoView.setLayoutParams(params);
                        }
                        // Returning false lets Glide still set the drawable into photoView.
                        return false;
                    }
                })
                .into(photoView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
