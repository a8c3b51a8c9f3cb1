/*
 * Indoor treadmill page that SportPrepareFragment adds to its pager when treadmill is supported.
 * It only inflates its layout and has no state or behaviour of its own.
 */
package net.tortara.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.R;

public class SportPrepareInDoorFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the pager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_sport_prepare_indoor, container, false);

    }
}
