/*
 * Shows search hits held in a Gson JsonArray, where each non-null element has a "document" object
 * carrying name, store_name, price, image_url, _id and value. Tapping a hit's image opens the item
 * detail screen with its _id, and tapping its name or store name calls the activity's
 * openStoreCategory with _id and value. A scroll listener asks an OnLoadMoreListener for the next
 * page when the user nears the end while fewer rows are loaded than itemsCopy holds. The loading
 * flag blocks repeat requests until onLoadMoreDone is called. JsonNull elements appear as loading
 * rows.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.SearchAllctivity;
import com.elrotia.user.mart.models.datamodels.Ads;

import java.util.List;

import app.state.OnLoadMoreListener;
import app.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Abstract so that subclasses decide what a tap on a whole row does, through onItemClick.
 */
public abstract class SearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private SearchAllctivity activity;
    private JsonArray items;
    private int adIndex = 0;

    private Context context;
    /**
     * Only its size is read, as the upper bound for paging.
     */
    JsonArray itemsCopy;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set to true right after a page is requested and cleared by onLoadMoreDone.
     */
    private boolean loading;

    private int visibleThreshold = 6;

    private final int typeItem = 1;
    private final int typeLoading = 2;
    private final int typeNone = 0;

    private int adStartIndex = 0;
    private RecyclerView recyclerView;
    private Handler scrollHandler;

    private int totalItemCount;
    private int lastVisiblePosition;
    private List<Ads> ads;

    /**
     * The activity serves both as the target for store callbacks and as the Context for Glide and
     * for starting activities.
     */
    public SearchItemsAdapter(JsonArray items, JsonArray itemsCopy, SearchAllctivity activity, RecyclerView recyclerView) {
            this.items = items;
            this.itemsCopy = itemsCopy;
            this.activity = activity;
            this.context=activity;

            Log.d("pppppppp",new Gson().toJson(items));

        setupHandler();
            // Paging is wired only for a LinearLayoutManager or a subclass.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        if (!loading) {
                            // With 30 rows and the last visible position at 24, 30 <= 24 + 6 and a
                            // page may be requested.
                            if (totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                                Log.d("eItemsAdapter", totalItemCount + "//" + lastVisiblePosition+"//"+itemsCopy.size());
                                if (loadMoreListener != null) {
                                    // A load is requested only while the item count is below
                                    // the size of itemsCopy, so an empty itemsCopy never
                                    // triggers one.
                                    if (totalItemCount < itemsCopy.size()) {
                                        loadMoreListener.onLoadMore();
                                        loading = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
    }


    /**
     * Each message moves adIndex to the next ad, wrapping to 0 after the last, and smooth-scrolls
     * to it; the Handler binds to the Looper of the thread that constructs the adapter.
     */
    private void setupHandler() {
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adIndex == ads.size() - 1) {
                    adIndex = 0;
                } else {
                    adIndex++;
                }
                recyclerView.smoothScrollToPosition(adIndex);
            }
        };
    }


    @Override
    public int getItemCount() {
        // A null array shows as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // JsonNull elements get typeNone, which onCreateViewHolder turns into a loading row.
        return !items.get(position).isJsonNull() ? typeItem : typeNone;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SearchViewHolder) {
            final SearchViewHolder viewHolder = (SearchViewHolder) holder;
            if (!items.get(position).isJsonNull()) {

            Log.d("hhhhhh.", new Gson().toJson(items));
            // The hit's JSON is captured by the click listeners set up below.
            JsonObject itemJson = items.get(position).getAsJsonObject();


            viewHolder.name.setText(itemJson.getAsJsonObject("document").get("name").getAsString());
            viewHolder.storeName.setText(itemJson.getAsJsonObject("document").get("store_name").getAsString());
            // The price is read as a string and parsed, so a value such as "12.5" shows as "$"
            // plus the floored two-decimal form, and a non-numeric string throws
            // NumberFormatException.
            viewHolder.price.setText("$"+AppUtils.formatTwoDecimalsFloor(Double.parseDouble(itemJson.getAsJsonObject("document").get("price").getAsString())));

            // Loads the first image URL with "_thumbnail" appended, showing notfound_cat only as
            // the placeholder.
            if(itemJson.getAsJsonObject("document").get("image_url").getAsJsonArray().size()!=0) {
                Log.d("hhhhhh.", new Gson().toJson(itemJson.getAsJsonObject("document").get("image_url").getAsJsonArray().get(0)));
                Glide.with(context)
                        .load(itemJson.getAsJsonObject("document").get("image_url").getAsJsonArray().get(0).getAsString()+"_thumbnail")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.notfound_cat)
                        .into(viewHolder.image);
            } else {
                // Clearing the request stops a recycled holder from later receiving the previous
                // hit's image.
                Glide.with(context).clear(viewHolder.image);
                viewHolder.image.setImageResource(R.drawable.notfound_cat);
            }
            // The listeners are set again on every bind, so each one uses the JSON of the row
            // currently shown rather than the row the holder was first bound to.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItemDetail(itemJson.getAsJsonObject("document").get("_id").getAsString());
                }
            });

            viewHolder.storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the document's _id and its value field to the activity.
                    activity.openStoreCategory(itemJson.get("document").getAsJsonObject().get("_id").getAsString(),itemJson.getAsJsonObject().get("document").getAsJsonObject().get("value").getAsString());

                }
            });

                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.openStoreCategory(itemJson.get("document").getAsJsonObject().get("_id").getAsString(),itemJson.getAsJsonObject().get("document").getAsJsonObject().get("value").getAsString());

                    }
                });
        }
        } else {
            // Any other holder is the loading layout inflated for non-item view types.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
            if (viewType == typeItem) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_items_list, viewGroup, false);
                viewHolder = new SearchViewHolder(view);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
                viewHolder = new LoadingViewHolder(view);
            }
        return viewHolder;
    }

    public abstract void onItemClick(View view, int position);


    /**
     * Starts the detail screen with the id under the "itemId" extra and the CLEAR_TOP and
     * CLEAR_TASK flags.
     */
    public void openItemDetail(String itemId) {
        Intent intent = new Intent(activity, ItemDetailActivitynew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }



    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void onLoadMoreDone() {
        loading = false;
    }


    @SuppressWarnings("unused")
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView storeName, name, price;
        public ImageView image;


        public SearchViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.searchImage);
            name = view.findViewById(R.id.tvItemName);
            storeName = view.findViewById(R.id.tvStoreName);
            price = view.findViewById(R.id.tvPrice);
            view.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            view.getId();
            onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Holds the indeterminate progress bar shown for JsonNull elements.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);


            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

}
