/*
 * Reads and writes two kinds of SII documents. Encryption documents are one per company id, and
 * their strategy schedules list strategy orders by date range. Strategy documents are keyed by
 * company id and strategy name. Every method builds its own SIIRequestContext from the shared
 * EncryptionInitContext, choosing the encryption or strategy collection and adding the configured
 * version and domain, then calls the one SIIRestClient with a JSON content type header. The
 * date-based lookups fetch first and filter locally through DateUtil.dateBetween, where the start
 * is inclusive and the end exclusive. A null end date leaves a range open, while a null start date
 * matches no date. Some methods let SIIRestClientException through, while others wrap failures in
 * EncryptionCoreException.
 */
package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.DateUtil;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.EncryptionDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyOrder;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategySchedule;
import com.ralvetix.eis.sii.rest.client.SIIRestClient;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to access Encrytpion strategies from SII
 *
 */
public class EncryptionStrategyDAOImpl implements IEncryptionStrategyDAO {

	private static final Logger logger = LoggerFactory.getLogger(EncryptionStrategyDAOImpl.class);
	
	private SIIRestClient client;
	
	private EncryptionInitContext context;
	
	
	public EncryptionStrategyDAOImpl(SIIRestClient restClient, EncryptionInitContext context){
		this.client = restClient;
		this.context = context;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#findAllEncryptionDocuments()
	 */
	@Override
	public List<EncryptionDocument> findAllEncryptionDocuments() throws SIIRestClientException {
		SIIRequestContext siiContext = new SIIRequestContext();
		
		siiContext.setCollection(context.getSiiContext().getSiiEncryptionDocumentCollectionName());
		
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> inputParams = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		
		FindContext findContext = new FindContext("{}"); //no filter, get all documents from the system.
		return client.search(siiContext, findContext, headers, inputParams, EncryptionDocument.class);
	}

	
		/*
		 * (non-Javadoc)
		 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#findEncryptionSchedules(java.lang.String)
		 */
		@Override
	public EncryptionDocument findEncryptionSchedules(String companyId) throws EncryptionCoreException {
		try {
			SIIRequestContext siiContext = new SIIRequestContext();
			siiContext.setCollection(context.getSiiContext().getSiiEncryptionDocumentCollectionName());
			siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
			siiContext.setDomain(context.getSiiContext().getSiiDomain());
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("content-type", "application/json; charset=UTF-8");
			Map<String, String> inputParams = new HashMap<String, String>();
			// The encryption document is looked up by using the company id directly as its
			// document id.
			inputParams.put("documentId", companyId);

			return client.get(siiContext, headers, inputParams, EncryptionDocument.class);
		} catch (SIIRestClientException e) {
			// Only SIIRestClientException is wrapped here; runtime failures pass through
			// unchanged.
			throw new EncryptionCoreException(e);
		}
	}


	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#findEncryptionStrategiesByEffectiveDate(java.lang.String, java.util.Date)
	 */
	@Override
	public List<StrategyOrder> findEncryptionStrategiesByEffectiveDate(String companyId, Date date) throws EncryptionCoreException {
		EncryptionDocument document = findEncryptionSchedules(companyId);
		// Null is returned when the company has no encryption document. It is also returned at the
		// end when there are no schedules or none covers the date, so callers cannot tell these
		// cases apart.
		if (document == null) return null;

		List<StrategySchedule> schedules = document.getStrategySchedules();
		if (schedules != null) {
			// Schedules are checked in list order and the first whose range covers the date wins.
			// With ranges [10, 20) then [15, open), a date of 17 returns the first schedule's
			// orders. A date of 20 falls outside the first range and returns the second schedule's
			// orders.
			for (StrategySchedule strategySchedule: schedules) {
				if (DateUtil.dateBetween(date, strategySchedule.getStartDate(), strategySchedule.getEndDate())) {
					return strategySchedule.getStrategyOrders();
				}
			}
		}
		return null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#getEncryptionStrategyDetailsByEffectiveDate(java.lang.String, java.lang.String, java.util.Date)
	 */
	@Override
	public StrategyDocument getEncryptionStrategyDetailsByEffectiveDate(String companyId, String encryptionStrategy, Date date) throws EncryptionCoreException {
		try {
			// The fetch sits inside the try, so its SIIRestClientException, and any runtime
			// failure while filtering, is wrapped in EncryptionCoreException.
			StrategyDocument document = getEncryptionStrategyDetails(companyId, encryptionStrategy);
			if (document == null) return null;
			List<ClientArgument> args = document.getClientArguments();
			if (args != null) {
				Iterator<ClientArgument> it = args.iterator();
				while(it.hasNext()) {
					ClientArgument arg = it.next();
					// Drops deleted arguments and arguments outside their date range; removal
					// changes the fetched document in place before it is wrapped.
					if( (arg.isDeleted()) || (!DateUtil.dateBetween(date, arg.getStartDate(), arg.getEndDate())) ) {
						it.remove();
					}
				}
			}
			// Returned even when every argument has been removed; only a missing document gives
			// null.
			return new UnModifiableStrategyDocument(document);
		} catch (Exception e) {
			throw new EncryptionCoreException(e);
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#getEncryptionStrategyDetails(java.lang.String, java.lang.String)
	 */
	@Override
	public StrategyDocument getEncryptionStrategyDetails(String companyId, String encryptionStrategy) throws SIIRestClientException {
		
		SIIRequestContext siiContext = new SIIRequestContext();
		siiContext.setCollection(context.getSiiContext().getSiiStrategyDocumentCollectionName());
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		Map<String, String> inputParams = new HashMap<String, String>();
		// Strategy documents use the id companyId|strategyName. For example, company C1 and
		// strategy S gives C1|S, the same form deleteEncryptionStrategyDetail builds from a
		// document's fields.
		inputParams.put("documentId", companyId + "|" + encryptionStrategy);

		return client.get(siiContext, headers, inputParams, StrategyDocument.class);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#getEncryptionStrategyDetails(java.lang.String)
	 */
	@Override
	public List<StrategyDocument> getEncryptionStrategyDetails(String companyId) throws SIIRestClientException {
		SIIRequestContext siiContext = new SIIRequestContext();
		siiContext.setCollection(context.getSiiContext().getSiiStrategyDocumentCollectionName());
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		// no effective date filter -- retrieve all documents of the company
		
		FindContext findContext = new FindContext("{\"companyId\":\"" + escapeJson(companyId) + "\"}");
		
		return client.search(siiContext, findContext, headers, null, StrategyDocument.class);
	}

	// escapes a value for use inside a JSON string literal of a search filter
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, because the reverse order would
		// double the backslash just added in front of a quote. For example, a"b becomes a\"b, and
		// a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO#upsertEncryptionStrategy(com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument)
	 */
	@Override
	public StrategyDocument upsertEncryptionStrategy(StrategyDocument document) throws SIIRestClientException {
		
		SIIRequestContext siiContext = new SIIRequestContext();
		
		siiContext.setCollection(context.getSiiContext().getSiiStrategyDocumentCollectionName());
		
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		Map<String, String> inputParams = new HashMap<String, String>();

		// The parameter map is sent empty, so no document id or user goes with this request.
		return client.upsert(siiContext, document, headers, inputParams);
	}

	/**
	 * Hard-deletes the strategy document whose id is built from the document's company id and
	 * strategy name. It throws a plain Exception unless the client reports exactly one deleted
	 * document, so both zero and several deletions fail.
	 */
	protected void deleteEncryptionStrategyDetail(StrategyDocument document) throws Exception {
		
		SIIRequestContext siiContext = new SIIRequestContext();
		
		siiContext.setCollection(context.getSiiContext().getSiiStrategyDocumentCollectionName());
		
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		Map<String, String> inputParams = new HashMap<String, String>();
		inputParams.put("documentId", document.getCompanyId() + "|" + document.getStrategyName());
		inputParams.put("hardDelete", "true"); // just delete the document

		long delete = client.delete(siiContext, headers, inputParams);
		if(delete != 1) {
			throw new Exception("delete was not successfull");
		}
	}

	@Override
	public EncryptionDocument upsertEncryptionSchedule(EncryptionDocument document) throws SIIRestClientException {
		
		SIIRequestContext siiContext = new SIIRequestContext();
		
		siiContext.setCollection(context.getSiiContext().getSiiEncryptionDocumentCollectionName());
		
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		Map<String, String> inputParams = new HashMap<String, String>();
		
		inputParams.put("user", "testUser");

		return client.upsert(siiContext, document, headers, inputParams);
	}
	
	/**
	 * Hard-deletes the company's encryption document, whose id is the company id, from the
	 * encryption document collection rather than from the strategy collection. Any count other
	 * than exactly one deletion raises a plain Exception.
	 */
	protected void deleteEncryptionStrategy(EncryptionDocument document) throws Exception {
		
		SIIRequestContext siiContext = new SIIRequestContext();
		siiContext.setCollection(context.getSiiContext().getSiiEncryptionDocumentCollectionName());
		siiContext.setDocumentVersion(context.getSiiContext().getSiiVersion());
		siiContext.setDomain(context.getSiiContext().getSiiDomain());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json; charset=UTF-8");
		Map<String, String> inputParams = new HashMap<String, String>();
		inputParams.put("documentId", document.getCompanyId());
		inputParams.put("hardDelete", "true"); // just delete the document

		long delete = client.delete(siiContext, headers, inputParams);
		if(delete != 1) {
			throw new Exception("delete was not successfull");
		}
	}
}
