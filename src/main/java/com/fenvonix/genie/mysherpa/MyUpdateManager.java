/*
 * Drives in-app updates through the Play Core AppUpdateManager. jobStart stores the activity and
 * manager and asks for the current update info. It then either offers to install an update that
 * has already downloaded, or starts a flexible flow (type 0) or an immediate flow (any other
 * type). A flexible flow registers a listener that shows download progress, then an install
 * prompt, in one cached, indefinite Snackbar. backgroundUpdate only finishes an update whose
 * download has completed. jobStart must run before anything that shows a Snackbar, because only
 * jobStart sets mActivity.
 */
package com.fenvonix.genie.mysherpa;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class MyUpdateManager {
    /**
     * Set only by jobStart. getSnackbar, the string lookups and both update flows depend on it.
     */
    Activity mActivity;
    Snackbar mSnackbar = null;

    AppUpdateManager appUpdateManager;

    /**
     * Needs no activity. It checks whether a download has finished and, if so, calls
     * completeUpdate to install it.
     */
    public void backgroundUpdate(AppUpdateManager updateManager) {
        appUpdateManager = updateManager;
        if(appUpdateManager==null) return;

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                int installStatus = appUpdateInfo.installStatus();

                if(installStatus==InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate();
                }
            }
        });
    }

    /**
     * Creates the Snackbar on first use and then reuses it, so successive progress messages
     * replace one bar instead of stacking. LENGTH_INDEFINITE keeps it on screen until it is
     * dismissed or replaced. The activity's layout must contain a view with the id root.
     */
    private Snackbar getSnackbar() {
        if(mSnackbar==null)
            mSnackbar = Snackbar.make(
                mActivity.findViewById(R.id.root),
                "",
                Snackbar.LENGTH_INDEFINITE
            );

        return mSnackbar;
    }
    /**
     * Shows the download string, a space and the percentage. For example, p = 25 gives the message
     * followed by " 25%".
     */
    private void showCurrentDownloadingProcess(int p) {
        String msg = mActivity.getString(R.string.update_downlogding);
        msg=msg.concat(" ");
        msg=msg.concat(p+"%");

        getSnackbar().setText(msg).show();
    }

    private void updateSoft(AppUpdateInfo appUpdateInfo) {

        InstallStateUpdatedListener listener = null;
        try {
            // The listener is registered before the flow starts, so no state change from the
            // flexible download is missed.
            listener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState installState) {
                    int state = installState.installStatus();
                    Log.i("InstallStateListener",state+"");
                    if (state == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate();
                    }
                    else if(state == InstallStatus.DOWNLOADING) {
                        long bytesDownloaded = installState.bytesDownloaded();
                        long bytesTotal = installState.totalBytesToDownload();
                        // Multiplies before dividing so integer division does not truncate to 0.
                        // For example, 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown
                        // total (0) shows 0%.
                        int progress = bytesTotal > 0 ? (int) (bytesDownloaded*100/bytesTotal) : 0;
                        Log.i("downloading",bytesDownloaded+":"+bytesTotal+":"+progress);
                        showCurrentDownloadingProcess(progress);
                    }

                }
            };

            appUpdateManager.registerListener(listener);

            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, mActivity, Define.UPDATE_RESULT);

        }  catch (Exception e) {
            // An exception from starting the flow is only logged. The user sees nothing, and the
            // app keeps running on the current version.
            Log.i("FLEXUpdate e",e.getMessage());
        }
    }

    /**
     * Starts the full-screen immediate flow. It needs no progress listener, because Play handles
     * the download and install screens itself.
     */
    private void updateForce(AppUpdateInfo appUpdateInfo) {
        try {
            Log.i("updateTask f","update>>");
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                mActivity, Define.UPDATE_RESULT);
        }  catch (Exception e) {
            Log.i("IMMEDIATEUpdate e",e.getMessage());
        }
    }

    //기본적으로 update 체크 매커니즘
    public void jobStart(Activity act, AppUpdateManager updateManager, int type) {
        mActivity = act;
        appUpdateManager = updateManager;

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                int installStatus = appUpdateInfo.installStatus();
                Log.i("installStatus",appUpdateInfo.installStatus()+"");

                // A download left over from an earlier flexible flow is offered for install first,
                // without checking availability again.
                if(installStatus==InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                }
                else if (installStatus==InstallStatus.INSTALLING) {

                }
                else {
                    // Reached for any status other than downloaded or installing.
                    int availability = appUpdateInfo.updateAvailability();
                    Log.i("updateAvailability",availability+"-"+type);
                    if(availability==UpdateAvailability.UPDATE_AVAILABLE) {

                        // Type 0 asks for a flexible update, and any other value asks for an
                        // immediate one.
                        if(type==0) {
                            updateSoft(appUpdateInfo);
                        }
                        else {
                            updateForce(appUpdateInfo);
                        }
                    }
                    else if(availability==UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // An immediate update that was started earlier and interrupted is resumed
                        // only when type is 1. For any other type, nothing happens.
                        if(type==1) {
                            updateForce(appUpdateInfo);
                        }
                    }
                }
            }
        });

    }


    /**
     * Reuses the cached Snackbar, so this prompt replaces any progress text. Its action calls
     * completeUpdate to install the downloaded update.
     */
    private void popupSnackbarForCompleteUpdate() {
        getSnackbar().setText(mActivity.getString(R.string.update_downloaded));
        mSnackbar.setAction(mActivity.getString(R.string.start_install), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                appUpdateManager.completeUpdate();
            }
        });
        mSnackbar.setActionTextColor(mActivity.getResources().getColor(R.color.yellow_green));
        mSnackbar.show();
    }
}
