/*
 * Callback for an update request: an error message, or the parsed UpdateInfo.
 */
package app.listener;

import app.entity.UpdateInfo;

public interface RequestListener {

    void onError(String msg);

    void onSuccess(UpdateInfo updateInfo);
}
