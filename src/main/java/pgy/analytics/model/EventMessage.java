/*
 * Top-level event record whose map becomes the JSON for one message. Scalar ids, routes and URLs
 * serialize directly, while deviceData, viewPort and data nest as objects. Keys use capitalised ID
 * and URL suffixes such as clientID, messageID and currentURL.
 */
package pgy.analytics.model;

public class EventMessage extends BaseData {

  public int type;

  /**
   * The field defaults to 0, but type is absent from the JSON until this setter runs.
   */
  public void setType(int type) {
    this.type = type;
    super.put("type", type);
  }

  public int getType() {
    return type;
  }

  public String version;

  public void setVersion(String version) {
    this.version = version;
    super.put("version", this.version);
  }

  public String getVersion() {
    return version;
  }

  public String clientId;

  public void setClientId(String clientId) {
    this.clientId = clientId;
    super.put("clientID", this.clientId);
  }

  public String getClientId() {
    return clientId;
  }

  public String token;

  public void setToken(String token) {
    this.token = token;
    super.put("token", this.token);
  }

  public String getToken() {
    return token;
  }

  public String messageId;

  public void setMessageId(String messageId) {
    this.messageId = messageId;
    super.put("messageID", this.messageId);
  }

  public String getMessageId() {
    return messageId;
  }

  public String sessionId;

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
    super.put("sessionID", this.sessionId);
  }

  public String getSessionId() {
    return sessionId;
  }

  public Object userData;

  /**
   * When userData is a String, toJsonString splices it in as raw text rather than as a quoted
   * string, so it must already be a JSON value. toJsonObject omits it.
   */
  public void setUserData(Object userData) {
    this.userData = userData;
    super.put("userData", this.userData);
  }

  public Object getUserData() {
    return userData;
  }

  public String userAgent;

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
    super.put("userAgent", this.userAgent);
  }

  public String getUserAgent() {
    return userAgent;
  }

  public DeviceInfo deviceData;

  /**
   * The map keeps this DeviceInfo reference, so later setter calls on the same object still show
   * up when the message is serialized.
   */
  public void setDeviceData(DeviceInfo deviceData) {
    this.deviceData = deviceData;
    super.put("deviceData", this.deviceData);
  }

  public DeviceInfo getDeviceData() {
    return deviceData;
  }

  public ViewportData viewPort;

  public void setViewPort(ViewportData viewPort) {
    this.viewPort = viewPort;
    // Nests as a JSON object under viewPort with its short w, h and r keys.
    super.put("viewPort", this.viewPort);
  }

  public ViewportData getViewPort() {
    return viewPort;
  }

  public String refererRoute;

  public void setRefererRoute(String refererRoute) {
    this.refererRoute = refererRoute;
    super.put("refererRoute", this.refererRoute);
  }

  public String getRefererRoute() {
    return refererRoute;
  }

  public String currentRoute;

  public void setCurrentRoute(String currentRoute) {
    this.currentRoute = currentRoute;
    super.put("currentRoute", this.currentRoute);
  }

  public String getCurrentRoute() {
    return currentRoute;
  }

  public String refererUrl;

  public void setRefererUrl(String refererUrl) {
    this.refererUrl = refererUrl;
    super.put("refererURL", this.refererUrl);
  }

  public String getRefererUrl() {
    return refererUrl;
  }

  public String currentUrl;

  public void setCurrentUrl(String currentUrl) {
    this.currentUrl = currentUrl;
    super.put("currentURL", this.currentUrl);
  }

  public String getCurrentUrl() {
    return currentUrl;
  }

  public ErrorData data;

  public void setData(ErrorData data) {
    this.data = data;
    // Nests an ErrorData, which can itself nest a WebPerfData, giving up to three levels of JSON
    // objects.
    super.put("data", this.data);
  }

  public ErrorData getData() {
    return data;
  }

}
