/*
 * Lists the host product's attributes in a vertical RecyclerView through an AttributeAdapter whose
 * item clicks do nothing. The host is captured in onCreate and the list is bound in onCreateView,
 * which calls refreshAdapter to build the adapter or reuse it.
 */
package app.mart.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.ViewProductDetailActivity;
import com.elrotia.user.mart.models.datamodels.ItemAttributes;

import java.util.ArrayList;

import app.adapters.AttributeAdapter;

public class ProductDetailsFragment extends Fragment {

  private AttributeAdapter detailsAdapter;
  private ViewProductDetailActivity productActivity;
  private RecyclerView detailsList;
  private ArrayList<ItemAttributes> attributes;

  /**
   * The first call creates the adapter over the host's itemAttributes list with mode 1; later
   * calls reattach the kept adapter when the recreated view has none and then notify it, so
   * changes to the host's list show up. Example: after the view is rebuilt, detailsList has no
   * adapter, so the existing one is set again.
   */
  private void refreshAdapter() {
    if (detailsAdapter != null) {
      if (detailsList.getAdapter() != detailsAdapter) {
        detailsList.setAdapter(detailsAdapter);
      }
      detailsAdapter.notifyDataSetChanged();
    } else {
      detailsList.setLayoutManager(new LinearLayoutManager(getContext(),
          RecyclerView.VERTICAL, false));
      detailsAdapter = new AttributeAdapter(productActivity.itemAttributes, getContext(), 1) {
        @Override
        public void onItemClick(View view, int position) {
          //nothing
        }
      };
      detailsList.setAdapter(detailsAdapter);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    attributes = new ArrayList<>();
    // The cast assumes a ViewProductDetailActivity host, whose itemAttributes list backs the
    // adapter.
    productActivity = (ViewProductDetailActivity) getActivity();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_detail, container, false);
    detailsList = view.findViewById(R.id.rcvDetails);
    detailsList.setLayoutManager(new LinearLayoutManager(getContext(),
        RecyclerView.VERTICAL, false));
    refreshAdapter();
    return view;
  }
}
