/*
 * Prefetches pages on one lazily started daemon thread and hands them to callers through a bounded
 * PageBuffer. The first request uses baseParams; each later request adds a "rows@next" token taken
 * from the pendingTokens queue, which is filled from the last row of each page, from setPageToken
 * and from a "tokenlist" entry in the state store. After the first page the worker keeps running
 * only while tokens are queued. The worker reports errors through volatile fields that fetchRows
 * and isDone rethrow, and the buffer's finish call wakes waiting readers.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Read-ahead pager. A producer thread prefetches pages into a bounded buffer
 * while the consumer (calling fetchRows()) drains them.
 */
public class PagedFetcher extends PagedSource {

	/**
	 * Token used for the most recent page request; getCursor returns it and duplicate checks
	 * compare against it.
	 */
	private String cursorToken = null;
	private Thread workerThread = null;
	private PageBuffer pageBuffer;
	private int timeoutMs;
	/**
	 * Set by the worker thread and read by the consumer, so it is volatile.
	 */
	private volatile Exception workerError;
	private volatile PagedResult pagedResult;
	private volatile boolean exhausted;
	private boolean hasMorePages;
	private String pageToken;
	
	public PagedFetcher(
		SourceConfig sourceConfig,
		ConnectionSettings settings,
		RestContext restContext,
		Hashtable baseParams,
		RowFilter filter,
		ColumnSet columns,
		Object listener,
		int pageSize) throws BaseRestException {
		super(sourceConfig, settings, restContext, baseParams, filter, columns, listener, pageSize);
		// The buffer holds at most PageBufferMaxPages pages, 5 by default.
		this.pageBuffer = new PageBuffer(settings.getInt(ConnectionSettings.PageBufferMaxPages, 5), settings);
		// Consumers wait up to 60 seconds for a page.
		this.timeoutMs = Durations.seconds(60) * 1000;
		hasMorePages = true;
	}
	
	@Override
	protected List<JsonObject> fetchRows() throws Exception {
		// The first call starts the worker; when poll yields null, a stored worker error is
		// thrown, otherwise an empty list is returned.
		startWorker();
		List rows = pageBuffer.poll(timeoutMs);
		if (rows == null) {
			Exception localWorkerError = workerError;
			if (localWorkerError != null) {
				throw localWorkerError;
			}
			rows = new ArrayList();
		}
		return rows;
	}

	@Override
	public boolean isDone() throws Exception {
		// Returns false when stopped or aborted; otherwise returns true as soon as a page is
		// waiting, clearing currentResult.
		if ((StopChecks.isStopped(this.stopToken)) || (StopChecks.isAborted(this.stopToken))) {
			return false;
		}
		startWorker();
		if (pageBuffer.awaitPage(timeoutMs)) {
			currentResult = null;
			return true;
		}
		Exception localWorkerError = workerError;
		if (localWorkerError != null) {
			throw localWorkerError;
		}
		return false;
	}

	@Override
	public String getCursor() throws Exception {
		return cursorToken;
	}
	
	@Override
	public void setPageToken(String pageToken) {
		// Empty tokens and a repeat of the last token given are ignored; any other token is queued
		// for the worker.
		if (StringUtils.isEmpty(pageToken)) {
			return;
		}
		if ((!StringUtils.isEmpty(this.pageToken)) && (this.pageToken.equals(pageToken))) {
			return;
		}
		pendingTokens.add(pageToken);
		this.pageToken = pageToken;
	}


	@Override
	public void close() throws Exception {
		try {
			if (workerThread != null) {
				// Interrupts the worker and cancels the buffer before closing; the worker is
				// joined only when exhausted is set.
				workerThread.interrupt();
			}
			pageBuffer.cancel();
			if (exhausted) {
				awaitWorker();
			}
		} finally {
			super.close();
		}
	}
	
	private void awaitWorker() {
		if (workerThread == null) {
			return;
		}
		// Falls back to 60000 ms when the timeout is not positive.
		int waitMs = timeoutMs > 0 ? timeoutMs : 60000;
		try {
			workerThread.join(waitMs);
		} catch (InterruptedException e) {
			ThreadScope.handleInterrupt(e);
		}
	}
	
