/*
 * Shows each product specification as a header holding its name and a horizontal list of that
 * specification's options. Every bind creates a fresh SupermarketSpecificationAdapter for the row.
 * It passes in the row's option list, the whole specification list, the row position, the product
 * id and the detail activity, so choosing options is handled in that sub-adapter.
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
import com.elrotia.user.mart.ItemDetailActivitynewSupermarket;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.Specifications;

import java.util.ArrayList;

public class SpecificationAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the adapter from the most recent bind, since each onBindViewHolder call replaces
     * it.
     */
    SupermarketSpecificationAdapter subAdapter;
    private Context context;
    private ArrayList<Specifications> specifications;
    private ApiResponseParser appUtils;

    private ArrayList<Boolean> expandedFlags = new ArrayList<>();
    private ArrayList<Boolean> checkedFlags = new ArrayList<>();
    private boolean multiSelect = false, required = false;
    public int selectedPosition = -1;
    private CustomFontRadioButton selectedRadio = null;

    String productId;
    boolean expanded = false;
    private ItemDetailActivitynewSupermarket detailActivity;

    /**
     * The activity is kept twice: as a Context for building layout managers, and as the concrete
     * activity type the sub-adapter's constructor takes.
     */
    public SpecificationAdapter4(ItemDetailActivitynewSupermarket context,
                                 ArrayList<Specifications> specifications,
                                 String productId) {
        this.context = context;
        this.detailActivity=context;
        this.productId = productId;
        this.specifications = specifications;
        appUtils = ApiResponseParser.getInstance();
        // The incoming specification list is logged as JSON when the adapter is built.
        Log.d("ss23",new Gson().toJson(specifications));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_header_mart_suuq, parent, false);
        return new SpecificationAdapter4.SpecificationViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // One header row per specification.
        return specifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SpecificationViewHolder v_holder = (SpecificationViewHolder) holder;
        Specifications spec = specifications.get(position);

        v_holder.name.setText(spec.getName());

        // The raw ArrayList cast requires spec.getList() to be an ArrayList at runtime, or it
        // throws ClassCastException.
        subAdapter = new SupermarketSpecificationAdapter((ArrayList) spec.getList(),  specifications, position, productId, detailActivity);
        // A new LayoutManager is built on each bind because a LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager mManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        v_holder.optionsList.setLayoutManager(mManager);
        v_holder.optionsList.setAdapter(subAdapter);

    }

    protected class SpecificationViewHolder extends RecyclerView.ViewHolder {

        TextView name, required, chooseUpTo;
        RecyclerView optionsList;
        View divider;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            optionsList = itemView.findViewById(R.id.lists);
            name = itemView.findViewById(R.id.tvSpecificationName);
            required = itemView.findViewById(R.id.tvRequired);
            divider = itemView.findViewById(R.id.divProductSpecification);
            chooseUpTo = itemView.findViewById(R.id.tvChooseUpTo);

        }


    }
}
