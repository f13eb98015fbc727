/*
 * Holds three Float timings written under load, total and send. The setters accept null, which
 * stays in the map but is skipped during serialization.
 */
package pgy.analytics.model;

public class TimingData extends BaseData {

  public Float load;

  public void setLoad(Float load) {
    this.load = load;
    super.put("load", this.load);
  }

  public Float getLoad() {
    return load;
  }

  public Float total;

  public void setTotal(Float total) {
    this.total = total;
    super.put("total", this.total);
  }

  public Float getTotal() {
    return total;
  }

  public Float send;

  public void setSend(Float send) {
    this.send = send;
    super.put("send", this.send);
  }

  public Float getSend() {
    return send;
  }
}
