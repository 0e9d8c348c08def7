/*
 * Worker read and update calls over the Bullpen service supplied by the ApiClient base; a fetched
 * worker also becomes the current user.
 */
package evsara.com.worknow.api;

import android.content.Context;

import com.evsara.sgcore.api.ApiClient;
import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcorex.api.QsMap;
import com.evsara.sgcorex.api.StandardFields;
import com.evsara.sgcorex.model.identity.Worker;

import io.reactivex.Observable;

import timber.log.Timber;

public class WorkerClient extends ApiClient {
    public WorkerClient(ApiProvider apiProvider) {
        super(apiProvider);
    }

    public Observable<Worker> fetchAndUpdateWorker(final int workerId, final Context context) {
        // Requests the standard worker fields. Each emitted worker is passed to setUser on the app
        // identity manager, which also repeats the push setup.
        return getBullpenService()
                .getWorker(workerId, QsMap.optionsMapWith(StandardFields.WORKER_FIELDS))
                .doOnNext(worker -> WNIdentityManager.getInstance(context).setUser(worker));
    }

    public Observable<Worker> patchWorker(int workerId, Worker patchObject) {
        // Sends the patch object as given; the log line is written only when the stream completes.
        return getBullpenService()
                .patchWorker(workerId, patchObject)
                .doOnComplete(() -> Timber.v("Patched worker"));
    }
}
