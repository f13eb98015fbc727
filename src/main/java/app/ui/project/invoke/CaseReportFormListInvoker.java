package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;

import java.util.ArrayList;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CaseReportFormListInvoker extends AroundClosure {
    public CaseReportFormListInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Slot 2 goes through Conversions.intValue, and the other slots are cast
     * directly.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        CaseReportFormListActivity.start((Context) arguments[0], (ArrayList) arguments[1],
                Conversions.intValue(arguments[2]));
        return null;
    }
}
