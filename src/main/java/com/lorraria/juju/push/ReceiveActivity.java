/*
 * Declares no members, so it has only the behaviour inherited from Activity.
 */
package com.lorraria.juju.push;

import android.app.Activity;

public class ReceiveActivity extends Activity {
}
