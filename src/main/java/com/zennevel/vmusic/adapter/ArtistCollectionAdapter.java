/*
 * Binds artist rows of a RecyclerView: the name and song count are set at once, then each bind
 * enqueues an asynchronous artist-info request whose response yields an image URL that ImageLoader
 * fetches into the row thumbnail. The response handler, the image listener and the tap handler all
 * work through the captured holder and artist. Taps on the thumbnail go to the listener registered
 * with setOnArtistItemClickListener, and refresh swaps in a new list and rebinds every row.
 */
package com.zennevel.vmusic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.LastFMApiService;
import com.zennevel.vmusic.model.Artist;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistCollectionAdapter extends RecyclerView.Adapter<ArtistCollectionAdapter.ViewHolder> {
    private Activity context;
    String photoUrl;
    private List<Artist> artistList;
    /**
     * Set from outside; it stays null until setOnArtistItemClickListener is called.
     */
    private onArtistItemClickListener mArtistItemClickListener;

    public ArtistCollectionAdapter(Activity context, List<Artist> artistList) {
        this.context = context;
        this.artistList = artistList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_artist_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final Artist artist = artistList.get(position);
        viewHolder.collectionName.setText(artist.name);
        // A songCount of 12, for example, shows "12 song(s)".
        viewHolder.numberOfTracks.setText(String.valueOf(artist.songCount) + " song(s)");
        // A client and service are obtained on every bind, so each bound row sends its own
        // request, including rows bound again after scrolling back to them.
        LastFMApiService apiService = ApiClient.getClient(LastFMApiService.BASE_SECURE_API_URL).create(LastFMApiService.class);
        Call<JsonObject> getArtistInfo = apiService.getArtistInfo(artist.name, LastFMApiService.API_KEY);
        // Retrofit runs the call off the main thread and delivers onResponse and onFailure on the
        // main thread, so the views can be touched in them.
        getArtistInfo.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // If the body is null or has no "artist" member, nothing is loaded and the
                // thumbnail keeps its current image. Nor is anything loaded once the holder has
                // been bound to another row.
                if (response.body() != null && viewHolder.getAdapterPosition() == position) {
                    if (response.body().has("artist")) {
                        try {
                            JsonObject artist = response.body().getAsJsonObject("artist");
                            // The URL is the "#text" of the third entry in the artist's image
                            // array; when that third element is {"#text":"u"}, imageUrl is "u".
                            String imageUrl = artist.getAsJsonArray("image").get(2).getAsJsonObject().get("#text").getAsString();
                            // An empty URL skips loading. Otherwise the view is reset and shows
                            // the default artist drawable while loading, the image is cached in
                            // memory and on disk, and it fades in over 400 ms.
                            if (!TextUtils.isEmpty(imageUrl))
                                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.thumbnails, new DisplayImageOptions.Builder()
                                                .cacheInMemory(true)
                                                .cacheOnDisk(true)
                                                .showImageOnLoading(R.drawable.artist_default)
                                                .resetViewBeforeLoading(true)
                                                .displayer(new FadeInBitmapDisplayer(400))
                                                .build(),
                                        new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // On a failed download, the generic collection icon
                                                // replaces the loading placeholder.
                                                if (viewHolder.thumbnails != null)
                                                    viewHolder.thumbnails.setImageResource(R.drawable.ic_collection);
                                            }

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // The loaded bitmap is set here as well as through
                                                // the fade-in displayer.
                                                if (viewHolder.thumbnails != null)
                                                    viewHolder.thumbnails.setImageBitmap(loadedImage);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });

                        } catch (JsonParseException | IndexOutOfBoundsException | NullPointerException e) {
                            // Malformed, or fewer than three images: the thumbnail stays as it is.
                        }

                    }
                }
            }

            // A failed request leaves the thumbnail unchanged.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {


            }
        });
        // The listener is replaced on every bind, so a recycled holder reports the artist of its
        // current row.
        viewHolder.thumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be registered before the first tap, because it is called here
                // without a null check.
                mArtistItemClickListener.onArtistItemClick(view, artist.id, artist.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    /**
     * The new list is kept by reference. notifyDataSetChanged rebinds every visible row, which
     * also sends a fresh image request for each one.
     */
    public void refresh(List<Artist> artists) {
        this.artistList = artists;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped view together with the artist's id and name.
     */
    public interface onArtistItemClickListener {
        void onArtistItemClick(View view, long artistId, String artistName);
    }

    public void setOnArtistItemClickListener(onArtistItemClickListener listener) {
        this.mArtistItemClickListener = listener;
    }

    /**
     * ButterKnife.bind in the constructor fills the three annotated fields from the row view
     * before the first bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_collection_name)
        TextView collectionName;
        @BindView(R.id.txt_tracks_count)
        TextView numberOfTracks;
        @BindView(R.id.thumbnails)
        ImageView thumbnails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
