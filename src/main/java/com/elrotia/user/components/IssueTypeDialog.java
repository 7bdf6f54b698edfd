/*
 * Turns a tap on a list of complaint titles into onIssueSelected. The titles are read once from
 * the string array, and tapped positions are looked up in that array, so the adapter's rows must
 * follow the same order. Dismissing after a choice is left to the subclass.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import adapters.ComplaintTitleAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

/**
 * Lists the complaint titles of the ComplainceTitle array. A tap reports the title and its type,
 * the row position counted from 1 (so 0 stays "nothing chosen" for the caller).
 */
public abstract class IssueTypeDialog extends Dialog {

    private final String[] titles;

    public IssueTypeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_issue_type);

        // Read once here; the click handler below indexes this array by the tapped row position.
        titles = context.getResources().getStringArray(R.array.ComplainceTitle);
        RecyclerView issueList = (RecyclerView) findViewById(R.id.rcvIssueType);
        issueList.setLayoutManager(new LinearLayoutManager(context));
        issueList.setAdapter(new ComplaintTitleAdapter(context));
        issueList.addOnItemTouchListener(new RecyclerItemClickListener(context, issueList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions and rows past the end of the array are ignored, so such a tap
                // reports nothing.
                if (position >= 0 && position < titles.length) {
                    // Example: tapping the third row (position 2) reports titles[2] with type 3.
                    onIssueSelected(titles[position], position + 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses choose nothing.
            }
        }));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back or an outside tap closes the list without calling onIssueSelected.
        setCancelable(true);
    }

    /**
     * type is always between 1 and titles.length.
     */
    public abstract void onIssueSelected(String issueTitle, int type);
}
