/*
 * An activity with no behaviour of its own beyond the platform Activity.
 */
package com.callavio.activity;

import android.app.Activity;

public class MyScoreActivity extends Activity {
}
