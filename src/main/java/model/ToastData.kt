/*
 * Holds a toast duration, which is Toast.LENGTH_SHORT unless it is set.
 */
package model

import android.widget.Toast

class ToastData {
    var duration = Toast.LENGTH_SHORT
}
