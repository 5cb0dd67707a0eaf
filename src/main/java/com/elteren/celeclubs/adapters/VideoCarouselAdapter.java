/*
 * Shows a list of image strings as carousel cards, loading each one into the card's image view
 * through Utilities.loadImage; taps are not handled.
 */
package com.elteren.celeclubs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.utils.Utilities;

import java.util.ArrayList;

public final class VideoCarouselAdapter extends RecyclerView.Adapter<VideoCarouselAdapter.TestViewHolder> {
    private ArrayList<String> imageList;
    private Context ctx;

    public VideoCarouselAdapter(ArrayList<String> images, Context context) {
        this.imageList = images;
        this.ctx = context;
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public TestViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.album_image);
        }
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the card's layout params apply
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_carousel_card, parent, false);
        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int listPosition) {
        // The string at this position is passed straight to the image loader.
        Utilities.loadImage(ctx, holder.imageView, imageList.get(listPosition), false);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
