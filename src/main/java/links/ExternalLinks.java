/*
 * Holds only the PREFIXES array; the private constructor of this final class keeps it from being
 * instantiated from outside.
 */
package links;

/**
 * URL prefixes that always leave the app's WebViews: mail, phone, text message, map and app store
 * links. ProgressWebViewClient hands them to its listener, which opens them in another app.
 */
public final class ExternalLinks {
    public static final String[] PREFIXES = {"mailto:", "tel:", "sms:", "geo:", "market:"};

    private ExternalLinks() {
    }
}
