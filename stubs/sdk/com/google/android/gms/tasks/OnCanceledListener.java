// Stand-in for Google Play services' OnCanceledListener (its host service can't run here).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
