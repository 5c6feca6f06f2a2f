/*
 * Callback that receives the parsed provisioning result, called only once a decision exists.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

public interface ProvisioningListener {
    public void OnProvisioningResult(JsonParser_Provisioning result);
}
