/*
 * Wraps a remote document and file service behind one facade that adds credentials, trace logging
 * and timing to each remote call. The constructor builds and initialises a BaseRestClient from the
 * config, then hands it to the config's service factory, so every later call reaches the service
 * through that shared client. Each operation follows one sequence: copy the caller's headers and
 * add the stored token and client id, trace the call, fetch a performance agent keyed by domain
 * and operation type, call the matching method on the factory's service cast to SIIServiceV3, then
 * close the agent as success or failure. healthCheck follows the same sequence but sends no
 * headers and uses a fixed domain, and destroy releases the shared client.
 */
package com.ralvetix.eis.sii.rest.client;

import com.ralvetix.eis.common.websvc.client.http.rest.BaseRestClient;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientErrCodes;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;
import com.ralvetix.eis.logsvc.utils.LogMonitor;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.ISiiDocumentV3;
import com.ralvetix.eis.sii.client.SiiBulkWriteResult;
import com.ralvetix.eis.sii.client.SiiWebCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebDocumentBulkWrite;
import com.ralvetix.eis.sii.client.SiiWebIncrementContext;
import com.ralvetix.eis.sii.rest.client.resource.ISiiServiceFactory;
import com.ralvetix.eis.sii.rest.client.resource.SiiDocumentServiceType;
import com.ralvetix.eis.sii.rest.client.resource.v3.SIIServiceV3;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIICollectionUpdateEntity;
import com.ralvetix.eis.sii.rest.model.SIICursorEntity;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIPagingEntity;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;
import com.ralvetix.eis.sii.rest.model.SIIRestClientConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is assigned only in the constructor; the operations read them but never reassign
 * them, so calls on one instance do not affect each other through this class's own state.
 */
public class SIIRestClient {
	/**
	 * Shared by all instances; its trace level decides whether logTraceEntry formats anything at
	 * all.
	 */
	private static Logger 						log = LoggerFactory.getLogger(SIIRestClient.class);

	/**
	 * Kept for getConfig; it also supplies the encoding settings and the service factory used
	 * during construction.
	 */
	private SIIRestClientConfig					config;
	/**
	 * Initialised once with the shared client; every operation asks it for the service again on
	 * each call instead of caching the service here.
	 */
	private ISiiServiceFactory					factory;
	/**
	 * Fixed prefix of every performance agent name built by getPerfAgent.
	 */
	private final String						SII_REST_CLIENT_NM = "SRC";
	
	/**
	 * Sent as the clientId header on each call except healthCheck.
	 */
	private String								siiClientId = null;
	/**
	 * Sent as the authorizationToken header; logTraceEntry masks it before anything is written to
	 * the trace log.
	 */
	private String								siiAuthToken = null;
	/**
	 * Package-private transport shared with the factory; initialised in the constructor and
	 * released by destroy.
	 */
	BaseRestClient								client;

	/**
	 * Builds a ready client: any failure during transport initialisation surfaces as
	 * SIIRestClientException, so a constructed instance has an initialised BaseRestClient.
	 */
	public SIIRestClient(SIIRestClientConfig config, String siiClientId, String siiAuthToken) 
			throws SIIRestClientException {
		this.config = config;
		this.siiClientId = siiClientId;
		this.siiAuthToken = siiAuthToken;
		// The config is passed whole and its encoding flag and type are also passed separately, so
		// BaseRestClient receives them as explicit arguments.
		this.client = new BaseRestClient(config, config.isEncodingEnabled(), config.getEncodingType());
		try {
			// Must finish before factory.init below, because the factory is handed this client;
			// the wrapped exception keeps the original error code, so callers can branch on it.
			this.client.init();
		} catch (BaseRestClientException e) {
			throw new SIIRestClientException(e.getErrCd(),
					"Failed to create SII Rest Client", e);
		}
		// The factory comes from the config rather than being created here, so the config decides
		// which service implementation every operation later casts to SIIServiceV3.
		this.factory = config.getSiiServiceFactory();
		this.factory.init(client);
		// Reached only after both initialisations succeed, so this info line marks a client that
		// was fully set up.
		log.info("Initializing the SII Rest Client with config: {}", config.toString());
	}

