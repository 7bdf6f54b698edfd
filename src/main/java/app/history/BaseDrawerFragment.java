package app.history;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elrotia.user.MainDrawerActivity;

import callbacks.ApiCallback;

/**
 * Base of the fragments shown inside MainDrawerActivity's content frame. drawerActivity is the
 * host, set when the fragment is attached, so it can be used from onCreateView on. Subclasses
 * handle their clicks and the answers of the requests they send with themselves as callback.
 */
public abstract class BaseDrawerFragment extends Fragment implements View.OnClickListener, ApiCallback {

    public MainDrawerActivity drawerActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        drawerActivity = (MainDrawerActivity) context;
    }
}
