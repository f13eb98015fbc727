package app.base;

import com.nortero.thoth.app.AppApplication;

import l.a.b.c_2;
import l.a.c.b.a_2;

/**
 * 切面闭包：以保存的参数执行被织入的方法体
 */
public class AppInitTask extends a_2 {
    public AppInitTask(Object[] params) {
        super(params);
    }

    @Override
    public Object g(Object[] params) {
        // The saved arguments must hold the application first and the c_2 value second, or the
        // casts fail.
        AppApplication.aroundBody((AppApplication) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