	private void startWorker() {
		// Started only once; as a daemon thread it does not keep the JVM alive.
		if (workerThread == null) {
			workerThread = Tracing.tracer.newThread(new FetchTask());
			workerThread.setDaemon(true);
			workerThread.start();
		}
	}
	private boolean hasQueuedTokens() {
		return pendingTokens.size() > 0;
	}
	private void fetchNextPage() throws Exception {
		Hashtable params;
		String pageReference = null;
		// Takes the oldest queued token; with none, the request uses baseParams unchanged.
		if (pendingTokens.size() > 0) {
			pageReference = pendingTokens.removeFirst();
		}
		if (!StringUtils.isEmpty(pageReference)) {
			// The token goes into the table returned by copyParams rather than into baseParams.
			Hashtable pagedParams = copyParams(baseParams);
			pagedParams.put("rows@next", pageReference);
			cursorToken = pageReference;
			params = pagedParams;
		} else {
			params = baseParams;
		}
		// The start time and row count are set on the first page only.
		if (startMillis == 0) {
			startMillis = System.currentTimeMillis();
			rowCount = 0;
		}
		List rows = null;
		SpanScope pageScope = null;
		Throwable throwable = null;
		String nextPageReference;
		try {
			pageScope = Tracing.tracer.startSpan(Tags.prefix + ".paging.nextpage");
			pageScope.makeCurrent();

			FieldLoader loader = loaderFactory.create(context, queryInfo, params);
			recordResult(loader);

			bindLoader(listener, loader);
			rows = loader.getRows();
			rowCount += rows.size();
			pageScope.setAttribute("page.size", rows.size() + "");

			// Only non-empty pages are offered; an empty page adds no token, which ends the loop
			// once the queue is empty.
			if (rows.size() > 0) {
				pageBuffer.offer(rows);
				
				JsonObject lastRow = (JsonObject) rows.get(rows.size() - 1);
				nextPageReference = lastRow.getString("rows@next");
				// A continuation equal to the token that fetched this page is not queued, so a
				// repeated token does not loop forever.
				if ((!StringUtils.isEmpty(nextPageReference)) &&
					((StringUtils.isEmpty(cursorToken)) || (!cursorToken.equals(nextPageReference)))) {
					pendingTokens.add(nextPageReference);
				}
			}
		} catch (Throwable t) {
			throwable = t;
			throw t;
		} finally {
			if (pageScope != null) {
				if (throwable != null) {
					try {
						pageScope.close();
					} catch (Throwable suppressed) {
						throwable.addSuppressed(suppressed);
					}
				} else {
					pageScope.close();
				}
			}
		}
		// Tokens held in the shared state store under "tokenlist" are appended after the page's
		// own continuation token, once: the list is taken out of the store.
		if (context.getAttribute("statestore") != null) {
			StateStore stateStore = (StateStore) context.getAttribute("statestore");
			TokenList tokensList = (TokenList) stateStore.get("tokenlist");
			if (tokensList != null) {
				stateStore.remove("tokenlist");
				String[] extraTokens = tokensList.getTokens();
				for (int i = 0; i < extraTokens.length; i++) {
					pendingTokens.add(extraTokens[i]);
				}
			}
		}

		// pageToken records the next queued token, or null when none is left.
		if (pendingTokens.size() > 0) {
			pageToken = pendingTokens.get(0);
		} else {
			pageToken = null;
		}
		if ((!exhausted) || (rows.size() != 0)) {
			logPage(pageToken, rows.size());
		}
		// Reset after each page, so each later page reports the time the previous page finished.
		startMillis = System.currentTimeMillis();
		// After any page the loop continues only while tokens are queued.
		hasMorePages = false;
	}

	private void recordResult(FieldLoader loader) {
		pagedResult = ((loader instanceof PagedResult)
			? (PagedResult) loader : null);
		exhausted = false;
	}

	private void logPage(String cursor, int size) {
		ConditionResolver.recordPage(listener, cursor, size, startMillis);
	}
	class FetchTask implements Runnable {
		@Override
		public void run() {
			ThreadScope threadScope = ThreadScope.current();
			Throwable throwable = null;
			try {
				try {
					// Fetches until the thread scope is cancelled or no token is left.
					while ((!threadScope.isCancelled()) && ((hasMorePages) || (hasQueuedTokens()))) {
						fetchNextPage();
					}
				} catch (Exception e) {
					// Errors that are classified are kept in lastError when continueOnError is set
					// and are not rethrown to the consumer; all others go to workerError.
					if ((ErrorFactory.classify(e) != null) && (continueOnError)) {
						lastError = e;
					} else {
						workerError = e;
					}
				} finally {
					// Always marks the buffer finished, so a waiting consumer stops waiting after
					// success or failure.
					pageBuffer.finish();
				}
			} catch (Throwable t) {
				throwable = t;
				throw t;
			} finally {
				if (threadScope != null) {
					if (throwable != null) {
						try {
							threadScope.close();
						} catch (Throwable suppressed) {
							throwable.addSuppressed(suppressed);
						}
					} else {
						threadScope.close();
					}
				}
			}
		}
	}
}
