package com.evsara.sgcore.api;

import com.evsara.sgcore.api.retrofit.RetrofitException;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

/**
 * Downloads event rosters as PDF files into the directory supplied at construction.
 */
public class PDFClient {
    private final ApiProvider mApiProvider;
    private final File        mPDFDirectory;

    public PDFClient(ApiProvider apiProvider,
                     File pdfDirectory) {

        mApiProvider = apiProvider;
        mPDFDirectory = pdfDirectory;
    }

    /**
     * Hit the API that returns the PDF roster and write the byte stream to disk with Okio.
     *
     * @param eventId that we need to fetch the roster for.
     * @return file representing the roster on disk. If there were any problems (missing directory,
     *     file errors, non-200 from API), the error is emitted downstream.
     */
    public Observable<File> getRosterForEvent(int eventId) {
        return Observable.create(subscriber -> {
            Response<ResponseBody> call;

            try {
                // This is a blocking call. It runs on whatever scheduler the subscription uses, so
                // callers should subscribe off the main thread.
                call = mApiProvider.getBullpenService().syncGetEventRoster(eventId);
            } catch (RetrofitException exception) {
                String msg = String
                        .format("Non-200 response when fetching the PDF: (%d)", exception
                                .getResponse().code());
                subscriber.onError(new Throwable(msg));
                return;
            }

            // The directory is checked only after the download has succeeded.
            if (mPDFDirectory == null || !mPDFDirectory.exists()) {
                subscriber
                        .onError(new Throwable("Could not create PDF cache directory!"));
                return;
            }

            // There is one file per event, so fetching the same event again overwrites the earlier
            // roster.
            String filenameToUse = "roster_" + eventId + ".pdf";
            File pdfFile = new File(mPDFDirectory, filenameToUse);
            BufferedSink sink;
            try {
                sink = Okio.buffer(Okio.sink(pdfFile));
            } catch (FileNotFoundException e) {
                subscriber.onError(e);
                return;
            }

            // try-with-resources closes the sink and the response body. A null body fails at
            // byteStream() and is reported through the NullPointerException catch.
            try(BufferedSink    fileSink   = sink;
                ResponseBody    body       = call.body()) {
                sink.writeAll(Okio.source(body.byteStream()));
                sink.close();
            } catch (IOException e) {
                subscriber.onError(e);
                return;
            } catch (NullPointerException npe) {
                subscriber.onError(npe);
                return;
            }

            // The file is emitted only after the sink has been closed, so it is fully written by
            // then.
            subscriber.onNext(pdfFile);
            subscriber.onComplete();
        });
    }
 }
