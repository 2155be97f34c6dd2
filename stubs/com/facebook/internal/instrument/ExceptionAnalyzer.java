// Stand-in for the Facebook SDK's ExceptionAnalyzer (facebook-core): a crash inside the SDK turns
// off the SDK features whose code is in the stack trace. The features are the SDK packages below
// com.facebook (for example "appevents"); disabledFeatures holds the ones turned off.
package com.facebook.internal.instrument;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExceptionAnalyzer {
    public static final Set<String> disabledFeatures = Collections.synchronizedSet(new LinkedHashSet<>());

    private ExceptionAnalyzer() {
    }

    public static void execute(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                String name = frame.getClassName();
                if (name.startsWith("com.facebook.")) {
                    String rest = name.substring("com.facebook.".length());
                    int dot = rest.indexOf('.');
                    if (dot > 0) {
                        // The SDK maps the class to a FeatureManager feature and disables it; here
                        // the package name is just recorded.
                        disabledFeatures.add(rest.substring(0, dot));
                    }
                }
            }
        }
    }
}
