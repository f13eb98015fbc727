/*
 * Carries an integer message code and a WebPerfData detail that serializes as a nested JSON object
 * under detail.
 */
package pgy.analytics.model;

public class ErrorData extends BaseData {

  public int message;

  public void setMessage(int message) {
    this.message = message;
    super.put("message", this.message);
  }

  public int getMessage() {
    return message;
  }

  public WebPerfData detail;

  public void setDetail(WebPerfData detail) {
    this.detail = detail;
    super.put("detail", this.detail);
  }

  public WebPerfData getDetail() {
    return detail;
  }

}
