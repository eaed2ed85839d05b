/*
 * Shows first_layout as this fragment's view and keeps a reference in a field.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calridor.R;

public class FirstFragment extends Fragment {

    View myView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False lets the fragment manager attach the view; container only supplies layout
        // parameters.
        myView = inflater.inflate(R.layout.first_layout, container, false);
        return myView;
    }

}
