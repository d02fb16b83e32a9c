package app.info;

/**
 * The program's title, version and licence state.
 *
 * This build has no licence: every licence state it answers is the unregistered one, and nothing
 * it returns equals "alert0". The program therefore stays in its unregistered state (sample
 * document at start, watermark and footer link in exported PDFs, no command-line file). That
 * stays in force: no setting, date or class may change it.
 */
public class AppInfo {
    private static final String UNREGISTERED = "alert1";

    /** The company shown in the About box; "-" hides the company labels (unregistered). */
    public static String getTitle() {
        return "-";
    }

    /** The user shown in the About box. */
    public static String getSubtitle() {
        return "Unregistered";
    }

    public static String getVersion() {
        return "3.2.0";
    }

    public static String getCopyright() {
        return "Copyright (c) the authors";
    }

    /** The licence state for the given check; always the unregistered state. */
    public static String getAlertState(int check) {
        return UNREGISTERED;
    }

    public static String getValue(int check) {
        return getAlertState(check);
    }

    public static String getInfo(int check) {
        return getAlertState(check);
    }
}
