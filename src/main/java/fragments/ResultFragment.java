/*
 * Shows result_view as this fragment's view and stores it in resultView for later lookups.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calridor.R;

public class ResultFragment extends Fragment {

    View resultView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to
        // container itself.
        resultView = inflater.inflate(R.layout.result_view, container, false);
        return resultView;
    }
}
