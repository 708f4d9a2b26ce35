/*
 * Base activity whose onCreate reports a page view through ApiRetriever.sawPage, after
 * BaseActivity's setup, for every subclass.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;

public class SawPageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiRetriever.getInstance().sawPage();
    }
}
