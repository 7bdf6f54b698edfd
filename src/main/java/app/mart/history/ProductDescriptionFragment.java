/*
 * Shows the product description text held by the host ViewProductDetailActivity in a single text
 * view. The host is captured in onCreate, which runs before onCreateView, so detailText can be
 * read as the view is built. The text is read once per view creation, so later changes on the host
 * appear only when the view is built again.
 */
package app.mart.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ViewProductDetailActivity;

public class ProductDescriptionFragment extends Fragment {

    private ViewProductDetailActivity productActivity;
    private MyFontTextView descriptionView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productActivity = (ViewProductDetailActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);
        descriptionView = view.findViewById(R.id.tvItemDescription);
        descriptionView.setText(productActivity.detailText);
        return view;
    }
}
