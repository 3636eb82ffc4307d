// Stands in for the app's main screen (React Native), which is not in this code: the widgets open it on a tap.
package com.seltelin

import android.app.Activity

/**
 * Has no UI; the widget tests only check that taps start this class.
 */
class MainActivity : Activity()
