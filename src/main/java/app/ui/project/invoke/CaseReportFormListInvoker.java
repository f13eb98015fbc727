package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;

import java.util.ArrayList;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class CaseReportFormListInvoker extends a_2 {
    public CaseReportFormListInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Slot 2 goes through e_2.l, and the other slots are cast
     * directly.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        CaseReportFormListActivity.launch((Context) arguments[0], (ArrayList) arguments[1],
                l.a.c.b.e_2.l(arguments[2]), (c_2) arguments[3]);
        return null;
    }
}
