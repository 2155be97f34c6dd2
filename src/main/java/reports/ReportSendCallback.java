package reports;

import androidx.fragment.app.k0_2;

import kotlin.jvm.internal.Intrinsics;

import g3.c0;
import g3.x_2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSendCallback implements x_2.b_2 {
    public final List validReports;

    
    /**
     * Reports go to k0_2.X only when c is null and d holds success true. A null d leaves success
     * null, so nothing happens.
     */
    @Override
    public final void a(c0 response) {
        Iterable reports = this.validReports;
        Object success = null;
        Intrinsics.checkNotNullParameter(reports, "$validReports");

        JSONObject data;
        try {
            if (response.c == null) {
                data = response.d;
                if (data != null) {
                    success = data.getBoolean("success");
                }

                if (Intrinsics.areEqual(success, true)) {
                    Iterator iterator = reports.iterator();

                    while(iterator.hasNext()) {
                        x3.a it = (x3.a)iterator.next();
                        k0_2.X(it.a_4);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

    }

    
    public ReportSendCallback(List validReports) {
        super();
        this.validReports = validReports;
    }
}
