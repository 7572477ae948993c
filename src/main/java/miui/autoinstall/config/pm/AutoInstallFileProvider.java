package miui.autoinstall.config.pm;

import androidx.core.content.FileProvider;

/**
 * Shares downloaded APKs (the app's external Downloads) with the installer, under
 * "miui.autoinstall.config.fileprovider".
 */
public class AutoInstallFileProvider extends FileProvider {
}