	/**
	 * Returns a new map so the caller's map stays untouched; a null map makes the HashMap copy
	 * constructor throw NullPointerException, so callers must pass a map, even an empty one.
	 */
	private Map<String, String> addSiiHeaders(Map<String, String> requestHeaders) {
		//copy the headers before we alter stuff.
		Map<String, String> headers = new HashMap<String, String>(requestHeaders);
		// put overwrites, so caller-supplied values win nothing: headers {clientId=x, trace=1}
		// become {clientId=<stored id>, trace=1, authorizationToken=<stored token>}.
		headers.put("authorizationToken", siiAuthToken);
		headers.put("clientId", siiClientId);
		return headers;
	}
	
	/**
	 * Starts a typed paging read over aggregated documents, with results mapped to clazz; it is
	 * traced and timed under CURSOR_START, sharing that agent with the other cursor and paging
	 * starts.
	 */
	public <T> SIIPagingEntity<T> aggregateDocPaging(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams,
			Class<T> clazz) throws SIIRestClientException {
		// The parameter is rebound to the copy, so the trace, the service call and nothing else
		// see the augmented headers, and the caller's map never gains the credentials.
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		// siiContext must be non-null here because its domain names the agent; a null context
		// fails with NullPointerException before the agent starts.
		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		// Starting before the lookup and call means the measured time includes the service lookup
		// as well as the remote round trip.
		agent.start();
		
		try {
			// The factory's service must be an SIIServiceV3; any other implementation fails this
			// cast with ClassCastException, which the catch below does not handle.
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIIPagingEntity<T> result = siiService.aggregateDocPaging(siiContext,
					requestHeaders, inputParams, clazz);
			// end is reached only when the service returns normally, so a recorded success always
			// corresponds to a returned result.
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Same flow as aggregateDocPaging but the page content stays as raw strings, so no target
	 * class is needed.
	 */
	public SIIPagingEntity<String> aggregateRawPaging(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIIPagingEntity<String> result = siiService.aggregateRawPaging(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Ends a paging read started by aggregateDocPaging or aggregateRawPaging; it is timed under
	 * CURSOR_CLOSE, the same agent aggregateCursorClose and searchPagingClose use.
	 */
	public void aggregatePagingClose(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_CLOSE.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_CLOSE);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			siiService.aggregatePagingClose(siiContext,
					requestHeaders, inputParams);
			agent.end();
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Opens a server-side cursor and returns its descriptor; the caller then pages with
	 * aggregateCursorNext and finishes with aggregateCursorClose, each passing whatever the
	 * service expects in inputParams.
	 */
	public SIICursorEntity aggregateCursorStart(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIICursorEntity result = siiService.aggregateCursorStart(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Document variant of aggregateCursorStart; both share the CURSOR_START agent, so their
	 * timings are merged per domain.
	 */
	public SIICursorEntity aggregateDocCursorStart(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIICursorEntity result = siiService.aggregateDocCursorStart(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Fetches the next batch from an open cursor as raw strings; timed under CURSOR_NEXT.
	 */
	public List<String> aggregateCursorNext(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_NEXT.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_NEXT);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<String> result = siiService.aggregateCursorNext(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Typed overload of aggregateCursorNext: the service maps each item to clazz, and the trace
	 * and agent are identical to the raw version.
	 */
	public <T> List<T> aggregateCursorNext(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams,
			Class<T> clazz) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_NEXT.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_NEXT);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<T> result = siiService.aggregateCursorNext(siiContext,
					requestHeaders, inputParams, clazz);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Releases a cursor opened by aggregateCursorStart or aggregateDocCursorStart; a service
	 * failure is still recorded against the CURSOR_CLOSE agent before being rethrown.
	 */
	public void aggregateCursorClose(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_CLOSE.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_CLOSE);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			siiService.aggregateCursorClose(siiContext,
					requestHeaders, inputParams);
			agent.end();
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * One-shot aggregation that returns every result row as a string in a single call, without a
	 * cursor.
	 */
	public List<String> aggregate(SIIRequestContext siiContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.AGGREGATE.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.AGGREGATE);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<String> result = siiService.aggregate(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Document form of aggregate with its own AGGREGATE_DOC agent, so its timings stay apart from
	 * plain aggregate.
	 */
	public List<String> aggregateDoc(SIIRequestContext siiContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.AGGREGATE_DOC.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.AGGREGATE_DOC);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<String> result = siiService.aggregateDoc(siiContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Typed overload of aggregateDoc; the service converts each row into clazz.
	 */
	public <T> List<T> aggregateDoc(SIIRequestContext siiContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams,
		Class<T> clazz) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.AGGREGATE_DOC.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.AGGREGATE_DOC);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<T> result = siiService.aggregateDoc(siiContext,
					requestHeaders, inputParams, clazz);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Reads by whatever selection inputParams carries and returns the raw response text; timed
	 * under GET.
	 */
	public String get(SIIRequestContext siiContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.GET.toString(), siiContext,
				requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.GET);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			String result = siiService.get(siiContext, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Typed read: the service converts the response into clazz, and both get overloads share the
	 * GET agent.
	 */
	public <T> T get(SIIRequestContext siiContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams,
			Class<T> clazz) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.GET.toString(), siiContext,
				requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.GET);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			T result = siiService.get(siiContext, requestHeaders, inputParams, clazz);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}


	/**
	 * Sends the document text as the update body and returns the service's response text; the
	 * document itself is included in the trace line.
	 */
	public String update(SIIRequestContext siiContext,
			String document,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.UPDATE.toString(),
				siiContext, requestHeaders, inputParams, document);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.UPDATE);
		agent.start();

		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			String result = siiService.update(siiContext, document, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * T is inferred from the caller's assignment and is not checked here, so a mismatched target
	 * type shows up in the caller rather than in this method.
	 */
	public <T> T update(SIIRequestContext siiContext,
			ISiiDocumentV3 document,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.UPDATE.toString(),
					siiContext, requestHeaders, inputParams, document);

			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.UPDATE);
			agent.start();

			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				T result = siiService.update(siiContext, document, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	/**
	 * Traced and timed under UPDATE rather than a separate type, so upsert timings are merged with
	 * update's agent for the same domain.
	 */
	public String upsert(SIIRequestContext siiContext,
			String document,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.UPDATE.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.UPDATE);
		agent.start();

		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			String result = siiService.upsert(siiContext, document, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Typed upsert with an ISiiDocumentV3 body; unlike the string overload, the document is passed
	 * to the trace line.
	 */
	public <T> T upsert(SIIRequestContext siiContext,
			ISiiDocumentV3 document,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.UPDATE.toString(),
					siiContext, requestHeaders, inputParams, document);

			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.UPDATE);
			agent.start();

			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				T result = siiService.upsert(siiContext, document, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}


	/**
	 * Applies one update description across a collection and returns the service's result entity;
	 * the update object's toString appears in the trace.
	 */
	public SIICollectionUpdateEntity collectionUpdate(SIIRequestContext siiContext,
		SiiWebCollectionUpdate collectionUpdate,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.COLLECTION_UPDATE.toString(),
				siiContext, requestHeaders, inputParams, collectionUpdate);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.COLLECTION_UPDATE);
		agent.start();
		

		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIICollectionUpdateEntity result = siiService.collectionUpdate(siiContext,
					collectionUpdate, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Runs the query in findContext and returns each match as a raw string; the find context is
	 * included in the trace line.
	 */
	public List<String> search(SIIRequestContext siiContext,
		FindContext findContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.SEARCH.toString(),
				siiContext, requestHeaders, inputParams, findContext);
		
		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.SEARCH);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			List<String> result = siiService.search(siiContext, findContext, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Typed search: matches are converted to clazz, and it shares the SEARCH agent with the raw
	 * overload.
	 */
	public <T> List<T> search(SIIRequestContext siiContext,
			FindContext findContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams,
			Class<T> clazz) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.SEARCH.toString(),
					siiContext, requestHeaders, inputParams, findContext);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.SEARCH);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				List<T> result = siiService.search(siiContext, findContext, requestHeaders, inputParams, clazz);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Inserts a document given as text and returns the service's response text.
	 */
	public String insert(SIIRequestContext siiContext, String document,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.INSERT.toString(),
					siiContext, requestHeaders, inputParams, document);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.INSERT);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				String result = siiService.insert(siiContext, document, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Typed insert with an ISiiDocumentV3 body; T is inferred from the caller, and it shares the
	 * INSERT agent with the string overload.
	 */
	public <T> T insert(SIIRequestContext siiContext, ISiiDocumentV3 document,
		Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.INSERT.toString(),
				siiContext, requestHeaders, inputParams, document);
		
		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.INSERT);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			T result = siiService.insert(siiContext, document, requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Deletes matching documents using the same update description type as collectionUpdate, but
	 * is timed under COLLECTION_DELETE so deletes and updates keep separate statistics.
	 */
	public SIICollectionUpdateEntity deleteWhere(SIIRequestContext siiContext,
			SiiWebCollectionUpdate collectionDelete,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.COLLECTION_DELETE.toString(),
					siiContext, requestHeaders, inputParams, collectionDelete);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.COLLECTION_DELETE);
			agent.start();

			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				SIICollectionUpdateEntity result = siiService.deleteWhere(siiContext, collectionDelete, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	/**
	 * Carries no body: the target comes only from the context and inputParams, and the long result
	 * is passed through exactly as the service returns it.
	 */
	public long delete(SIIRequestContext siiContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.DELETE.toString(),
					siiContext, requestHeaders, inputParams, null);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.DELETE);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				long result = siiService.delete(siiContext, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * The empty string passed as the trace's extra value means the bulk operations themselves
	 * never appear in the trace line.
	 */
	public SiiBulkWriteResult bulkWrite(SIIRequestContext siiContext, SiiWebDocumentBulkWrite bulkOperations,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.BULK_WRITE.toString(),
					siiContext, requestHeaders, inputParams, "" );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.BULK_WRITE);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				SiiBulkWriteResult result = siiService.bulkWrite(siiContext, bulkOperations, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	/**
	 * Returns the service's count for the query in findCtx; the find context is traced.
	 */
	public long count(SIIRequestContext siiContext,
			FindContext findCtx,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.COUNT.toString(),
					siiContext, requestHeaders, inputParams, findCtx);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.COUNT);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				long result = siiService.count(siiContext, findCtx, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	/**
	 * Sends the increment description and returns the long the service reports, timed under
	 * INCREMENT.
	 */
	public long increment(SIIRequestContext siiContext, SiiWebIncrementContext incrementContext,
			Map<String, String> requestHeaders,
			Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.INCREMENT.toString(),
					siiContext, requestHeaders, inputParams, incrementContext);
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.INCREMENT);
			agent.start();
			
			try {
				SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
				long result = siiService.increment(siiContext, incrementContext, requestHeaders, inputParams);
				agent.end();
				return result;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	
	/**
	 * Calls the service with no context, headers or parameters, so no credentials are added; the
	 * agent uses the fixed domain SII_WEB, giving a name like SRC-SII_WEB- followed by the type's
	 * text.
	 */
	public boolean healthCheck() throws SIIRestClientException {
		logTraceEntry(SiiDocumentServiceType.HEALTH_CHECK.toString(),
				null, null, null, null);
		
		PerfStatsCollectorAgent agent = 
				getPerfAgent("SII_WEB", 
						SiiDocumentServiceType.HEALTH_CHECK);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			boolean result = siiService.healthCheck();
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
		
		
	}

	/**
	 * Releases the shared transport; the factory's service uses that same client.
	 */
	public void destroy() throws SIIRestClientException {
		log.info("Attempting to destroy SII Client.");
		try {
			client.destroy();
		} catch (BaseRestClientException e) {
			// Unlike the constructor, the wrapped exception carries the INTERNAL_ERR code and
			// keeps only the description from the cause.
			throw new SIIRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getErrDsc(), e);
		}
	}
	
	/**
	 * Returns the config object that was passed to the constructor, not a copy.
	 */
	public SIIRestClientConfig getConfig() {
		return config;
	}
	
	/**
	 * Builds one agent name per domain and operation type, so statistics are grouped by both; for
	 * domain "orders" and a type whose text is "GET", the name is "SRC-orders-GET".
	 */
	private PerfStatsCollectorAgent getPerfAgent(String domain, SiiDocumentServiceType methodName) {
		String agentName = SII_REST_CLIENT_NM + "-" + domain + "-" + methodName.toString();
		// The agent comes from the LogMonitor singleton, so all instances of this client asking
		// for the same name go to the same registry.
		return LogMonitor.getInstance().getAgent(agentName);
	}
	
	/**
	 * Typed paging search over findContext; it is recorded as CURSOR_START and the find context is
	 * not included in the trace line.
	 */
	public <T> SIIPagingEntity<T> searchPaging(SIIRequestContext siiContext,
		FindContext findContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams,
		Class<T> clazz) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIIPagingEntity<T> result = siiService.searchPaging(siiContext, findContext,
					requestHeaders, inputParams, clazz);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Raw-string overload of searchPaging with the same trace and CURSOR_START agent.
	 */
	public SIIPagingEntity<String> searchPaging(SIIRequestContext siiContext,
		FindContext findContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_START.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_START);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			SIIPagingEntity<String> result = siiService.searchPaging(siiContext, findContext,
					requestHeaders, inputParams);
			agent.end();
			return result;
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}

	/**
	 * Ends a paging search started by searchPaging; it shares the CURSOR_CLOSE agent with the
	 * other close methods.
	 */
	public void searchPagingClose(SIIRequestContext siiContext,
		Map<String, String> requestHeaders,
		Map<String, String> inputParams) throws SIIRestClientException {
		requestHeaders = addSiiHeaders(requestHeaders);
		logTraceEntry(SiiDocumentServiceType.CURSOR_CLOSE.toString(),
				siiContext, requestHeaders, inputParams, null);

		PerfStatsCollectorAgent agent = 
				getPerfAgent(siiContext.getDomain(), 
						SiiDocumentServiceType.CURSOR_CLOSE);
		agent.start();
		
		try {
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			siiService.searchPagingClose(siiContext,
					requestHeaders, inputParams);
			agent.end();
		} catch (SIIRestClientException siirsce) {
			agent.endWithFailure();
			throw siirsce;
		}
	}
	
	/**
	 * Marks the upload as non-byte-array and delegates; inputParams must be non-null and mutable,
	 * and the flag stays in the caller's map after the call.
	 */
	public String insertFile(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			inputParams.put("UPLOAD_BYTE_ARRAY", "false");
			return insertFileHelper(siiContext, fileContext, requestHeaders, inputParams);
	}

	/**
	 * @return file ID
	 */
	public String insertFileFromByteArray(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			// Same as insertFile except the flag is "true"; it writes into the caller's map in the
			// same way before delegating.
			inputParams.put("UPLOAD_BYTE_ARRAY", "true");
			return insertFileHelper(siiContext, fileContext, requestHeaders, inputParams);
	}
	
	//only meant to be called privately to assist the 2 scenarios above
	private String insertFileHelper(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			// The UPLOAD_BYTE_ARRAY flag set by the caller is already in inputParams, so it
			// appears in the trace line and reaches createFile unchanged.
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_INSERT.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_INSERT);

			// The service lookup happens before the agent starts and outside the try, so a lookup
			// failure propagates without starting or ending the agent, and the measured time
			// covers only createFile.
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			try {
				// Returns whatever id createFile reports; insertFile and insertFileFromByteArray
				// both pass it straight back to their callers.
				String fileId = siiService.createFile(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return fileId;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Downloads to a File returned by the service; the file's location and lifetime are decided by
	 * the service call, not here.
	 */
	public File getFile(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_GET.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_GET);

			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			
			try {
				File file = siiService.getFile(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return file;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Same request as getFile but returns the content in memory; it shares the FILE_GET agent, so
	 * both download forms are timed together.
	 */
	public byte[] getFileAsByteArray(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_GET.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_GET);

			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			
			try {
				byte[] array = siiService.getFileAsByteArray(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return array;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Non-byte-array form of the file update; like insertFile it writes the flag into the caller's
	 * inputParams before delegating.
	 */
	public String updateFile(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			inputParams.put("UPLOAD_BYTE_ARRAY", "false");
			return updateFileHelper(siiContext, fileContext, requestHeaders, inputParams);
	}

	/**
	 * Byte-array form of the file update; sets the flag to "true" in the caller's map.
	 */
	public String updateFileAsByteArray(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			inputParams.put("UPLOAD_BYTE_ARRAY", "true");
			return updateFileHelper(siiContext, fileContext, requestHeaders, inputParams);
	}
	
	/**
	 * Shared body of both updateFile variants; it reads the upload mode only from the flag already
	 * placed in inputParams.
	 */
	private String updateFileHelper(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_UPDATE.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_UPDATE);

			// As in insertFileHelper, the lookup runs before the agent starts, so only the
			// updateFile call itself is timed.
			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			
			try {
				String id = siiService.updateFile(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return id;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	/**
	 * Returns the service's boolean unchanged; a failed call throws rather than returning false.
	 */
	public boolean deleteFile(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_DELETE.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_DELETE);

			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			
			try {
				boolean deleted = siiService.deleteFile(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return deleted;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}
	
	/**
	 * Returns the attribute map the service builds; it is passed back as-is, without copying.
	 */
	public Map<String, Object> getFileAttributes(SIIRequestContext siiContext, SIIFileContext fileContext,
			Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
			requestHeaders = addSiiHeaders(requestHeaders);
			logTraceEntry(SiiDocumentServiceType.FILE_ATTRIBUTES.toString(),
					siiContext, requestHeaders, inputParams, null );
			
			PerfStatsCollectorAgent agent = 
					getPerfAgent(siiContext.getDomain(), 
							SiiDocumentServiceType.FILE_ATTRIBUTES);

			SIIServiceV3 siiService = (SIIServiceV3)factory.getSiiService();
			agent.start();
			
			try {
				Map<String,Object> attrs = siiService.getFileAttributes(siiContext, fileContext, requestHeaders, inputParams);
				agent.end();
				return attrs;
			} catch (SIIRestClientException siirsce) {
				agent.endWithFailure();
				throw siirsce;
			}
	}

	
	/**
	 * Writes one trace line per call with the context, headers, parameters and an extra value; all
	 * arguments may be null, as healthCheck shows.
	 */
	private void logTraceEntry(String method, SIIRequestContext ctx,
			Map<String, String> requestHeaders, Map<String, String> inputParams, Object other) {
		// Checking the level first means none of the toString calls or the header copy below cost
		// anything when trace is off.
		if (!log.isTraceEnabled()) {
			return;
		}
		// A null context is logged as null, while a null extra value becomes an empty string, so
		// the two look different in the output.
		String ctxStr = null;
		if(ctx != null) {
			ctxStr = ctx.toString();
		}
		String otherStr = "";
		if (other != null) {
			otherStr = other.toString();
		}
		// keep the auth token out of the log
		Map<String, String> loggedHeaders = requestHeaders;
		// The copy is made only when the token key is present, so the masked value never reaches
		// the real request headers; for example {clientId=a, authorizationToken=t} is logged as
		// {clientId=a, authorizationToken=****}.
		if (requestHeaders != null && requestHeaders.containsKey("authorizationToken")) {
			loggedHeaders = new HashMap<String, String>(requestHeaders);
			loggedHeaders.put("authorizationToken", "****");
		}
		
		// The values go in an Object array because SLF4J's two-argument form cannot take five
		// placeholders.
		log.trace("Entering {} with siiContext:{}, requestHeaders:{}, inputParams:{}, other:{}", 
				new Object[]{method, ctxStr, loggedHeaders, inputParams, otherStr});
	}
}
