package app.report;

/**
 * 上报监听接口
 */
public interface ReportListener{
  /**
   * 上报
   *
   * @param json
   */
  void onReport(String json);
}
