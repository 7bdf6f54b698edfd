/*
 * Shows an item's specification groups as a vertical list of header rows, each holding its own
 * horizontal list of choices. The activity supplies the groups and the item id. Each bind writes
 * the group name and creates a new SpecificationAdapter2. That nested adapter gets the group's
 * choices, the full group list, the group's position, the item id and the activity, so showing and
 * picking choices is handled there and in the activity.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ItemDetailActivityCloth;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.Specifications;

import java.util.ArrayList;

public class ClothSpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SpecificationAdapter2 itemAdapter;
    private ApiResponseParser dateFormatter;
    private ArrayList<Specifications> specifications;
    private Context context;
    private ArrayList<Boolean> checkedStates = new ArrayList<>();
    private ArrayList<Boolean> expandedStates = new ArrayList<>();
    private boolean showAllItems = false, multiSelect = false;


    public int selectedIndex = -1;
    private ItemDetailActivityCloth activity;
    private CustomFontRadioButton selectedButton = null;
    String itemId;
    boolean hasSelection = false;

    /**
     * The specifications list is kept by reference, not copied. itemId is passed on unchanged
     * to every nested adapter.
     */
    public ClothSpecificationAdapter(ItemDetailActivityCloth itemDetailActivity, ArrayList<Specifications> specifications, String itemId) {

        // The detail activity serves both as the Context for the layout managers and as the
        // activity handed to each nested adapter.
        this.context = itemDetailActivity;
        this.activity = itemDetailActivity;
        this.itemId = itemId;
        this.specifications = specifications;
        dateFormatter = ApiResponseParser.getInstance();
        Log.d("ss23", new Gson().toJson(specifications));

    }



        @Override
    public int getItemCount() {
        // There is one header row per specification group, so an empty list shows no rows.
        return specifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClothSpecificationViewHolder specificationViewHolder = (ClothSpecificationViewHolder) holder;
        Specifications specification = specifications.get(position);
        specificationViewHolder.nameText.setText(specification.getName());
        // A new nested adapter is built on every bind, so itemAdapter refers only to the adapter
        // of the row bound most recently. The raw ArrayList cast hands over the group's choices
        // without a generic type check.
        itemAdapter = new SpecificationAdapter2((ArrayList) specification.getList(), specifications, position, itemId, activity);
        // Each bind gives the inner list a new horizontal layout manager and adapter, so a
        // recycled row shows only the choices of the group it now holds.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        specificationViewHolder.listsRecycler.setLayoutManager(mLayoutManager);
        specificationViewHolder.listsRecycler.setAdapter(itemAdapter);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specification_header_mart_suuq_cloth, parent, false);
        // There is a single view type, so every row uses the same header layout whatever viewType
        // is.
        return new ClothSpecificationViewHolder(view);


    }


    protected class ClothSpecificationViewHolder extends RecyclerView.ViewHolder {

        RecyclerView listsRecycler;
        TextView nameText, requiredText;
        View dividerView;
        TextView chooseUpToText;
        public ClothSpecificationViewHolder(View view) {

            super(view);
            listsRecycler = (RecyclerView) view.findViewById(R.id.lists);
            nameText = (TextView) view.findViewById(R.id.tvSpecificationName);
            requiredText = (TextView) view.findViewById(R.id.tvRequired);
            this.dividerView = (View) view.findViewById(R.id.divProductSpecification);
            chooseUpToText = (TextView) view.findViewById(R.id.tvChooseUpTo);
        }

    }
}
