/*
 * Fetches the provisioning response off the main thread, then parses it back on the main thread
 * and reports to a listener. Each checkProvisioning call starts a new task. The listener is called
 * only when the parser reached a decision, so a failed fetch or parse produces no callback.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import android.content.Context;
import android.os.AsyncTask;

public class Provisioning {
    /**
     * Read from a system property, with a built-in fallback when the property is not set.
     */
    final String mProvisioning_URL =
            System.getProperty("mysherpa.provisioning.url", "https://provisioning-host.example/provisioning");
    Context mCxt;
    ProvisioningListener mListener;

    public Provisioning(Context cxt, ProvisioningListener listener) {
        mCxt = cxt;
        mListener = listener;
    }

    public void checkProvisioning() {
        new ProvisioningTask().execute(mProvisioning_URL);
    }

    private class ProvisioningTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpCommon httpCommon = new HttpCommon();
            return httpCommon.getHttpData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JsonParser_Provisioning provisioning =
                    new JsonParser_Provisioning(mCxt, s);
            if(provisioning.mProvisioningState != -1) {
                mListener.OnProvisioningResult(provisioning);
            }
        }
    }

}
