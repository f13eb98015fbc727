/*
 * Carries details of one web resource, request or script error: URLs, source position, error text
 * and trace, phase timings, and nested TimingData and StatusData objects. Each setter mirrors its
 * field into the BaseData map under a short JSON key such as err, dns, connect or dom. Unset or
 * null fields are left out of the JSON.
 */
package pgy.analytics.model;

public class WebPerfData extends BaseData {

  public String requestUrl;

  public void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
    super.put("requestURL", this.requestUrl);
  }

  public String getRequestUrl() {
    return requestUrl;
  }

  public String tagName;

  public void setTagName(String tagName) {
    this.tagName = tagName;
    // The key is all lowercase, tagname.
    super.put("tagname", this.tagName);
  }

  public String getTagName() {
    return tagName;
  }

  public String resourceUrl;

  public void setResourceUrl(String resourceUrl) {
    this.resourceUrl = resourceUrl;
    super.put("resourceURL", this.resourceUrl);
  }

  public String getResourceUrl() {
    return resourceUrl;
  }

  public Integer line;

  public void setLine(Integer line) {
    this.line = line;
    // A null line is stored but dropped from the JSON, and the same holds for column.
    super.put("line", this.getLine());
  }

  public Integer getLine() {
    return line;
  }

  public Integer column;

  public void setColumn(Integer column) {
    this.column = column;
    super.put("column", this.getColumn());
  }

  public Integer getColumn() {
    return column;
  }

  public String error;

  public void setError(String error) {
    this.error = error;
    // The key is err, not error.
    super.put("err", this.error);
  }

  public String getError() {
    return error;
  }

  public String trace;

  public void setTrace(String trace) {
    this.trace = trace;
    super.put("trace", this.trace);
  }

  public String getTrace() {
    return trace;
  }

  public String file;

  public void setFile(String file) {
    this.file = file;
    super.put("file", this.file);
  }

  public String getFile() {
    return file;
  }

  public Float dnsTime;

  public void setDnsTime(Float dnsTime) {
    this.dnsTime = dnsTime;
    super.put("dns", this.getDnsTime());
  }

  public Float getDnsTime() {
    return dnsTime;
  }

  public Float connectTime;

  public void setConnectTime(Float connectTime) {
    this.connectTime = connectTime;
    super.put("connect", this.getConnectTime());
  }

  public Float getConnectTime() {
    return connectTime;
  }

  public Float requestTime;

  public void setRequestTime(Float requestTime) {
    this.requestTime = requestTime;
    super.put("request", this.getRequestTime());
  }

  public Float getRequestTime() {
    return requestTime;
  }

  public Float responseTime;

  public void setResponseTime(Float responseTime) {
    this.responseTime = responseTime;
    super.put("response", this.getResponseTime());
  }

  public Float getResponseTime() {
    return responseTime;
  }

  public Float domTime;

  public void setDomTime(Float domTime) {
    this.domTime = domTime;
    super.put("dom", this.getDomTime());
  }

  public Float getDomTime() {
    return domTime;
  }

  public Float domContentTime;

  public void setDomContentTime(Float domContentTime) {
    this.domContentTime = domContentTime;
    super.put("domContent", this.getDomContentTime());
  }

  public Float getDomContentTime() {
    return domContentTime;
  }

  public Float loadTime;

  public void setLoadTime(Float loadTime) {
    this.loadTime = loadTime;
    // Writes under load at this level. The nested TimingData also uses a load key, but it sits in
    // its own object under timing, so the two never collide.
    super.put("load", this.getLoadTime());
  }

  public Float getLoadTime() {
    return loadTime;
  }

  public Long viewTime;

  public void setViewTime(Long viewTime) {
    this.viewTime = viewTime;
    // viewTime is a Long while the other times are Floats, so it serializes as a JSON integer.
    super.put("view", this.getViewTime());
  }

  public Long getViewTime() {
    return viewTime;
  }

  public Float hideTime;

  public void setHideTime(Float hideTime) {
    this.hideTime = hideTime;
    super.put("hide", this.hideTime);
  }

  public Float getHideTime() {
    return hideTime;
  }

  public TimingData timing;

  public void setTiming(TimingData timing) {
    this.timing = timing;
    // Nests as a JSON object under timing through BaseData's recursion.
    super.put("timing", timing);
  }

  public TimingData getTiming() {
    return timing;
  }

  public StatusData responseData;

  public void setResponseData(StatusData responseData) {
    this.responseData = responseData;
    // The response status nests as an object under responseData.
    super.put("responseData", responseData);
  }

  public StatusData getResponseData() {
    return responseData;
  }

}
