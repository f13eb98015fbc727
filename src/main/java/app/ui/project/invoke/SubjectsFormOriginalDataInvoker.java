package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class SubjectsFormOriginalDataInvoker extends AroundClosure {
    public SubjectsFormOriginalDataInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Slots 1 to 3 are all strings, so swapping them still compiles
     * and runs.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        SubjectsFormOriginalDataActivity.start((Context) arguments[0], (String) arguments[1],
                (String) arguments[2], (String) arguments[3]);
        return null;
    }
}
