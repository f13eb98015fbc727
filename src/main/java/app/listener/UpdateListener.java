/*
 * Callback for update checks: errors, available update details, and plain messages.
 */
package app.listener;

import app.entity.UpdateInfo;

public interface UpdateListener {

    void onError(String error);

    void onUpdate(UpdateInfo updateInfo);

    void onMessage(String msg);
}
