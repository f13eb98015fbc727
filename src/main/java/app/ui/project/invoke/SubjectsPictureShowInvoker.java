/*
 * Opens SubjectsPictureShowActivity from a stored argument array. The constructor keeps the array
 * as state, and run unpacks it into a Context, a SubjectFileEntity, an int and a boolean for
 * start.
 */
package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubjectsPictureShowInvoker extends AroundClosure {
    public SubjectsPictureShowInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Slots 2 and 3 go through Conversions.intValue and Conversions.booleanValue respectively.
     */
    @Override
    public Object run(Object[] args) {
        // Slots 0 and 1 must be exactly the types cast below, or run fails with a cast exception.
        Object[] arguments = this.state;
        SubjectsPictureShowActivity.start((Context) arguments[0], (SubjectFileEntity) arguments[1],
                Conversions.intValue(arguments[2]), Conversions.booleanValue(arguments[3]));
        // run always returns null, so callers get no value from the closure.
        return null;
    }
}
