/*
 * Shows a confirmation dialog when a restore would download over mobile data, with the size
 * formatted from the intent's byte count. It reports the choice to SingleAppInstallService as an
 * intent action, then closes.
 */
package miui.autoinstall.config.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.appcompat.app.AppCompatActivity;

import miui.autoinstall.config.service.SingleAppInstallService;
import com.miui.weather2map.R;

/**
 * Asks before a restore downloads over mobile data: confirm goes on with the downloads, cancel
 * drops the app.
 */
public class PromptRestoreDialogActivity extends AppCompatActivity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0 and is shown as a zero size.
        long bytes = getIntent().getLongExtra("extra_mobile_data_consume", 0);
        // A back press or an outside tap counts as cancel, so every way out of the dialog sends an
        // answer.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.restore_mobile_data_title)
                .setMessage(getString(R.string.restore_mobile_data_message, Formatter.formatFileSize(this, bytes)))
                .setPositiveButton(R.string.restore_continue, (d, which) -> answer("miui.autoinstall.config.action.DOWNLOADBYPASS"))
                .setNegativeButton(android.R.string.cancel, (d, which) -> answer("miui.autoinstall.config.MOBILE_DATA_CANCEL"))
                .setOnCancelListener(d -> answer("miui.autoinstall.config.MOBILE_DATA_CANCEL"))
                .create();
        dialog.show();
    }

    private void answer(String action) {
        // The service learns the decision only from the intent's action. The activity finishes
        // right after, since its one job is this question.
        startService(new Intent(this, SingleAppInstallService.class).setAction(action));
        finish();
    }
}
