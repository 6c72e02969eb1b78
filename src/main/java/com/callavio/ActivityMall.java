package com.callavio;

import android.app.Activity;

/**
 * An activity that adds nothing to Activity's default behaviour.
 */
public class ActivityMall extends Activity {
}
