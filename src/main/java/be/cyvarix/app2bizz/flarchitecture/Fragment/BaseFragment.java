/*
 * Base fragment that reports each page view to ApiRetriever through sawPage once the host activity
 * is created.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;

public class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ApiRetriever.getInstance().sawPage();
    }

}
