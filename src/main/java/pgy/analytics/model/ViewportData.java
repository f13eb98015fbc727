/*
 * Holds viewport width, height and ratio, serialized under the short keys w, h and r. The setters
 * take primitive floats, so a set key always holds a non-null Float.
 */
package pgy.analytics.model;

public class ViewportData extends BaseData {

  public Float width;

  public void setWidth(float width) {
    this.width = width;
    super.put("w", this.getWidth());
  }

  public Float getWidth() {
    return width;
  }

  public Float height;

  public void setHeight(float height) {
    this.height = height;
    super.put("h", this.getHeight());
  }

  public Float getHeight() {
    return height;
  }

  public Float ratio;

  public void setRatio(float ratio) {
    this.ratio = ratio;
    super.put("r", this.getRatio());
  }

  public Float getRatio() {
    return ratio;
  }
}
