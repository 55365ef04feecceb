/*
 * Plain fragment with no state that inflates one fixed layout and names itself "LockFragment"
 * through toString.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LockFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492953, container, false);
    }

    @Override
    public final String toString() {
        return "LockFragment";
    }
}
