/*
 * Describes the device and app for an event. Each setter stores the value in its field and also
 * copies it into the BaseData map under a JSON key, which can differ from the field name, for
 * example deviceID or appversion. Only keys whose setter has run appear in the JSON, so the
 * default osType of android is not sent until setOsType is called.
 */
package pgy.analytics.model;

public class DeviceInfo extends BaseData {

  public String osType = "android";

  public void setOsType(String osType) {
    this.osType = osType;
    super.put("ostype", this.osType);
  }

  public String getOsType() {
    return osType;
  }

  public String model;

  public void setModel(String model) {
    this.model = model;
    super.put("model", this.model);
  }

  public String getModel() {
    return model;
  }

  public String brand;

  public void setBrand(String brand) {
    this.brand = brand;
    super.put("brand", this.brand);
  }

  public String getBrand() {
    return brand;
  }

  public String name;

  public void setName(String name) {
    this.name = name;
    super.put("name", this.name);
  }

  public String getName() {
    return name;
  }

  public boolean isRoot;

  /**
   * Stored as a Boolean under isRoot, so it serializes as JSON true or false.
   */
  public void setRoot(boolean root) {
    isRoot = root;
    super.put("isRoot", this.isRoot);
  }

  public boolean isRoot() {
    return isRoot;
  }

  public int network;

  public void setNetwork(int network) {
    this.network = network;
    // The value is boxed through getNetwork, so the map holds an Integer that putJsonValue
    // accepts.
    super.put("network", this.getNetwork());
  }

  public Integer getNetwork() {
    return network;
  }

  public boolean isPortrait;

  public void setPortrait(boolean portrait) {
    isPortrait = portrait;
    super.put("isPortrait", this.isPortrait);
  }

  public boolean isPortrait() {
    return isPortrait;
  }

  public String deviceId;

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    super.put("deviceID", this.deviceId);
  }

  public String getDeviceId() {
    return deviceId;
  }

  public Long freeDiskSpace;

  public void setFreeDiskSpace(long freeDiskSpace) {
    this.freeDiskSpace = freeDiskSpace;
    // The map holds a Long, which is one of the types putJsonValue writes.
    super.put("freeDiskSpace", this.getFreeDiskSpace());
  }

  public Long getFreeDiskSpace() {
    return freeDiskSpace;
  }

  public Long freeRam;

  public void setFreeRam(long freeRam) {
    this.freeRam = freeRam;
    super.put("freeRam", this.getFreeRam());
  }

  public Long getFreeRam() {
    return freeRam;
  }

  public String appVersion;

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    super.put("appversion", this.appVersion);
  }

  public String getAppVersion() {
    return appVersion;
  }

  public Integer appVersionCode;

  /**
   * A null appVersionCode is still put in the map but is dropped from the JSON by putJsonValue.
   */
  public void setAppVersionCode(Integer appVersionCode) {
    this.appVersionCode = appVersionCode;
    super.put("appversioncode", this.appVersionCode);
  }

  public Integer getAppVersionCode() {
    return appVersionCode;
  }

  public String appName;

  public void setAppName(String appName) {
    this.appName = appName;
    super.put("appname", appName);
  }

  public String getAppName() {
    return appName;
  }
}
