/*
 * Runs one background job chosen by kind. Only kind 0 is handled: it loads the Uri on the calling
 * thread through the view model and posts the outcome to the view model's result. Any other kind
 * does nothing.
 */
package app.stickers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.briralor.wavideostickers.LoadUriViewModel;

import java.util.Objects;

public final class BackgroundRunnable implements Runnable {
    /**
     * Chooses the job; first and second are cast to that job's argument types.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public BackgroundRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LoadUriViewModel viewModel = (LoadUriViewModel) this.first;
                Uri uri = (Uri) this.second;
                Objects.requireNonNull(viewModel);
                // Every path in this case calls result.postValue exactly once, including both failure
                // paths, so the value never stays unset after a run.
                try {
                    viewModel.result.postValue(viewModel.load(uri));
                    return;
                } catch (InterruptedException e) {
                    // An interruption is only logged, and it is reported as an empty LoadResult.
                    common.Utils.log("LoadUriViewModel", "interrupted");
                    viewModel.result.postValue(new LoadUriViewModel.LoadResult());
                    return;
                } catch (Throwable e) {
                    // rethrow on the main thread
                    new Handler(Looper.getMainLooper()).post(new TaskRunner(e, 0));
                    // The post above only queues the rethrow, so this line still runs and
                    // observers get an empty LoadResult before the main thread fails.
                    viewModel.result.postValue(new LoadUriViewModel.LoadResult());
                    return;
                }
        }
    }
}
