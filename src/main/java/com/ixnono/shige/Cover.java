/*
 * Declares an Activity subclass that overrides nothing and adds no behaviour.
 */
package com.ixnono.shige;

import android.app.Activity;

public class Cover extends Activity {

}
