// Stand-in for the uni-app runtime's entry activity, the page that hosts modules and components.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
