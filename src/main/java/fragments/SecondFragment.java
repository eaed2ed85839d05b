/*
 * Shows second_layout as this fragment's view; secondFragView is reassigned each time onCreateView
 * runs.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calridor.R;

public class SecondFragment extends Fragment {
    View secondFragView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container supplies layout parameters only, and the fragment manager performs the attach.
        secondFragView = inflater.inflate(R.layout.second_layout, container, false);
        return secondFragView;
    }
}
