// Stand-in for the OS vendor's framework interface miui.process.IForegroundInfoListener.
package miui.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IForegroundInfoListener extends IInterface {

    void onForegroundInfoChanged(ForegroundInfo foregroundInfo);

    abstract class Stub extends Binder implements IForegroundInfoListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
