/*
 * Replays an intercepted openImagePicker call from the AspectJ closure state and ignores the
 * arguments passed to run.
 */
package app.user.launch;

import com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RealNameAuthStatusTask
extends AroundClosure {
    public RealNameAuthStatusTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state must hold the activity, a boxed int and the JoinPoint in that order, or the casts
        // throw.
        RealNameAuthenticationActivity.openImagePicker((RealNameAuthenticationActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
