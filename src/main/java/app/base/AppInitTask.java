package app.base;

import com.nortero.thoth.app.AppApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 切面闭包：以保存的参数执行被织入的方法体
 */
public class AppInitTask extends AroundClosure {
    public AppInitTask(Object[] params) {
        super(params);
    }

    @Override
    public Object run(Object[] params) {
        // The saved arguments must hold the application first and the JoinPoint value second, or the
        // casts fail.
        AppApplication.aroundBody((AppApplication) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
