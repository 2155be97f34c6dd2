/*
 * Handles the Graph response to sending a batch of instrument reports. When the response carries
 * no error and its JSON body says success is true, each report's file is deleted; in every other
 * case the files are left in place.
 */
package reports;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

import kotlin.jvm.internal.Intrinsics;

import graph.GraphCall;
import graph.GraphResponse;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSendCallback implements GraphCall.Callback {
    /**
     * The reports that were sent; each element must be an InstrumentData, whose filename names the
     * file to delete.
     */
    public final List validReports;

    
    /**
     * Reports are deleted only when error is null and jsonObject holds success true. A null
     * jsonObject leaves success null, so nothing happens.
     */
    @Override
    public final void onCompleted(GraphResponse response) {
        Iterable reports = this.validReports;
        Object success = null;
        Intrinsics.checkNotNullParameter(reports, "$validReports");

        JSONObject data;
        try {
            if (response.error == null) {
                data = response.jsonObject;
                if (data != null) {
                    // getBoolean throws JSONException when "success" is missing or not readable as
                    // a boolean; the catch below then skips deletion.
                    success = data.getBoolean("success");
                }

                if (Intrinsics.areEqual(success, true)) {
                    Iterator iterator = reports.iterator();

                    while(iterator.hasNext()) {
                        InstrumentData report = (InstrumentData)iterator.next();
                        InstrumentUtility.deleteFile(report.filename);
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
