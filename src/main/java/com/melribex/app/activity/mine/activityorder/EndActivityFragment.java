/*
 * A fragment whose onCreateView only inflates fragment_end_activity against the container without
 * attaching it. It holds no state and no other logic.
 */
package com.melribex.app.activity.mine.activityorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melribex.app.R;

public class EndActivityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_end_activity, container, false);
        return view;
    }

}
