// Stand-in for Google Play services' OnFailureListener (its host service can't run here).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
