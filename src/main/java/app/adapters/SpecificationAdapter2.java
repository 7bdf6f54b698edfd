/*
 * Shows the options of one specification of a clothing item as rows, each drawn as an image, as a
 * colour swatch when the name begins with "#", or as a text label. Tapping an in-stock row clears
 * every item's default flag, records the row in selectedPosition and sets userSelected. It then
 * either flags the item and asks the activity to update the total price, when the item has no item
 * id, or asks the activity to reload details for its item id. Tapping an out-of-stock row opens a
 * bottom dialog instead. Until the first tap, styling follows defaultItemId; afterwards it follows
 * selectedPosition.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ItemDetailActivityCloth;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;

import app.util.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = SpecificationAdapter.class.getName();
    private List<SpecificationSubItem> items;
    private List<SpecificationSubItem> filteredItems;
    private Context context;
    /**
     * Position of the last tapped in-stock row. Each listener stores the position it captured at
     * bind time.
     */
    private int selectedPosition;
    private final int singleMode = 1;
    private final int multipleMode = 2;
    private int defaultPosition=0;
    /**
     * Index into specifications of the parent this list belongs to. It must be in range, because
     * every bind looks it up.
     */
    private int specificationIndex;
    int itemWidth = 90;
    int itemOffset = 0;
    private ArrayList<Specifications> specifications;
    /**
     * Only itemId gets the empty-string default. defaultItemId comes from the constructor and must
     * be non-null, because bind calls equals on it.
     */
    String defaultItemId, itemId ="";
    private ItemDetailActivityCloth activity;

    private ArrayList<Boolean> selections = new ArrayList<>();

    public SpecificationAdapter2(ArrayList<SpecificationSubItem> list, ArrayList<Specifications> specificationss, int specificationIndex, String defaultItemId, ItemDetailActivityCloth activity) {
        this.context = activity;
        this.activity = activity;
        this.defaultItemId=defaultItemId;
        this.items = list;
        // filteredItems starts as the very same list object as items, not a copy.
        this.filteredItems = list;
        this.specifications = specificationss;
        this.specificationIndex = specificationIndex;
        Log.d("sss333--",new Gson().toJson(list));
        Log.d("sss333--c",new Gson().toJson(specificationss));
    }

    @Override
    public Filter getFilter() {
        // An empty constraint points filteredItems back at items, and any other constraint leaves
        // it unchanged. Publishing logs the list and rebinds every row. The constraint must be
        // non-null, because toString is called on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint.toString().isEmpty()) {
                    filteredItems = items;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                AppLogger.log("564322a"+"filter",new Gson().toJson(filteredItems));
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * False until the first in-stock tap and never reset afterwards. While it is false,
     * selectedPosition is ignored and styling follows defaultItemId.
     */
    private boolean userSelected=false;
    /**
     * Builds a new dialog on each call, with no title and a transparent background, pinned to the
     * bottom of the screen. It is dismissed by the back key, since it is cancelable, or by its
     * close icon.
     */
    public void showOutOfStockDialog() {
        final Dialog dialog = new Dialog(this.context);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_out_stock);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ImageView closeTripDialogImageView = (ImageView) dialog.findViewById(R.id.ivCloseTripDialog);
        if (!dialog.isShowing()) {
            dialog.show();

        }
        // The close listener is attached after show, which works because clicks only arrive later
        // on the main thread.
        closeTripDialogImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SpecificationViewHolder viewHolder = (SpecificationViewHolder) holder;
        final Specifications parentSpecification = specifications.get(specificationIndex);
        final SpecificationSubItem item = this.items.get(position);
        // The text is set and made visible first; the image and colour checks below may then hide
        // it.
        viewHolder.descriptionText.setText(item.getName());
        viewHolder.descriptionText.setVisibility(View.VISIBLE);
        // getImage must not be null. A non-empty image URL shows the image and hides both the
        // swatch and the text.
        if (!item.getImage().isEmpty()){
            viewHolder.specImage.setVisibility(View.VISIBLE);
            viewHolder.colorView.setVisibility(View.GONE);
            viewHolder.descriptionText.setVisibility(View.GONE);
            Glide.with(context)
                    .load(item.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()

                    .placeholder(R.drawable.notfound_cat)
                    .into(viewHolder.specImage);
        }else {
            viewHolder.specImage.setVisibility(View.GONE);
        }

        // This check runs after the image check, so a "#" name overrides an image: an item with an
        // image and the name "#000000" ends up showing only the swatch. Color.parseColor throws
        // IllegalArgumentException for a name it cannot parse, such as "#12".
        if (item.getName().startsWith("#")) {
            viewHolder.colorView.setVisibility(View.VISIBLE);
            viewHolder.specImage.setVisibility(View.GONE);
            viewHolder.descriptionText.setVisibility(View.GONE);
            // SRC_ATOP paints the colour only where the background drawable is opaque, so the
            // drawable keeps its shape.
            viewHolder.colorView.getBackground().setColorFilter(Color.parseColor(item.getName()), PorterDuff.Mode.SRC_ATOP);

        }else {
            viewHolder.colorView.setVisibility(View.GONE);
        }
        // The swatch, label and image listeners repeat the same selection logic; only the image
        // listener also calls activity.showImage first.
        viewHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getQuantity() == 0){
                    showOutOfStockDialog();
                }else {
                    // Clearing every item's default flag first means that, once this handler and
                    // the rebind finish, at most the tapped item is flagged.
                    for (int i=0;i<items.size();i++){
                        if (items.get(i).isIsDefaultSelected()){
                            items.get(i).setIsDefaultSelected(false);
                        }
                    }
                    userSelected = true;
                    // Without an item id, the choice stays within this list: the item is flagged
                    // and selected before updateTotalPrice is called, and then the rows rebind.
                    if (item.getItem_id() == null || item.getItem_id().isEmpty()) {
                        if (!item.isIsDefaultSelected()) {
                            item.setIsDefaultSelected(true);
                        }

                        selectedPosition = position;
                        activity.updateTotalPrice();
                        notifyDataSetChanged();
                    } else if (!item.getItem_id().isEmpty()) {

                        // With an item id, the row is selected and rebound before the activity
                        // reloads details for that id.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        activity.reloadItemDetail(item.getItem_id());

                    }
                }
            }
        });

        viewHolder.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sss333", "--bb-");
                if (item.getQuantity() == 0){
                    Log.d("sss333", "--bb-vv");
                    showOutOfStockDialog();
                }else {
                    Log.d("sss333", "--bb-vccv");
                    for (int i=0;i<items.size();i++){
                        if (items.get(i).isIsDefaultSelected()){
                            items.get(i).setIsDefaultSelected(false);
                        }
                    }
                    userSelected = true;
                    Log.d("sss333", "--ss--" + item.getItem_id());
                    // Equivalent to the null-or-empty test in the swatch listener.
                    if (item.getItem_id() == null || "".equals(item.getItem_id())) {
                        Log.d("sss333", "--b");
                        if (!item.isIsDefaultSelected()) {
                            item.setIsDefaultSelected(true);
                        }
                        selectedPosition = position;
                        activity.updateTotalPrice();
                        notifyDataSetChanged();
                    } else if (!item.getItem_id().isEmpty()) {
                        Log.d("sss333", "--ss");

                        selectedPosition = position;
                        notifyDataSetChanged();
                        activity.reloadItemDetail(item.getItem_id());

                    }
                }

            }
        });
        viewHolder.specImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sss333", "--bb-");
                if (item.getQuantity() == 0){
                    Log.d("sss333", "--bb-vv");
                    showOutOfStockDialog();
                }else {
                    Log.d("sss333", "--bb-vccv");
                    // The image is shown through the activity before any selection change.
                    activity.showImage(item.getImage());
                    for (int i=0;i<items.size();i++){
                        if (items.get(i).isIsDefaultSelected()){
                            items.get(i).setIsDefaultSelected(false);
                        }
                    }
                    userSelected = true;
                    if (item.getItem_id() == null || item.getItem_id().isEmpty()) {
                        Log.d("sss333", "--b");
                        if (!item.isIsDefaultSelected()) {
                            item.setIsDefaultSelected(true);
                        }

                        selectedPosition = position;
                        activity.updateTotalPrice();
                        notifyDataSetChanged();
                    } else if (!item.getItem_id().isEmpty()) {
                        Log.d("sss333", "--ss");
                        selectedPosition = position;
                        notifyDataSetChanged();
                        activity.reloadItemDetail(item.getItem_id());

                    }
                }
            }
        });

        // Before any tap, this block alone highlights the default row. Each bind of an in-stock
        // row whose id equals defaultItemId calls reloadItemDetail with that id and requests a
        // full rebind.
        if (defaultItemId.equals(item.getItem_id()) && item.getQuantity() > 0) {
            Log.d("sss333", "---");
            viewHolder.outOfStockOverlay.setVisibility(View.GONE);
            activity.reloadItemDetail(item.getItem_id());
            notifyDataSetChanged();
            viewHolder.optionLayout.setBackgroundResource(R.drawable.bg_doooran);
            viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.color_app_green));
        }

        // A quantity of 0 always gets the grey look and the overlay. Neither of the other branches
        // touches such a row, so it never gets the selected look.
        if (item.getQuantity() == 0) {
            Log.d("sss333", "--1-");
            viewHolder.optionLayout.setBackgroundResource(R.drawable.bg_aan_doorneen);
            viewHolder.outOfStockOverlay.setVisibility(View.VISIBLE);
            viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.color_gray));
        }
        // Other in-stock rows, and after a user tap the default row too, look selected only when
        // the tap was on this position. Binding that row also sets its default flag again.
        // selectedPosition starts at 0, but it counts only once userSelected is true.
        if ((!defaultItemId.equals(item.getItem_id()) || userSelected) && item.getQuantity() > 0) {
            Log.d("sss333", "--2-");
            viewHolder.outOfStockOverlay.setVisibility(View.GONE);
            // Example: defaultItemId matches row 0 and the user taps row 2. From then on, row 2
            // binds green and flagged, while row 0, like every other in-stock row, binds black.
            if ((selectedPosition == position && userSelected)) {
                Log.d("sss333", "--5-");
                item.setIsDefaultSelected(true);
                viewHolder.optionLayout.setBackgroundResource(R.drawable.bg_doooran);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.color_app_green));

            } else {
                Log.d("sss333", "-6--");
                viewHolder.optionLayout.setBackgroundResource(R.drawable.bg_aan_doorneen);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout and view type serve every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_item_mart_suuq_cloth, parent, false);
        return new SpecificationViewHolder(view);
    }

    /**
     * Looks up each row view once, when the layout is inflated.
     */
    protected class SpecificationViewHolder extends RecyclerView.ViewHolder {
        public CustomFontRadioButton radioButton;
        public CustomFontCheckBox checkBox;
        TextView descriptionText, priceText;
        View outOfStockOverlay,colorView;
        LinearLayout optionLayout;
        MyFontTextView increaseButton;
        MyFontTextView quantityText;
        ImageView specImage;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            this.radioButton = itemView.findViewById(R.id.rbSingleSpecification);
            this.checkBox = itemView.findViewById(R.id.rbMultipleSpecification);
            this.descriptionText = itemView.findViewById(R.id.tvSpecificationItemDescription);
            this.priceText = itemView.findViewById(R.id.tvSpecificationItemPrice);
            this.outOfStockOverlay = itemView.findViewById(R.id.layout_dhamaday);
            this.increaseButton = itemView.findViewById(R.id.btnIncrease);
            this.quantityText = itemView.findViewById(R.id.tvItemQuantity);
            this.optionLayout = itemView.findViewById(R.id.layout_productsspecification);
            specImage = itemView.findViewById(R.id.img_speci);
            this.colorView = itemView.findViewById(R.id.view_colors);
        }
    }
}
