// Stand-in for Play Core's InstallStateUpdatedListener (the app store's library, not served here).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
