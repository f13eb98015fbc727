/*
 * Holds an object's fields in a string-keyed map and turns that map into JSON, recursing into
 * nested BaseData values. Subclasses only need setters that put values under their JSON key.
 */
package pgy.analytics.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData {

  public Map<String,Object> values = new HashMap<>();

  public void put(String key, Object value) {
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  /**
   * Only String, Integer, Float, Boolean, Long and nested BaseData values are written. Null and
   * any other type, such as Double, are silently skipped, and a String under userData is skipped
   * here.
   */
  private void putJsonValue(JSONObject jsonObject, String key, Object value) {
    if(value instanceof String) {
      if(!key.equals("userData")){
        try {
          jsonObject.put(key, value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else if (value instanceof Integer || value instanceof Float || value instanceof Boolean || value instanceof Long) {
      try {
        jsonObject.put(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (value instanceof BaseData) {
      try {
        jsonObject.put(key, ((BaseData) value).toJsonObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public String toJsonString() {
    JSONObject json = new JSONObject();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      putJsonValue(json, entry.getKey(), entry.getValue());
    }
    // userData 特殊处理
    StringBuilder stringBuilder = new StringBuilder(json.toString());
    if (values.get("userData") != null){
      // Example: map {a=1, userData={"x":2}} gives {"a":1}, and inserting before the closing brace
      // yields {"a":1,"userData":{"x":2}}. With an empty object the comma is dropped, and the
      // value goes in as raw, unquoted text.
      String userData = (json.length() == 0 ? "" : ",") + "\"userData\":" + values.get("userData");
      stringBuilder.insert(stringBuilder.length()-1, userData);
    }
    return stringBuilder.toString();
  }

  /**
   * Unlike toJsonString, a String userData is left out of this result entirely.
   */
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      putJsonValue(json, entry.getKey(), entry.getValue());
    }
    return json;
  }
}
