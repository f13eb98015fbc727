// Stand-in for the update-check SDK's result listener (called on the main thread).
package update.check;

public interface UpdateCheckListener {

    void onFail(String message);

    void onNewVersionExist(UpdateInfo info);

    void onNoNewVersion(String message);
}
