/*
 * Wraps a single status value written under the key status. A null status is left out of the JSON.
 */
package pgy.analytics.model;

public class StatusData extends BaseData {

  public Integer status;

  public void setStatus(Integer status) {
    this.status = status;
    super.put("status", this.status);
  }

  public Integer getStatus() {
    return status;
  }
}
