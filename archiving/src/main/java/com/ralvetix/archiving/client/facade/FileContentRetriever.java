/*
 * Retrieves file contents from an SasApi in parallel and passes each response to a caller-supplied
 * processor. The by-name-version and by-object-id factory methods only wrap the given requests;
 * nothing is fetched until retrieveFileContent is called on the returned object. That call submits
 * one task per request to a fixed-size thread pool owned by this instance. Each task fetches
 * through sasApi, processes the response, then closes the content stream, and the results are
 * collected in request order. The pool keeps running between calls and is stopped only by
 * shutdown.
 */
package com.ralvetix.archiving.client.facade;

import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.client.ClientInternalException;
import com.ralvetix.archiving.client.internal.ListOperations;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public final class FileContentRetriever {

    private final SasApi sasApi;
    /**
     * Shared by every request object created here; its size is fixed at construction from
     * numberOfThreads.
     */
    private final ExecutorService executorService;

    public FileContentRetriever(FileContentRetrieverConfig fileContentRetrieverConfig) {
        sasApi = fileContentRetrieverConfig.sasApi;
        // numberOfThreads is unboxed here; Executors rejects a value below one with
        // IllegalArgumentException.
        executorService = Executors.newFixedThreadPool(fileContentRetrieverConfig.numberOfThreads);
    }

    /**
     * Blocks on each future in list order, so the returned list lines up with the requests. Any
     * failure, whether the task's own exception wrapped in ExecutionException or an interrupt
     * while waiting, is rethrown as ClientInternalException; collection stops at the first failed
     * future while later tasks are left running.
     */
    private static <T> List<T> getFromFutures(List<Future<T>> futures) {
        return ListOperations.map(futures, new ListOperations.Function<Future<T>, T>() {
            @Override
            public T apply(Future<T> input) {
                try {
                    return input.get();
                } catch (Exception e) {
                    throw new ClientInternalException(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Returns a lazy handle over the list; the list is kept by reference and is read each time
     * retrieveFileContent runs.
     */
    public RetrieveFileContentRequests byNameVersion(List<RetrieveFileContentIdentifiedByNameVersionRequest> requests) {
        return new RetrieveFileContentRequestsInternal(requests);
    }

    public RetrieveFileContentRequests byObjectId(List<RetrieveFileContentIdentifiedByObjectIdRequest> requests) {
        return new RetrieveByObjectIdRequestsInternal(requests);
    }

    public RetrieveFileContentRequest byNameVersion(RetrieveFileContentIdentifiedByNameVersionRequest request) {
        return new RetrieveFileContentRequestInternal(request);
    }

    public RetrieveFileContentRequest byObjectId(RetrieveFileContentIdentifiedByObjectIdRequest request) {
        return new RetrieveByObjectIdRequestInternal(request);
    }

    /**
     * Stops the pool from taking new work and waits with no practical time limit for tasks already
     * submitted; request objects used afterwards have their submission rejected with
     * RejectedExecutionException.
     */
    public void shutdown() throws InterruptedException {
        executorService.shutdown();
        executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }

    /**
     * All tasks are submitted before any result is awaited, so up to the pool size run at once;
     * retrieveFunction picks which SasApi overload serves request type Q.
     */
    private <R, Q> List<R> retrieveAndProcess(List<Q> requests, final RetrieveFileContentResponseProcessor<R> retrieveFileContentResponseProcessor,
                                              final ListOperations.Function<Q, RetrieveFileContentResponse> retrieveFunction) {

        List<Future<R>> futures = ListOperations.map(requests, new ListOperations.Function<Q, Future<R>>() {
            @Override
            public Future<R> apply(final Q request) {
                Callable<R> retrieveAndProcessTask = new Callable<R>() {
                    @Override
                    public R call() throws InterruptedException {
                        RetrieveFileContentResponse retrieveFileContentResponse = retrieveFunction.apply(request);

                        try {
                            // The stream is closed whether processing returns or throws, so a
                            // processor need not close it, and closeQuietly discards close errors.
                            // If the fetch itself throws, there is no response and this block is
                            // never reached.
                            return retrieveFileContentResponseProcessor.process(retrieveFileContentResponse);
                        } finally {
                            IOUtils.closeQuietly(retrieveFileContentResponse.getFileContent().getInputStream());
                        }
                    }
                };

                return executorService.submit(retrieveAndProcessTask);
            }
        });

        return getFromFutures(futures);
    }

    /**
     * Single-request form: wraps the request in a one-element list, runs it through the batch path
     * on the pool and returns its only result.
     */
    private class RetrieveFileContentRequestInternal implements RetrieveFileContentRequest {

        private final RetrieveFileContentRequests retrieveFileContentRequests;

        private RetrieveFileContentRequestInternal(RetrieveFileContentIdentifiedByNameVersionRequest request) {
            retrieveFileContentRequests = new RetrieveFileContentRequestsInternal(Arrays.asList(request));
        }

        @Override
        public <T> T retrieveFileContent(RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor) {
            return retrieveFileContentRequests.retrieveFileContent(retrieveFileContentResponseProcessor).get(0);
        }
    }

    private class RetrieveFileContentRequestsInternal implements RetrieveFileContentRequests {

        private final List<RetrieveFileContentIdentifiedByNameVersionRequest> requests;

        private RetrieveFileContentRequestsInternal(List<RetrieveFileContentIdentifiedByNameVersionRequest> requests) {
            this.requests = requests;
        }

        @Override
        public <T> List<T> retrieveFileContent(RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor) {
            // Binds the name-version overload of retrieveFileContent; the object-id class differs
            // only in this binding.
            ListOperations.Function<RetrieveFileContentIdentifiedByNameVersionRequest, RetrieveFileContentResponse> retrieveFunction
                    = new ListOperations.Function<RetrieveFileContentIdentifiedByNameVersionRequest, RetrieveFileContentResponse>() {
                @Override
                public RetrieveFileContentResponse apply(RetrieveFileContentIdentifiedByNameVersionRequest request) {
                    return sasApi.retrieveFileContent(request);
                }
            };

            return retrieveAndProcess(requests, retrieveFileContentResponseProcessor, retrieveFunction);
        }


    }

    private class RetrieveByObjectIdRequestsInternal implements RetrieveFileContentRequests {

        private final List<RetrieveFileContentIdentifiedByObjectIdRequest> requests;

        private RetrieveByObjectIdRequestsInternal(List<RetrieveFileContentIdentifiedByObjectIdRequest> requests) {
            this.requests = requests;
        }

        @Override
        public <T> List<T> retrieveFileContent(final RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor) {
            ListOperations.Function<RetrieveFileContentIdentifiedByObjectIdRequest, RetrieveFileContentResponse> retrieveFunction
                    = new ListOperations.Function<RetrieveFileContentIdentifiedByObjectIdRequest, RetrieveFileContentResponse>() {
                @Override
                public RetrieveFileContentResponse apply(RetrieveFileContentIdentifiedByObjectIdRequest request) {
                    return sasApi.retrieveFileContent(request);
                }
            };

            return retrieveAndProcess(requests, retrieveFileContentResponseProcessor, retrieveFunction);
        }
    }

    /**
     * Same single-request wrapping as the name-version variant, using the object-id batch path.
     */
    private class RetrieveByObjectIdRequestInternal implements RetrieveFileContentRequest {

        private final RetrieveFileContentRequests retrieveFileContentRequests;

        private RetrieveByObjectIdRequestInternal(RetrieveFileContentIdentifiedByObjectIdRequest request) {
            retrieveFileContentRequests = new RetrieveByObjectIdRequestsInternal(Arrays.asList(request));
        }

        @Override
        public <T> T retrieveFileContent(RetrieveFileContentResponseProcessor<T> retrieveFileContentResponseProcessor) {
            return retrieveFileContentRequests.retrieveFileContent(retrieveFileContentResponseProcessor).get(0);
        }
    }
}
