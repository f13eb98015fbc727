package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SubjectsFormOriginalDataInvoker extends a_2 {
    public SubjectsFormOriginalDataInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Slots 1 to 3 are all strings, so swapping them still compiles
     * and runs.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SubjectsFormOriginalDataActivity.launch((Context) arguments[0], (java.lang.String) arguments[1],
                (java.lang.String) arguments[2], (java.lang.String) arguments[3], (c_2) arguments[4]);
        return null;
    }
}
