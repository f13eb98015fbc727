/*
 * Detects shakes from accelerometer readings. The constructor registers the listener with the
 * SensorManager at once, and onSensorChanged samples at most every 50 ms. Each sample measures how
 * much the acceleration changed per unit of time and calls the listener when that reaches the
 * threshold, at most once per 500 ms. Readings keep arriving until unregisterSensor is called.
 */
package pgy.analytics.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用于监听设备晃动的传感器实现
 */
public class ShakeDetector implements SensorEventListener {
  public SensorManager sensorManager;
  public Sensor sensor;
  public Context context;
  public ShakeListener listener;

  public final int shakeThreshold = 5000;  // 晃动阈值
  public final int shakeCooldown = 500;  // 防止频繁回调
  public final int sampleInterval = 50;  // 采样间隔(毫秒)
  
  public long lastShakeTime;
  public float lastX, lastY, lastZ;
  public long lastUpdateTime;

  public ShakeDetector(Context context, ShakeListener listener) {
    this.context = context;
    this.listener = listener;
    registerSensor();
  }

  public void registerSensor() {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if(sensorManager != null) {
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    // If there is no sensor service or no accelerometer, nothing registers and onShake never
    // fires.
    if(sensor != null) {
      sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void setListener(ShakeListener listener) {
    this.listener = listener;
  }

  public void unregisterSensor() {
    if(sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    long currentTime = System.currentTimeMillis();
    
    // 控制采样频率
    if (currentTime - lastUpdateTime < sampleInterval) {
      return;
    }
    
    long timeInterval = currentTime - lastUpdateTime;
    lastUpdateTime = currentTime;

    // 获取三个方向的加速度
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    
    // 计算加速度变化量
    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;
    
    lastX = x;
    lastY = y;
    lastZ = z;

    // 计算单位时间内的加速度变化幅度
    double acceleration = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

    if (acceleration >= shakeThreshold) {
      // 防止重复触发
      if (System.currentTimeMillis() - lastShakeTime < shakeCooldown) {
        return;
      }
      lastShakeTime = System.currentTimeMillis();
      // A listener must be set by this point, and setListener can replace it after construction.
      listener.onShake();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public interface ShakeListener {
    /**
     * 当检测到设备剧烈晃动时触发此回调。
     */
    void onShake();
  }
}
