/*
 * Common base of the app's activities. It is an AppCompatActivity, which fragments rely on when
 * they cast getActivity() to call setSupportActionBar, and which gives the subclasses
 * getSupportFragmentManager. It adds no setup of its own.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
