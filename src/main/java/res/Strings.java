package res;

/**
 * Resource ids (string) read by the code.
 */
public final class Strings {

    private Strings() {
    }

    public static final int app_info_server_url = com.miui.weather2map.R.string.app_info_server_url;
    public static final int restore_channel = com.miui.weather2map.R.string.restore_channel;
    public static final int restore_continue = com.miui.weather2map.R.string.restore_continue;
    public static final int restore_mobile_data_message = com.miui.weather2map.R.string.restore_mobile_data_message;
    public static final int restore_mobile_data_title = com.miui.weather2map.R.string.restore_mobile_data_title;
    public static final int restore_progress = com.miui.weather2map.R.string.restore_progress;
    public static final int toastRestoreFailed = com.miui.weather2map.R.string.toastRestoreFailed;
}
