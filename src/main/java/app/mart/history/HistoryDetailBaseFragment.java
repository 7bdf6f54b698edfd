/*
 * Base for fragments hosted by a HistoryDetailActivity: onCreate keeps the cast host in activity
 * for subclasses, which must call super.onCreate and implement onClick.
 */
package app.mart.history;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elrotia.user.mart.HistoryDetailActivity;

public abstract class HistoryDetailBaseFragment extends Fragment implements View.OnClickListener {

	protected HistoryDetailActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HistoryDetailActivity) getActivity();
	}

}
