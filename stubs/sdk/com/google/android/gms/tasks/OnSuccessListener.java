// Stand-in for Google Play services' OnSuccessListener (its host service can't run here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
